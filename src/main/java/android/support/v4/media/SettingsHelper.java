/*
 * Static helpers for widget and settings code: they build intents and string builders, read the
 * app language, digits language, widget font and background color through WeatherUtils' static
 * getters, and push values into RemoteViews. None of the methods read their WeatherUtils
 * parameters; each one goes straight to the static accessors.
 */
package android.support.v4.media;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import weather.util.WeatherFormatter;

import app.core.WeatherUtils;

public abstract class SettingsHelper {
    public static Intent intentWithCategory(String action, String category) {
        Intent intent = new Intent(action);
        intent.addCategory(category);

        return intent;
    }

    public static StringBuilder stringBuilder(String string) {
        return new StringBuilder().append(string);
    }

    // Throws whenever a value is present
    public static void throwIfPresent(Object object) {
        if (object != null) {
            throw new ClassCastException();
        }
    }

    /**
     * Ignores utils and passes i, str and the current text color from settings to
     * WeatherFormatter.loadCachedBitmap.
     */
    public static Bitmap tintedBitmap(WeatherUtils utils, int i, String str) {
        return WeatherFormatter.loadCachedBitmap(i, WeatherUtils.getTextColor(), str);
    }

    public static String concat(String str, String str2) {
        return str + str2;
    }

    /**
     * This is a substring match, not equality, so any stored font string that contains fontName
     * returns true.
     */
    public static boolean isWidgetFont(WeatherUtils utils, String fontName) {

        return WeatherUtils.getWidgetFont().contains(fontName);

    }

    public static String appLanguage() {
        WeatherUtils.getInstance();
        return WeatherUtils.getAppLang();
    }

    /**
     * equals is called on the stored language, so a null str returns false, while a null stored
     * language throws NullPointerException.
     */
    public static boolean isAppLanguage(String str) {

        WeatherUtils.getInstance();
        return WeatherUtils.getAppLang().equals(str);

    }

    public static boolean isDigitsLanguage(String str) {
        WeatherUtils.getInstance();
        return WeatherUtils.getDigitsLanguage().equals(str);
    }

    /**
     * Reads the remove-hour-zero setting, then writes charSequence through the setter named str on
     * view i. The write always happens, and the flag is only returned to the caller.
     */
    public static boolean setFormatAndIsRemoveHourZero(WeatherUtils utils, RemoteViews remoteViews, int i, String str, CharSequence charSequence) {
        boolean isRemoveHourZero;

        isRemoveHourZero = WeatherUtils.isRemoveHourZero();

        remoteViews.setCharSequence(i, str, charSequence);
        return isRemoveHourZero;
    }

    /**
     * Calls the int setter named str on view i, passing the background color read from settings.
     */
    public static void setWidgetBgColor(WeatherUtils utils, RemoteViews remoteViews, int i, String str) {

        remoteViews.setInt(i, str, WeatherUtils.getWidgetBgColor());

    }
}
