/*
 * Stores the latest weather snapshot and display settings for the watch in one private preferences
 * file, and reads them back. A lazily created singleton exposes a typed getter and setter per key.
 * Each one delegates to a protected helper that opens the file through the application context and
 * commits the change synchronously. DataListenerService writes location, temperature, icon, icon
 * set and the 24-hour flag on every changed data item. setStringDefaultPreferences is the one
 * helper that writes to the app's default preferences file instead, so none of the getters here
 * read what it stores.
 */
package com.drabeto.weatheradfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppSharedPreferences {

    /**
     * Created on the first getInstance call and kept for the life of the process; it holds no
     * state of its own, since every value lives in the preferences file.
     */
    private static AppSharedPreferences m_Instance = null;

    /**
     * Synchronized so that two threads calling this for the first time at once, such as the
     * service's background task and the UI thread, still end up sharing one instance.
     */
    public static synchronized AppSharedPreferences getInstance() {
        if (m_Instance == null)
            m_Instance = new AppSharedPreferences();

        return m_Instance;
    }

    /**
     * Name of the private file that every helper except setStringDefaultPreferences opens.
     * Renaming it would leave values already saved under the old name unreachable.
     */
    private static final String APP_PREFERENCE = "weather_wear_preference";

    /**
     * Key names stored in the file; changing one makes earlier saved values read back as their
     * defaults.
     */
    private static final String KEY_LOCATION = "location";
    private static final String KEY_CURRENT_TEMP = "current_temp";
    private static final String KEY_CURRENT_ICON = "current_icon";
    private static final String KEY_ICONSET = "iconset";
    private static final String KEY_CARD_DISPLAY = "card_display";
    private static final String KEY_USE_24_HRS = "use_24_hrs";

    public String getLocationName(Context context) {
        return getStringPreferences(KEY_LOCATION, "", context);
    }

    public void setLocationName(String location, Context context) {
        setStringPreferences(KEY_LOCATION, location, context);
    }

    public String getCurrentTemp(Context context) {
        return getStringPreferences(KEY_CURRENT_TEMP, "", context);
    }

    public void setCurrentTemp(String temp, Context context) {
        setStringPreferences(KEY_CURRENT_TEMP, temp, context);
    }

    /**
     * The icon is kept as Base64 text because the service encodes the received image bytes as a
     * string before saving them; the empty default means no icon has arrived yet.
     */
    public String getIconBase64(Context context) {
        return getStringPreferences(KEY_CURRENT_ICON, "", context);
    }

    public void setIconBase64(String iconBase64, Context context) {
        setStringPreferences(KEY_CURRENT_ICON, iconBase64, context);
    }

    /**
     * Returns 0 until a value has been stored.
     */
    public int getIconSet(Context context) {
        return getIntPreferences(KEY_ICONSET, 0, context);
    }

    public void setIconSet(int iconSet, Context context) {
        setIntPreferences(KEY_ICONSET, iconSet, context);
    }

    public boolean isCardDisplay(Context context) {
        return getBooleanPreferences(KEY_CARD_DISPLAY, false, context);
    }

    public void setCardDisplay(boolean isCardDisplay, Context context) {
        setBooleanPreferences(KEY_CARD_DISPLAY, isCardDisplay, context);
    }

    public boolean is24Hours(Context context) {
        return getBooleanPreferences(KEY_USE_24_HRS, false, context);
    }

    public void set24Hours(boolean is24Hours, Context context) {
        setBooleanPreferences(KEY_USE_24_HRS, is24Hours, context);
    }

    /**
     * Going through the application context means an Activity or a Service caller reaches the same
     * file. The default is returned only when the key is absent; a value stored under the key with
     * another type makes the getter throw ClassCastException.
     */
    protected String getStringPreferences(String key, String default_value, Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                AppSharedPreferences.APP_PREFERENCE, Context.MODE_PRIVATE);

        return prefs.getString(key, default_value);
    }

    /**
     * commit() writes to disk synchronously and blocks the calling thread; the service calls these
     * setters from a background task.
     */
    protected void setStringPreferences(String key, String value, Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                AppSharedPreferences.APP_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Writes to the default preferences file rather than APP_PREFERENCE, so getStringPreferences
     * does not see this value.
     */
    protected void setStringDefaultPreferences(String key, String value, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Same pattern as the string helpers, for long values in the APP_PREFERENCE file.
     */
    protected long getLongPreferences(String key, long default_value, Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                AppSharedPreferences.APP_PREFERENCE, Context.MODE_PRIVATE);

        return prefs.getLong(key, default_value);
    }

    protected void setLongPreferences(String key, long value, Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                AppSharedPreferences.APP_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    protected float getFloatPreferences(String key, float default_value, Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                AppSharedPreferences.APP_PREFERENCE, Context.MODE_PRIVATE);

        return prefs.getFloat(key, default_value);
    }

    protected void setFloatPreferences(String key, float value, Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                AppSharedPreferences.APP_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * Backs getIconSet; a key first stored with another type makes this throw ClassCastException
     * instead of returning the default.
     */
    protected int getIntPreferences(String key, int default_value, Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                AppSharedPreferences.APP_PREFERENCE, Context.MODE_PRIVATE);

        return prefs.getInt(key, default_value);
    }

    protected void setIntPreferences(String key, int value, Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                AppSharedPreferences.APP_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Backs both isCardDisplay and is24Hours, each defaulting to false when unset.
     */
    protected boolean getBooleanPreferences(String key, boolean default_value, Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                AppSharedPreferences.APP_PREFERENCE, Context.MODE_PRIVATE);

        return prefs.getBoolean(key, default_value);
    }

    protected void setBooleanPreferences(String key, boolean value, Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                AppSharedPreferences.APP_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
