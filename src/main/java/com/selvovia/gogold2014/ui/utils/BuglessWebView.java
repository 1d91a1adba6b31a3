package com.selvovia.gogold2014.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView that layouts name for HTML content.
 */
public class BuglessWebView extends WebView
{
    public BuglessWebView(Context context)
    {
        super(context);
    }


    public BuglessWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
