/*
 * Subclass of the platform WebView with the (Context, AttributeSet) constructor, which layout
 * inflation calls.
 */
package com.alsania.apputil;

import android.content.Context;
import android.util.AttributeSet;

/** The report card's web view. */
public class WebView extends android.webkit.WebView {

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
