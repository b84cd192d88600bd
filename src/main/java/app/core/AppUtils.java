/*
 * Static helpers shared by the background tasks and screens: broadcast action names, lookup of an
 * installed clock or calendar activity from fixed candidate tables, dp-to-pixel conversion, locale
 * parsing and applying, turning a stored WeatherData record into a Place, and posting UI update
 * actions only while the screen is on. localeFromString feeds applyLanguage, and a null locale
 * from it means the current language stays as it is. Most helpers read AppRef.context or
 * WeatherUtils preferences, so AppRef.context must be set before they are called.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import app.model.Place;
import app.model.WeatherData;

import com.drabeto.weatheradfree.controller.AppRef;

import java.util.Locale;

public abstract class AppUtils {
    /**
     * Action strings for the app's broadcasts, each built by passing the same package prefix and
     * its own ".pfx." suffix to SettingsHelper.concat; senders and receivers must use these
     * constants so the names match.
     */
    public static final String ACTION_APPWIDGET_UPDATE = android.support.v4.media.SettingsHelper.concat(
            "com.drabeto.weatheradfree", ".pfx.APPWIDGET_UPDATE");
    public static final String ACTION_APP_START = android.support.v4.media.SettingsHelper.concat(
            "com.drabeto.weatheradfree", ".pfx.APP_START");
    public static final String ACTION_WAKEUP = android.support.v4.media.SettingsHelper.concat(
            "com.drabeto.weatheradfree", ".pfx.WAKEUP");
    public static final String ACTION_ROTATE_CITY = android.support.v4.media.SettingsHelper.concat(
            "com.drabeto.weatheradfree", ".pfx.ROTATE_CITY");
    public static final String ACTION_ENFORCE_WIDGET_UPDATE = android.support.v4.media.SettingsHelper.concat(
            "com.drabeto.weatheradfree", ".pfx.ENFORCE_WIDGET_UPDATE");
    public static final String ACTION_ENFORCE_SERVICE_UPDATE = android.support.v4.media.SettingsHelper.concat(
            "com.drabeto.weatheradfree", ".pfx.ENFORCE_SERVICE_UPDATE");
    public static final String ACTION_APPUPDATE_FINISHED = android.support.v4.media.SettingsHelper.concat(
            "com.drabeto.weatheradfree", ".pfx.APPUPDATE_FINISHED");
    public static final String ACTION_LOCATION_PERMISSION_GRANTED = android.support.v4.media.SettingsHelper.concat(
            "com.drabeto.weatheradfree", ".pfx.LOCATION_PERMISSION_GRANTED");
    public static final String ACTION_BACKGROUND_LOCATION_PERMISSION_GRANTED = android.support.v4.media.SettingsHelper.concat(
            "com.drabeto.weatheradfree", ".pfx.BACKGROUND_LOCATION_PERMISSION_GRANTED");
    public static final String ACTION_CALENDAR_PERMISSION_GRANTED = android.support.v4.media.SettingsHelper.concat(
            "com.drabeto.weatheradfree", ".pfx.CALENDAR_PERMISSION_GRANTED");
    public static final String ACTION_STORAGE_PERMISSION_GRANTED = android.support.v4.media.SettingsHelper.concat(
            "com.drabeto.weatheradfree", ".pfx.STORAGE_PERMISSION_GRANTED");

    /**
     * Path built by appending a fixed subfolder to the system download cache directory; the
     * trailing slash lets callers append a file name directly.
     */
    public static final String
        CACHE_DIRECTORY = Environment.getDownloadCacheDirectory() + "/DrabetoNET/Cache/";

    /**
     * Each row is {display label, package name, activity class name}, and findClockApp tries the
     * rows top to bottom, so order sets priority; repeated package names with different activity
     * classes are separate candidates for the same package.
     */
    public static final String[][] CLOCK_APPS = {
        {"HTC Alarm ClockDT", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl"},
        {"Standard Alarm ClockDT", "com.android.deskclock", "com.android.deskclock.AlarmClock"},
        {"Froyo Nexus Alarm ClockDT", "com.google.android.deskclock", "com.android.deskclock.DeskClock"},
        {"Moto Blur Alarm ClockDT", "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock"},
        {"Samsung Galaxy S", "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage"},
        {"Android default Clock", "com.android.alarmclock", "com.android.alarmclock.AlarmClock"},
        {"Android default Clock2", "com.android.deskclock", "com.android.deskclock.DeskClock"},
        {"Android default Clock3", "com.android.deskclock", "com.android.deskclock.AlarmsMainActivity"},
        {"LG Alarm Clock", "com.lge.clock", "com.lge.clock.DefaultAlarmClockActivity"},
        {"LG Alarm Clock2", "com.lge.clock", "com.lge.clock.AlarmClockActivity"},
        {"Sony Ericsson Xperia Z", "com.sonyericsson.organizer", "com.sonyericsson.organizer.Organizer_WorldClock"},
        {"Samsung Galaxy Tab S", "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.TabletClockPackage"},
    };

    /**
     * Same row layout as CLOCK_APPS ({label, package, activity}), tried in order by
     * findCalendarApp.
     */
    public static final String[][] CALENDAR_APPS = {
            {"Froyo or greater", "com.google.android.calendar", "com.android.calendar.LaunchActivity"},
            {"Less than Froyo", "com.android.calendar", "com.android.calendar.LaunchActivity"},
            {"Android 4 Cal", "com.android.calendar", "com.android.calendar.AllInOneActivity"},
            {"Samsung Cal", "com.samsung.android.calendar", "com.android.calendar.AllInOneActivity"},
            {"Android 5 Cal", "com.google.android.calendar", "com.android.calendar.AllInOneCalendarActivity"}
    };

    /**
     * Returns the first CALENDAR_APPS row whose activity is installed, wrapped as a one-row array,
     * or null when none is found; as a side effect it saves that activity's label in the
     * "cal_app_name" preference, but only if the preference is still empty.
     */
    public static String[][] findCalendarApp() {
        for (String[] app : CALENDAR_APPS)
            try {
                PackageManager pm = AppRef.context.getPackageManager();
                // getActivityInfo throws when the component is not installed; the empty catch
                // turns that into "try the next row".
                PackageItemInfo info = pm.getActivityInfo(new ComponentName(app[1], app[2]), 0);
                String[][] app2 = { {app[0], app[1], app[2]} };
                if (WeatherUtils.getInstance().getStringPref("cal_app_name", "").equals(""))
                    WeatherUtils.getInstance().storeStringPref("cal_app_name", info.loadLabel(pm).toString());
                return app2;
            } catch (Exception e) {
            }
        return null;
    }

    /**
     * Same search as findCalendarApp over CLOCK_APPS, saving the label under "clock_app_name";
     * each failed row is logged before the next one is tried.
     */
    public static String[][] findClockApp() {
        for (String[] app : CLOCK_APPS)
            try {
                PackageManager pm = AppRef.context.getPackageManager();
                PackageItemInfo info = pm.getActivityInfo(new ComponentName(app[1], app[2]), 0);
                String[][] app2 = { {app[0], app[1], app[2]} };
                if (WeatherUtils.getInstance().getStringPref("clock_app_name", "").equals(""))
                    WeatherUtils.getInstance().storeStringPref("clock_app_name", info.loadLabel(pm).toString());
                return app2;
            } catch (Exception e) {
                Log.e("GetClockPackage", "", e);
            }
        return null;
    }

    public static int dpToPx(float dp, Context context) {
        // densityDpi divided by 160 gives the scale factor, and the cast truncates: 16 dp at 480
        // dpi gives 16 × 3.0 = 48 px, and 10 dp at 240 dpi gives 15 px.
        return (int)(dp * (context.getResources().getDisplayMetrics().densityDpi / 160F));
    }

    public static float getScaledDensity() {
        return AppRef.context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Turns a language setting such as "de", "pt-rBR" or "" into a Locale; null means "keep the
     * current language", which happens when the setting already matches the default locale, cannot
     * be parsed, or is empty while the "is_geocoder" preference is false.
     */
    public static Locale localeFromString(String str) {
        Locale locale = null;
        try {
            String language = "";
            String country = "";
            // An empty setting with "is_geocoder" true falls back to the system locale and also
            // saves the chosen value under "app_lang".
            if (str == null || str.equals(""))
                if (!WeatherUtils.getInstance().getBoolPref("is_geocoder", false))
                    return null;
                else {
                    try {
                        language = Resources.getSystem().getConfiguration().locale.getLanguage();
                        country = Resources.getSystem().getConfiguration().locale.getCountry();
                    } catch (Exception e) {}

                    // Only these four country codes keep the country part; every other system
                    // locale is reduced to its language. The stored "app_lang" uses the "-r" form,
                    // e.g. language "pt" and country "BR" give "pt-rBR".
                    if (country.equalsIgnoreCase("IQ") ||
                        country.equalsIgnoreCase("BR") ||
                        country.equalsIgnoreCase("CN") ||
                        country.equalsIgnoreCase("TW")) {
                        locale = new Locale(language, country);
                        WeatherUtils.getInstance().storeDefaultString("app_lang", language + "-r" + country);
                    } else {
                        locale = new Locale(language);
                        WeatherUtils.getInstance().storeDefaultString("app_lang", language);
                    }
                    return locale;
                }

            if (str.contains("-")) {
                String[] strings = str.split("\\-");
                if (strings.length > 1) {
                    language = strings[0];
                    country = strings[1];
                    // Strips the leading character of a longer region part, so "pt-rBR" gives
                    // country "BR"; a two-letter part such as "pt-BR" is used unchanged.
                    if (country.length() > 2)
                        country = country.substring(1);
                    // Returning null here stops applyLanguage from reapplying the locale that is
                    // already active.
                    if (Locale.getDefault().getLanguage().equalsIgnoreCase(language) &&
                        Locale.getDefault().getCountry().equalsIgnoreCase(country))
                        return null;
                    // If either half is empty (e.g. "-BR"), the method falls through and returns
                    // null.
                    if (!country.equals("") && !language.equals(""))
                        return new Locale(language, country);
                }
                return locale;
            }

            if (Locale.getDefault().getLanguage().equalsIgnoreCase(str))
                return null;
            else
                return new Locale(str);
        } catch (Exception e) {
            // Any exception returns whatever locale had been built before it, which is null on
            // most paths.
            return locale;
        }
    }

    /**
     * Copies coordinates and name into a new Place and puts detailedAddress into the country
     * field; a null record gives null, which callers treat as "no saved location".
     */
    public static Place toLocationInfo(WeatherData weatherData) {
        if (weatherData != null) {
            Place place = new Place();
            place.latitude = weatherData.latitude;
            place.longitude = weatherData.longitude;
            place.name = weatherData.name;
            place.country = weatherData.detailedAddress;
            return place;
        }
        return null;
    }

    /**
     * True when the default locale's language, lower-cased with English rules, is "ar" or "ug" or
     * starts with "ku".
     */
    public static boolean isRtlLanguage() {
        return Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH).equals("ar") ||
               Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH).startsWith("ku") ||
               Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH).equals("ug");
    }

    /**
     * Sets the parsed locale as the JVM default and pushes it into the application resources so
     * later string lookups use it; a null locale or any exception leaves the language as it was.
     */
    public static void applyLanguage(String lang) {
        try {
            Locale locale = localeFromString(lang);
            if (locale != null) {
                Locale.setDefault(locale);
                Configuration configuration = new Configuration();
                configuration.locale = locale;
                AppRef.context.getResources().updateConfiguration(configuration, AppRef.context.getResources().getDisplayMetrics());
            }
        } catch (Exception e) {}
    }

    public static void postWhenInteractive(UpdateAction action) {
        boolean isInteractive = true;
        try {
            // If the power service cannot be queried, the screen is assumed to be on and the
            // action is still posted.
            isInteractive = ((PowerManager)AppRef.context.getSystemService(Context.POWER_SERVICE)).isInteractive();
        } catch (Exception e) {
        }
        // While the screen is off the action is dropped, not queued, so it never runs later.
        if (!isInteractive)
            return;
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread in AsyncTask's onPreExecute and onPostExecute.
        Handler handler = new Handler();
        handler.post(new androidx.lifecycle.PostedAction(1, action));
    }
}
