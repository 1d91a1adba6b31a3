package com.selvovia.gogold2014.ui.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Adapter whose rows carry a header above the first item of each header id. Each row is a
 * vertical wrapper holding the header view and the item view; the header is hidden on the other
 * rows, so positions map one to one onto items.
 */
public abstract class StickyListHeadersBaseAdapter extends BaseAdapter
{
    private   Context                   context;

    private static class WrapperView extends LinearLayout
    {
        View                            header;
        View                            item;

        WrapperView(Context context)
        {
            super(context);
            setOrientation(VERTICAL);
        }

        void setChildren(View newHeader, View newItem)
        {
            if (newHeader != header)
            {
                if (header != null)
                {
                    removeView(header);
                }
                addView(newHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                header = newHeader;
            }
            if (newItem != item)
            {
                if (item != null)
                {
                    removeView(item);
                }
                addView(newItem, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                item = newItem;
            }
        }
    }


    public StickyListHeadersBaseAdapter(Context mcontext)
    {
        context = mcontext;
    }


    /**
     * Items with the same header id share one header.
     */
    public abstract long getHeaderId(int position);


    public abstract View getHeaderView(int position, View convertView);


    protected abstract View getView(int position, View convertView);


    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        WrapperView wrapper = convertView instanceof WrapperView ? (WrapperView) convertView : new WrapperView(context);

        View header = getHeaderView(position, wrapper.header);
        View item   = getView(position, wrapper.item);
        wrapper.setChildren(header, item);

        // The header shows on the first row and wherever the header id changes.
        if (position == 0 || getHeaderId(position) != getHeaderId(position - 1))
        {
            header.setVisibility(View.VISIBLE);
        }
        else
        {
            header.setVisibility(View.GONE);
        }

        return wrapper;
    }
}
