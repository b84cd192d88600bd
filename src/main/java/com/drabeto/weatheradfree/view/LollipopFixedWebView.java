/*
 * A WebView whose five constructors each pass the incoming context through wrapWithDefaultConfig
 * before calling the matching WebView constructor. On API 21-22 the view is therefore built on a
 * context with a fresh Configuration, and elsewhere on the caller's own context. The helper is
 * public and static, so other code can wrap a context the same way.
 */
package com.drabeto.weatheradfree.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {

    public LollipopFixedWebView(Context context) {
        super(wrapWithDefaultConfig(context));
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(wrapWithDefaultConfig(context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(wrapWithDefaultConfig(context), attrs, defStyleAttr);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr,
                        boolean privateBrowsing) {
        super(wrapWithDefaultConfig(context), attrs, defStyleAttr, privateBrowsing);
    }

    /**
     * The WebView constructor that takes both a style attribute and a style resource exists only
     * from API 21, which the TargetApi annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
    super(wrapWithDefaultConfig(context), attrs, defStyleAttr, defStyleRes);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Context wrapWithDefaultConfig(Context context) {
        // On Lollipop (API 21-22) builds a context on a blank Configuration, so the WebView there
        // never inherits the activity's configuration overrides; other versions get the caller's
        // context. createConfigurationContext needs API 17, as the TargetApi marks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }
}
