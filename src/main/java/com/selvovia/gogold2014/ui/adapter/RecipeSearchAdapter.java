/*
 * Lists Recipe search results as rows with an icon, a title and one line giving total time and
 * servings. The constructor needs an Activity of GoGoldApplication to reach the shared
 * HttpImageManager. Rows are recycled through a ViewHolder kept in the view tag. getView reads the
 * held list by position on each call.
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
import com.selvovia.gogold2014.model.Recipe;
import com.selvovia.gogold2014.ui.httpimage.HttpImageManager;

import java.util.List;

public class RecipeSearchAdapter extends BaseAdapter
{
    private   Activity                  context;
    private   LayoutInflater            inflater;
    private   List<Recipe>              recipes = null;
    private   HttpImageManager          mHttpImageManager;

    /**
     * Caches a row's icon, title and time-and-servings views; it is stored as the row's tag.
     */
    class ViewHolder
    {
        ImageView                       imgIcon;
        TextView                        Name;
        TextView                        TimeAndServing;
    }


    /**
     * Instantiates a new Recipe Data adapter.
     *
     * @param mcontext the context
     * @param mRecipes the list of Recipes
     */
    public RecipeSearchAdapter(Context mcontext, List<Recipe> mRecipes)
    {
        // The cast throws ClassCastException if the context is not an Activity.
        context             = (Activity) mcontext;
        inflater            = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        recipes             = mRecipes;
        mHttpImageManager   = ((GoGoldApplication)(context.getApplication())).getHttpImageManager();
    }


    @Override
    public int getCount()
    {
        // A null list gives zero rows instead of a NullPointerException.
        return recipes != null && recipes.size() > 0 ? recipes.size() : 0;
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

        // A new row is inflated only when no recycled view is offered; otherwise its holder is
        // read back from the tag.
        if (convertView == null)
        {
            convertView             = inflater.inflate(R.layout.list_item_recipes, null);

            holder                  = new ViewHolder();
            holder.imgIcon          = (ImageView) convertView.findViewById(R.id.list_item_recipe_imageViewPhoto);
            holder.Name             = (TextView) convertView.findViewById(R.id.list_item_recipe_textViewName);
            holder.TimeAndServing   = (TextView) convertView.findViewById(R.id.list_item_recipe_textViewTimeAndServing);

            convertView.setTag(holder);
        }
        else
        {
            holder                  = (ViewHolder) convertView.getTag();
        }

        // getPhotoUrl is parsed as given, and the request names placeholder_square_small as its
        // placeholder. Only a non-null returned bitmap is set on the view here.
        Bitmap bitmap = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(Uri.parse(recipes.get(position).getPhotoUrl()), holder.imgIcon, 2, R.drawable.placeholder_square_small));
        if (bitmap != null)
        {
            holder.imgIcon.setImageBitmap(bitmap);
        }

        holder.Name.setText(recipes.get(position).getTitle());
        // MINUTES is replaced by getTotalTime, which is already text, and SERVINGS by getServings
        // through toString; both must be non-null. For example, "45" and 4 put "45" and "4" into
        // the string.
        String strTimeServing   = context.getResources().getString(R.string.time_and_servings).replace("MINUTES", recipes.get(position).getTotalTime()).replace("SERVINGS", recipes.get(position).getServings().toString());
        holder.TimeAndServing.setText(strTimeServing);


        return convertView;
    }

}
