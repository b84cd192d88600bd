/*
 * Resolves typeface names to Typeface objects and applies them to view trees. The five platform
 * names map straight to built-in typefaces. Any other name is treated as an asset path, loaded
 * once and cached for the life of the process.
 */
package com.drabeto.weatheradfree;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabeto.weatheradfree.controller.AppRef;

import java.util.Hashtable;

public class Typefaces {

    // Cache of loaded typefaces
    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    public static Typeface get(String name, Context context) {
        // If the name is default
        Typeface t;
        // Built-in names never reach the cache.
        if (name.equals("DEFAULT")) {
            t = Typeface.DEFAULT;
            return t;
        } else if (name.equals("DEFAULT_BOLD")) {
            t = Typeface.DEFAULT_BOLD;
            return t;
        } else if (name.equals("SANS_SERIF")) {
            t = Typeface.SANS_SERIF;
            return t;
        } else if (name.equals("SERIF")) {
            t = Typeface.SERIF;
            return t;
        } else if (name.equals("MONOSPACE")) {
            t = Typeface.MONOSPACE;
            return t;
        } else {
            // Locking the cache makes the check, load and put one step, so two threads asking for
            // the same new name load it only once.
            synchronized (cache) {
                if (!cache.containsKey(name)) {
                    Typeface t2 = Typeface.createFromAsset(context.getAssets(), name);
                    cache.put(name, t2);
                }
                return cache.get(name);
            }
        }
    }

    /**
     * The same, from the application's assets.
     */
    public static Typeface get(String name) {
        return get(name, AppRef.getContext());
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    public static void setTextViewFont(View view, Typeface font) {
        ((TextView) view).setTypeface(font);
    }

    // Scan every child of the root view and set the custom font
    public static void overrideFonts(final Context context, final View v, String font) {
        // Recurses depth-first, and each call has its own try. A failure on one child is therefore
        // swallowed there, and its siblings are still visited. TextView subclasses such as buttons
        // also get the font.
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child, font);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(Typefaces.get(font, context));
            }
        } catch (Exception e) {
        }
    }
}
