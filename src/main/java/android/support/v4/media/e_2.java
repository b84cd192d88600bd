package android.support.v4.media;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import weather.util.WeatherFormatter;

import app.core.WeatherUtils;

public abstract class e_2 {
    public static Intent b(String action, String category) {
        Intent intent = new Intent(action);
        intent.addCategory(category);

        return intent;
    }

    public static StringBuilder k(String string) {
        return new StringBuilder().append(string);
    }

    // Throws whenever a value is present
    public static void p(Object object) {
        if (object != null) {
            throw new ClassCastException();
        }
    }

    public static Bitmap c(WeatherUtils utils, int i, String str) {
        return WeatherFormatter.loadCachedBitmap(i, WeatherUtils.getTextColor(), str);
    }

    public static String h(String str, String str2) {
        return str + str2;
    }

    public static boolean s(WeatherUtils utils, String localeCode) {

        return WeatherUtils.getWidgetFont().contains(localeCode);

    }

    public static String d() {
        WeatherUtils.getInstance();
        return WeatherUtils.getAppLang();
    }

    public static boolean t(String str) {

        WeatherUtils.getInstance();
        return WeatherUtils.getAppLang().equals(str);

    }

    public static boolean w(String str) {
        WeatherUtils.getInstance();
        return WeatherUtils.getDigitsLanguage().equals(str);
    }

    /**
     * The setting is read before the view property is set. The returned flag does not depend on
     * that update.
     */
    public static boolean r(WeatherUtils utils, RemoteViews remoteViews, int i, String str, CharSequence charSequence) {
        boolean isRemoveHourZero;

        isRemoveHourZero = WeatherUtils.isRemoveHourZero();

        remoteViews.setCharSequence(i, str, charSequence);
        return isRemoveHourZero;
    }

    public static void o(WeatherUtils utils, RemoteViews remoteViews, int i, String str) {

        remoteViews.setInt(i, str, WeatherUtils.getWidgetBgColor());

    }
}
