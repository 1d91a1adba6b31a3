/*
 * Renders a list of User objects as account rows, each showing a photo, full name and email, plus
 * a ticker image on the row of the application's active user. The constructor casts the given
 * Context to Activity and takes the shared HttpImageManager from GoGoldApplication, so the adapter
 * must be built from an Activity of that application. getView recycles rows through a ViewHolder
 * kept in the view's tag. It reads the held list by position on every call, so the list passed in
 * is used by reference.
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
import com.selvovia.gogold2014.model.User;
import com.selvovia.gogold2014.ui.httpimage.HttpImageManager;

import java.util.List;

public class AccountAdapter extends BaseAdapter
{
    private   Activity                  context;
    private   LayoutInflater            inflater;
    private   List<User>                users = null;
    private   HttpImageManager          mHttpImageManager;

    /**
     * Caches a row's four child views so a recycled row skips the findViewById lookups; it is
     * stored as the row's tag.
     */
    class ViewHolder
    {
        ImageView                       Photo;
        TextView                        Name;
        TextView                        Email;
        ImageView                       Ticker;
    }


    /**
     * Instantiates a new Account adapter.
     *
     * @param mcontext the context
     * @param mUsers   the list of Users
     */
    public AccountAdapter(Context mcontext, List<User> mUsers)
    {
        // The cast throws ClassCastException for a non-Activity context, and the Activity is
        // needed to reach getApplication and the resources.
        context             = (Activity) mcontext;
        inflater            = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        users               = mUsers;
        mHttpImageManager   = ((GoGoldApplication)(context.getApplication())).getHttpImageManager();
    }


    @Override
    public int getCount()
    {
        // A null list counts as empty, so the list shows zero rows instead of throwing.
        return users != null && users.size() > 0 ? users.size() : 0;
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

        // With no recycled row a new one is inflated and its holder built; otherwise the holder
        // comes back from the tag set below.
        if (convertView == null)
        {
            convertView             = inflater.inflate(R.layout.list_item_account, null);

            holder                  = new ViewHolder();
            holder.Photo            = (ImageView) convertView.findViewById(R.id.list_item_account_imageViewPhoto);
            holder.Name             = (TextView) convertView.findViewById(R.id.list_item_account_textViewFullName);
            holder.Email            = (TextView) convertView.findViewById(R.id.list_item_account_textViewEmail);
            holder.Ticker           = (ImageView) convertView.findViewById(R.id.list_item_account_imageViewTicker);
            // The tint is set once when the row is created, and recycled rows keep it.
            holder.Ticker.setColorFilter(context.getResources().getColor(R.color.gg_blue));

            convertView.setTag(holder);
        }
        else
        {
            holder                  = (ViewHolder) convertView.getTag();
        }

        // With no photo path, no image request is made and the row shows the placeholder.
        if (users.get(position).getPhotoPath() != null)
        {
            // Only a non-null result is set on the view here; the request also carries the target
            // view and the placeholder resource.
            Bitmap bitmap = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(Uri.parse(users.get(position).getPhotoPath()), holder.Photo, 1, R.drawable.placeholder_profile));
            if (bitmap != null)
            {
                holder.Photo.setImageBitmap(bitmap);
            }
        }
        else
        {
            holder.Photo.setImageResource(R.drawable.placeholder_profile);
        }

        // getFullName and getEmail must return non-null values, since toString is called on each.
        holder.Name.setText(users.get(position).getFullName().toString());
        holder.Email.setText(users.get(position).getEmail().toString());
        // The match uses User.equals against the application's active user. Visibility is set in
        // both branches because a recycled row may still carry the other state.
        if (users.get(position).equals(GoGoldApplication.instance().getActiveUser()))
        {
            holder.Ticker.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.Ticker.setVisibility(View.GONE);
        }

        return convertView;
    }

}
