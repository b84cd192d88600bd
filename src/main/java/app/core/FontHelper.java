/*
 * Turns a font name into an Android Typeface and applies it to a view tree. getTypeface first
 * renames the stored widget font preference from old lowercase file names to the current asset
 * names, then applies the same renaming to the requested name. It returns a built-in typeface for
 * five reserved names and a cached typeface for any other name. The cache is a static Hashtable
 * shared by every caller and locked during each lookup, so each name is loaded at most once per
 * process. applyTypeface walks a view hierarchy and sets that typeface on every TextView.
 */
package app.core;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabeto.weatheradfree.controller.AppRef;

import java.util.Hashtable;
import java.util.Locale;

public abstract class FontHelper {
    /**
     * Keys are the renamed font names and entries are never removed. A null name never gets here,
     * because the replace chain throws first.
     */
    public static final Hashtable typefaceCache = new Hashtable();

    public FontHelper() {
        super();
    }

    /**
     * forceJavaFont builds a system font family by name instead of loading a file from the app's
     * assets.
     */
    public static Typeface getTypeface(String widgetFont, boolean forceJavaFont) {
        WeatherUtils.getInstance().getClass();
        // Each check moves a preference saved under an old lowercase name to its new name in
        // place. No new name equals any old name checked after it, so at most one rewrite happens
        // per call.
        if(WeatherUtils.getWidgetFont().equals("archivo_bold.ttf")) {
            WeatherUtils.getInstance().getClass();
            WeatherUtils.setWidgetFont("Archivo-Bold.ttf");
        }

        WeatherUtils.getInstance().getClass();
        if(WeatherUtils.getWidgetFont().equals("archivo_medium.ttf")) {
            WeatherUtils.getInstance().getClass();
            WeatherUtils.setWidgetFont("Archivo-Medium.ttf");
        }

        WeatherUtils.getInstance().getClass();
        if(WeatherUtils.getWidgetFont().equals("archivo_regular.ttf")) {
            WeatherUtils.getInstance().getClass();
            WeatherUtils.setWidgetFont("Archivo-Regular.ttf");
        }

        WeatherUtils.getInstance().getClass();
        if(WeatherUtils.getWidgetFont().equals("bree_serif.otf")) {
            WeatherUtils.getInstance().getClass();
            WeatherUtils.setWidgetFont("BreeSerif.otf");
        }

        WeatherUtils.getInstance().getClass();
        if(WeatherUtils.getWidgetFont().equals("digital_font.ttf")) {
            WeatherUtils.getInstance().getClass();
            WeatherUtils.setWidgetFont("Digital_Font.ttf");
        }

        WeatherUtils.getInstance().getClass();
        if(WeatherUtils.getWidgetFont().equals("hand.ttf")) {
            WeatherUtils.getInstance().getClass();
            WeatherUtils.setWidgetFont("Hand.ttf");
        }

        WeatherUtils.getInstance().getClass();
        if(WeatherUtils.getWidgetFont().equals("helvetica.ttf")) {
            WeatherUtils.getInstance().getClass();
            WeatherUtils.setWidgetFont("Helvetica.ttf");
        }

        WeatherUtils.getInstance().getClass();
        if(WeatherUtils.getWidgetFont().equals("kaushan_script.otf")) {
            WeatherUtils.getInstance().getClass();
            WeatherUtils.setWidgetFont("KaushanScript.otf");
        }

        WeatherUtils.getInstance().getClass();
        if(WeatherUtils.getWidgetFont().equals("kelson.otf")) {
            WeatherUtils.getInstance().getClass();
            WeatherUtils.setWidgetFont("Kelson.otf");
        }

        WeatherUtils.getInstance().getClass();
        if(WeatherUtils.getWidgetFont().equals("roboto.ttf")) {
            WeatherUtils.getInstance().getClass();
            WeatherUtils.setWidgetFont("Roboto.ttf");
        }

        WeatherUtils.getInstance().getClass();
        if(WeatherUtils.getWidgetFont().equals("roboto_light.ttf")) {
            WeatherUtils.getInstance().getClass();
            WeatherUtils.setWidgetFont("Roboto-Light.ttf");
        }

        WeatherUtils.getInstance().getClass();
        if(WeatherUtils.getWidgetFont().equals("roboto_thin.ttf")) {
            WeatherUtils.getInstance().getClass();
            WeatherUtils.setWidgetFont("Roboto-Thin.ttf");
        }

        // replace matches substrings and is case-sensitive, so "fonts/roboto_light.ttf" becomes
        // "fonts/Roboto-Light.ttf", while a name already in the new form, such as "Hand.ttf",
        // passes through unchanged.
        widgetFont = widgetFont.replace("archivo_bold.ttf", "Archivo-Bold.ttf").replace("archivo_medium.ttf", "Archivo-Medium.ttf").replace("archivo_regular.ttf", "Archivo-Regular.ttf").replace("bree_serif.otf", "BreeSerif.otf").replace("digital_font.ttf", "Digital_Font.ttf").replace("hand.ttf", "Hand.ttf").replace("helvetica.ttf", "Helvetica.ttf").replace("kaushan_script.otf", "KaushanScript.otf").replace("kelson.otf", "Kelson.otf").replace("roboto.ttf", "Roboto.ttf").replace("roboto_light.ttf", "Roboto-Light.ttf").replace("roboto_thin.ttf", "Roboto-Thin.ttf");

        Typeface typeface;

        // These five names select the platform's built-in typefaces and skip both the assets and
        // the cache.
        if(widgetFont.equals("DEFAULT")) {
            typeface = Typeface.DEFAULT;
        }
        else if(widgetFont.equals("DEFAULT_BOLD")) {
            typeface = Typeface.DEFAULT_BOLD;
        }
        else if(widgetFont.equals("SANS_SERIF")) {
            typeface = Typeface.SANS_SERIF;
        }
        else if(widgetFont.equals("SERIF")) {
            typeface = Typeface.SERIF;
        }
        else if(widgetFont.equals("MONOSPACE")) {
            typeface = Typeface.MONOSPACE;
        }
        else {
            // Lookup and insert happen under one lock, so two threads asking for the same new name
            // cannot both load it.
            synchronized(FontHelper.typefaceCache) {
                if(!FontHelper.typefaceCache.containsKey(widgetFont)) {
                    Typeface t;
                    // A name with no matching asset makes createFromAsset throw. The exception
                    // reaches the caller and nothing is cached.
                    if(!forceJavaFont) {
                        t = Typeface.createFromAsset(AppRef.context.getAssets(), widgetFont);
                    }
                    else {
                        // The name is lowercased and roboto becomes sans-serif, so
                        // "Roboto-Light.ttf" is passed on as "sans-serif-light.ttf".
                        t = Typeface.create(
                                widgetFont.toLowerCase(Locale.ROOT).replace("roboto", "sans-serif"),
                                Typeface.NORMAL);
                    }

                    // The key is the renamed name whichever branch ran, so forced and asset
                    // requests for the same name share one entry, and the one loaded first is
                    // returned to both.
                    FontHelper.typefaceCache.put(widgetFont, t);
                }

                typeface = (Typeface) FontHelper.typefaceCache.get(widgetFont);
            }
        }

        return typeface;
    }

    /**
     * Recurses depth first into every ViewGroup. TextView subclasses such as Button also get the
     * font, which is always requested as an asset font.
     */
    public static void applyTypeface(View view, String widgetFont) {
        // Each recursive call catches its own failure, so a TextView whose font cannot load is
        // skipped while its siblings are still processed.
        try {
            if(view instanceof ViewGroup) {
                ViewGroup viewGroup = ((ViewGroup) view);

                for(int i = 0; i < viewGroup.getChildCount(); ++i) {
                    applyTypeface(viewGroup.getChildAt(i), widgetFont);
                }
            }
            else if(view instanceof TextView) {
                TextView textView = ((TextView) view);
                textView.setTypeface(getTypeface(widgetFont, false));
            }
        }
        catch(Exception ignored) {
        }
    }
}
