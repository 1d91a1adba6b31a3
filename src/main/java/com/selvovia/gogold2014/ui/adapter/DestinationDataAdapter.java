/*
 * Shows a list of Destination objects as rows with a photo, name and description, inflated from
 * list_item_attractions. The context must be an Activity of GoGoldApplication so the constructor
 * can reach the shared HttpImageManager. Rows are recycled through a ViewHolder stored in the view
 * tag. Each getView call reads the held list by position.
 */
package com.selvovia.gogold2014.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvovia.gogold2014.GoGoldApplication;
import com.selvovia.gogold2014.R;
import com.selvovia.gogold2014.model.Destination;
import com.selvovia.gogold2014.ui.httpimage.HttpImageManager;

import java.util.List;

public class DestinationDataAdapter extends BaseAdapter
{
    private   Activity                  context;
    private   LayoutInflater            inflater;
    private   List<Destination>         destinations = null;
    private   HttpImageManager          mHttpImageManager;

    /**
     * Caches the photo, name and description views of a row; it is kept as the row's tag so
     * recycled rows skip the lookups.
     */
    class ViewHolder
    {
        ImageView                       imgPhoto;
        TextView                        Name;
        TextView                        Description;
    }


    /**
     * Instantiates a new Destination Data adapter.
     *
     * @param mcontext the context
     * @param mDestinations the list of Destinations
     */
    public DestinationDataAdapter(Context mcontext, List<Destination> mDestinations)
    {
        // The cast throws ClassCastException unless the context is an Activity.
        this.context            = (Activity) mcontext;
        this.inflater           = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.destinations       = mDestinations;
        this.mHttpImageManager  = ((GoGoldApplication)(context.getApplication())).getHttpImageManager();
    }


    @Override
    public int getCount()
    {
        // A null list yields zero rows rather than a NullPointerException.
        return destinations != null && destinations.size() > 0 ? destinations.size() : 0;
    }


    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;

        // A null convertView means a fresh row must be inflated and its holder built; otherwise
        // the holder is read back from the tag.
        if (convertView == null)
        {
            convertView             = inflater.inflate(R.layout.list_item_attractions, null);

            holder                  = new ViewHolder();
            holder.imgPhoto         = (ImageView) convertView.findViewById(R.id.list_item_attractions_imageViewPhoto);
            holder.Name             = (TextView) convertView.findViewById(R.id.list_item_attractions_textViewName);
            holder.Description      = (TextView) convertView.findViewById(R.id.list_item_attractions_textViewDescription);

            convertView.setTag(holder);
        }
        else
        {
            holder                  = (ViewHolder) convertView.getTag();
        }

        // getPhotoPath must be non-null, since toString is called on it before parsing. This
        // request is built without a placeholder resource, and only a non-null returned bitmap is
        // set on the view here.
        Bitmap bitmap = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(Uri.parse(destinations.get(position).getPhotoPath().toString()), holder.imgPhoto, 2));
        if (bitmap != null)
        {
            holder.imgPhoto.setImageBitmap(bitmap);
        }

        // getName and getDescription must both be non-null, since toString is called on each.
        holder.Name.setText(destinations.get(position).getName().toString());
        holder.Description.setText(destinations.get(position).getDescription().toString());

        return convertView;
    }

}
