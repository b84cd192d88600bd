package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import app.model.Place;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.AppRef;
import com.drabeto.weatheradfree.controller.SunriseSunset;

import java.util.Date;
import java.util.TimeZone;

/**
 * The app's settings. Values the settings screens edit live in the default shared preferences;
 * internal state (counters, indices, flags, chosen clock and calendar apps) lives in the private
 * "weather_preference" file, which the get/store...Pref helpers use. A key must be read from the
 * store it was written to. Every member is static; getInstance() exists for callers that hold the
 * settings in a field.
 */
public final class WeatherUtils {
    private static final WeatherUtils instance = new WeatherUtils();

    /**
     * Name of the private file. Renaming it would orphan every value already saved there.
     */
    private static final String APP_PREFERENCE = "weather_preference";

    public WeatherUtils() {
    }

    public static WeatherUtils getInstance() {
        return instance;
    }

    private static SharedPreferences defaults() {
        return PreferenceManager.getDefaultSharedPreferences(AppRef.context);
    }

    private static SharedPreferences prefs() {
        return AppRef.context.getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
    }

    // Private file

    public static boolean getBoolPref(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void storeBoolPref(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getIntPref(String key) {
        return prefs().getInt(key, 0);
    }

    /**
     * The value comes first, the key second.
     */
    public static void storeIntPref(int value, String key) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * Zero when nothing was saved under the key.
     */
    public static long getLongPref(String key) {
        return prefs().getLong(key, 0);
    }

    public static void storeLongPref(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String getStringPref(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void storeStringPref(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    // Default store

    public static void storeDefaultString(String key, String value) {
        defaults().edit().putString(key, value).apply();
    }

    /**
     * The value comes first, the key second, as in storeIntPref.
     */
    public static void storeIntDefault(int value, String key) {
        defaults().edit().putInt(key, value).apply();
    }

    // Units and language

    /**
     * Stored as text by the list preference: 0 is Celsius, 1 is Fahrenheit.
     */
    public static int getTempUnit() {
        return Integer.parseInt(defaults().getString("temp_unit", "0"));
    }

    public static String getWindUnit() {
        return defaults().getString("wind_unit", "mph");
    }

    public static String getPressureUnit() {
        return defaults().getString("pressure_unit", "hPa");
    }

    public static void setPressureUnit(String unit) {
        storeDefaultString("pressure_unit", unit);
    }

    public static String getPrecipUnit() {
        return defaults().getString("precip_unit", "mm");
    }

    public static String getVisibilityUnit() {
        return defaults().getString("visibility_unit", "km");
    }

    /**
     * Null until a language is chosen, which means the device language.
     */
    public static String getAppLang() {
        return defaults().getString("app_lang", null);
    }

    /**
     * With the app language "ar", "ar" here keeps Arabic digits; any other value uses Latin digits.
     */
    public static String getDigitsLanguage() {
        return defaults().getString("digits_lang", "ar");
    }

    public static boolean is24HourFormat() {
        // The device setting applies until the user saves a choice.
        return defaults().getBoolean("use_24_hrs", DateFormat.is24HourFormat(AppRef.context));
    }

    public static boolean isRemoveHourZero() {
        return defaults().getBoolean("remove_hour_zero", false);
    }

    public static String getDateFormat() {
        return defaults().getString("get_date_format", "MMM dd, yyyy - E");
    }

    // Look and provider

    public static String getTheme() {
        return defaults().getString("theme", "light");
    }

    /**
     * Stored as an int: 0 is the plain icon set, 1 the themed one.
     */
    public static int getThemeIconset() {
        return defaults().getInt("theme_iconset", 1);
    }

    public static void setThemeIconset(int iconset) {
        storeIntDefault(iconset, "theme_iconset");
    }

    public static String getWeatherProvider() {
        return defaults().getString("weather_provider", "WorldWeatherOnline.com");
    }

    public static boolean isAllowAnimation() {
        return defaults().getBoolean("allow_animation", true);
    }

    /**
     * Path of the chosen background image; empty when none is chosen.
     */
    public static String getCustomBackground() {
        return getStringPref("custom_background", "");
    }

    /**
     * "list" or "graph".
     */
    public static String getForecastListMode() {
        return getStringPref("forecast_list_mode", "list");
    }

    public static void setForecastListMode(String mode) {
        storeStringPref("forecast_list_mode", mode);
    }

    // Locations and main screen

    /**
     * Kept in step with the stored locations by whoever adds or removes one.
     */
    public static int getLocationCount() {
        return getIntPref("location_count");
    }

    public static boolean isGetMyLocation() {
        return defaults().getBoolean("get_my_location", true);
    }

    public static int getCurrentSpinIndex() {
        return getIntPref("current_spin_index");
    }

    public static int getCurrentPageIndex() {
        return getIntPref("current_page_index");
    }

    public static void setCurrentPageIndex(int index) {
        storeIntPref(index, "current_page_index");
    }

    public static void setItemAdded(boolean added) {
        storeBoolPref("item_added", added);
    }

    public static void setCurrLocTime(long time) {
        storeLongPref("curr_loc_time", time);
    }

    /**
     * Both as "HH:mm".
     */
    public static String getFromTime() {
        return defaults().getString("from_time", "06:00");
    }

    public static String getToTime() {
        return defaults().getString("to_time", "00:00");
    }

    // Alerts

    /**
     * Empty means the default notification sound.
     */
    public static String getAlertSound() {
        return getStringPref("alert_sound", "");
    }

    public static boolean isVibrationAlert() {
        return defaults().getBoolean("enableVibrationAlert", true);
    }

    // Widgets

    public static int getWidgetStyle() {
        return getIntPref("widget_style");
    }

    public static int getBatteryLevel() {
        return getIntPref("battery_level");
    }

    public static int getTextColor() {
        return defaults().getInt("text_color", Color.WHITE);
    }

    public static int getTextShadowColor() {
        return defaults().getInt("text_shadow_color", Color.BLACK);
    }

    public static int getWidgetBgColor() {
        return defaults().getInt("widget_bg_color", AppRef.context.getResources().getColor(R.color.color_wg_bg_blue));
    }

    public static String getWidgetFont() {
        return defaults().getString("widget_font", "Helvetica.ttf");
    }

    public static void setWidgetFont(String font) {
        storeDefaultString("widget_font", font);
    }

    /**
     * Text size in sp, stored as text by the list preference.
     */
    public static int getWidgetTextSize() {
        return Integer.parseInt(defaults().getString("widget_text_size", "14"));
    }

    /**
     * 30, 45 or 60, stored as text by the list preference.
     */
    public static int getClockFontSize() {
        return Integer.parseInt(defaults().getString("clock_font_size", "45"));
    }

    /**
     * "1" is the text clock (API 26 and later); anything else is the drawn clock.
     */
    public static String getWidgetClockStyle() {
        return defaults().getString("widget_clock_style", "0");
    }

    public static String getWidgetNewClockStyleFont() {
        return defaults().getString("widget_new_clock_style_font", "default");
    }

    public static boolean isEnableTextShadow() {
        return defaults().getBoolean("enable_text_shadow", true);
    }

    public static boolean isFixedWidgetHeight() {
        return defaults().getBoolean("fixed_widget_height", false);
    }

    public static boolean isShowLocation() {
        return defaults().getBoolean("showLocation", true);
    }

    /**
     * With the location name hidden, still shows it for every location but the current one.
     */
    public static boolean isShowSecondary() {
        return defaults().getBoolean("showSecondary", false);
    }

    public static boolean isShowDetailedAddress() {
        return defaults().getBoolean("showDetailedAddress", false);
    }

    public static boolean isCenterLocation() {
        return defaults().getBoolean("centerLocation", false);
    }

    /**
     * Clocks of locations other than the first show the location's own time.
     */
    public static boolean isDisplayLocaltime() {
        return defaults().getBoolean("display_localtime", true);
    }

    public static boolean isDisplayAlarm() {
        return defaults().getBoolean("display_alarm", true);
    }

    public static boolean isDisplayBattery() {
        return defaults().getBoolean("display_battery", true);
    }

    public static boolean isShowAmPm() {
        return defaults().getBoolean("show_ampm", true);
    }

    public static boolean isShowDate() {
        return defaults().getBoolean("show_date", true);
    }

    /**
     * The date and clock of the one- and two-row widgets.
     */
    public static boolean isShowDatetime() {
        return defaults().getBoolean("show_datetime_nx1", true);
    }

    public static boolean isShowWeek() {
        return defaults().getBoolean("show_week", false);
    }

    public static boolean isShowFeelsLike() {
        return defaults().getBoolean("show_feels_like", true);
    }

    public static boolean isShowHumi() {
        return defaults().getBoolean("show_humi", true);
    }

    public static boolean isShowPressure() {
        return defaults().getBoolean("show_pressure", true);
    }

    public static boolean isShowUvi() {
        return defaults().getBoolean("show_uvi", true);
    }

    public static boolean isShowWind() {
        return defaults().getBoolean("show_wind", true);
    }

    public static boolean isShowHilow() {
        return defaults().getBoolean("show_hilow", true);
    }

    public static boolean isShowHourlyForecast() {
        return defaults().getBoolean("show_hourly_forecast", false);
    }

    public static boolean isWidget3HourInterval() {
        return defaults().getBoolean("widget3HourInterval", false);
    }

    public static boolean isShowMoonPhase() {
        return defaults().getBoolean("show_moon_phase", false);
    }

    // Clock and calendar apps the widgets open; empty until one is found or chosen

    public static String getClockPackage() {
        return getStringPref("clock_package", "");
    }

    public static void setClockPackage(String packageName) {
        storeStringPref("clock_package", packageName);
    }

    public static String getClockClass() {
        return getStringPref("clock_class", "");
    }

    public static void setClockClass(String className) {
        storeStringPref("clock_class", className);
    }

    public static String getCalPackage() {
        return getStringPref("cal_package", "");
    }

    public static void setCalPackage(String packageName) {
        storeStringPref("cal_package", packageName);
    }

    public static String getCalClass() {
        return getStringPref("cal_class", "");
    }

    public static void setCalClass(String className) {
        storeStringPref("cal_class", className);
    }

    /**
     * Day or night at the place now, from its sunrise and sunset with the device's offset.
     */
    public static boolean isDaytime(Place place) {
        Date now = new Date();
        return new SunriseSunset(Double.parseDouble(place.latitude), Double.parseDouble(place.longitude), now,
                TimeZone.getDefault().getOffset(now.getTime()) / 3600000.0).isDaytime();
    }

    /**
     * Sunrise and sunset at the place on the given day, as clock times at the given offset in
     * hours (e.g. "2" or "5.5"); null where the sun doesn't rise or set that day.
     */
    public static Date getSunrise(Place place, String offset, Date date) {
        return new SunriseSunset(Double.parseDouble(place.latitude), Double.parseDouble(place.longitude), date,
                Double.parseDouble(offset)).getSunrise();
    }

    public static Date getSunset(Place place, String offset, Date date) {
        return new SunriseSunset(Double.parseDouble(place.latitude), Double.parseDouble(place.longitude), date,
                Double.parseDouble(offset)).getSunset();
    }

    // Other names callers use for the members above

    public static boolean getBooleanPref(String key, boolean defValue) { return getBoolPref(key, defValue); }
    public static boolean getBoolean(String key, boolean defValue) { return getBoolPref(key, defValue); }
    public static void storeBooleanPref(String key, boolean value) { storeBoolPref(key, value); }
    public static void setBooleanPref(String key, boolean value) { storeBoolPref(key, value); }
    public static void setBoolean(String key, boolean value) { storeBoolPref(key, value); }
    public static void setPrefBoolean(String key, boolean value) { storeBoolPref(key, value); }
    public static int getStoredInt(String key) { return getIntPref(key); }
    public static void putInt(int value, String key) { storeIntPref(value, key); }
    public static void setIntPref(int value, String key) { storeIntPref(value, key); }
    public static void setInt(int value, String key) { storeIntPref(value, key); }
    public static void setPrefString(String key, String value) { storeStringPref(key, value); }
    public static void setPrefValue(String key, String value) { storeDefaultString(key, value); }
    public static String getAppLanguage() { return getAppLang(); }
    public static String getLanguage() { return getAppLang(); }
    public static boolean getTimeFormat() { return isRemoveHourZero(); }
    public static boolean isUseDefaultLocale() { return isRemoveHourZero(); }
    public static String getWeatherSource() { return getWeatherProvider(); }
    public static String getIconSet() { return getWeatherProvider(); }
    public static int getIconTheme() { return getThemeIconset(); }
    public static int getIconStyle() { return getThemeIconset(); }
    public static int getCounterLimit() { return getLocationCount(); }
    public static int getMainSpinIndex() { return getCurrentSpinIndex(); }
    public static int getFontColor() { return getTextColor(); }
    public static int getShadowColor() { return getTextShadowColor(); }
    public static String getFontFile() { return getWidgetFont(); }
    public static int getTextSize() { return getWidgetTextSize(); }
    public static int getFontSize() { return getWidgetTextSize(); }
    public static int getClockSize() { return getClockFontSize(); }
    public static String getClockType() { return getWidgetClockStyle(); }
    public static String getClockFont() { return getWidgetNewClockStyleFont(); }
    public static boolean isShadowColorEnabled() { return isEnableTextShadow(); }
    public static boolean isTextShadowEnabled() { return isEnableTextShadow(); }
    public static boolean isShowTextShadow() { return isEnableTextShadow(); }
    public static boolean isFixedLayout() { return isFixedWidgetHeight(); }
    public static boolean isCurrentLocationEnabled() { return isGetMyLocation(); }
    public static boolean isShowCityName() { return isShowLocation(); }
    public static boolean isShowLocationName() { return isShowLocation(); }
    public static boolean isHideOnlyCurrentLocationName() { return isShowSecondary(); }
    public static boolean isHideNameOnlyForCurrentLocation() { return isShowSecondary(); }
    public static boolean isShowFullName() { return isShowDetailedAddress(); }
    public static boolean isShowFullLocationName() { return isShowDetailedAddress(); }
    public static boolean isUseDisplayName() { return isShowDetailedAddress(); }
    public static boolean isCityCentered() { return isCenterLocation(); }
    public static boolean isCityNameCentered() { return isCenterLocation(); }
    public static boolean isDaytime() { return isDisplayLocaltime(); }
    public static boolean isShowLocation2() { return isDisplayLocaltime(); }
    public static boolean isUseLocalTime() { return isDisplayLocaltime(); }
    public static boolean isUseLocationTimeZone() { return isDisplayLocaltime(); }
    public static boolean useLocationTimeZone() { return isDisplayLocaltime(); }
    public static boolean isShowAlarm() { return isDisplayAlarm(); }
    public static boolean isShowBattery() { return isDisplayBattery(); }
    public static boolean isShowClock() { return isShowDatetime(); }
    public static boolean isShowUpdateDate() { return isShowDate(); }
    public static boolean isShowWeekNumber() { return isShowWeek(); }
    public static boolean isShowHumidity() { return isShowHumi(); }
    public static boolean isShowLowHigh() { return isShowHilow(); }
    public static boolean isHourlyEveryThreeHours() { return isWidget3HourInterval(); }
    public static String getClockActivity() { return getClockClass(); }
    public static void setClockActivity(String className) { setClockClass(className); }
    public static String getCalendarPackage() { return getCalPackage(); }
    public static void setCalendarPackage(String packageName) { setCalPackage(packageName); }
    public static String getCalendarClass() { return getCalClass(); }
    public static void setCalendarClass(String className) { setCalClass(className); }
    public static String getCalendarActivity() { return getCalClass(); }
    public static void setCalendarActivity(String className) { setCalClass(className); }
}
