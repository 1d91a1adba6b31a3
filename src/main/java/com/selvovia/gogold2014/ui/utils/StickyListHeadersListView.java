package com.selvovia.gogold2014.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list that shows a StickyListHeadersBaseAdapter. The adapter draws each header inline, above
 * the first item of its group.
 */
public class StickyListHeadersListView extends ListView
{
    public StickyListHeadersListView(Context context)
    {
        super(context);
    }


    public StickyListHeadersListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
