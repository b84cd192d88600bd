package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;

import app.model.Bounds;
import app.model.Place;
import app.model.WeatherData2;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.AppRef;
import com.drabeto.weatheradfree.controller.GoogleMapAPI;
import com.drabeto.weatheradfree.controller.SunriseSunset;
import com.drabeto.weatheradfree.model.AWGeoPoint;
import com.drabeto.weatheradfree.model.UrlConnectionHelper;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The app's settings. Values the settings screens edit live in the default shared preferences;
 * internal state (counters, indices, flags, chosen clock and calendar apps) lives in the private
 * "weather_preference" file, which the get/store...Pref helpers use. A key must be read from the
 * store it was written to. Every member is static; getInstance() exists for callers that hold the
 * settings in a field.
 */
public final class WeatherUtils {
    /**
     * Holds no state, so every instance reads the same stores.
     */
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

    /**
     * Android keeps one SharedPreferences object per file name within the process, so fetching it
     * on every call costs little.
     */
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
        // apply updates the in-memory values at once and writes the file in the background, so a
        // read right after already sees the new value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getIntPref(String key) {
        // Zero when the key is missing, the same as a saved zero.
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
        // Parsed on each call; a stored value that isn't a whole number throws
        // NumberFormatException.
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
        // Must be written with putInt, as setThemeIconset does; a text value under this key makes
        // getInt throw ClassCastException.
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
        // Kept in the private file, so it is read and written only through the ...Pref helpers.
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
        // While nothing is stored, the fallback color is looked up in resources on each call.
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
        // Same rule as getTempUnit: a stored value that isn't a whole number throws.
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
        // The offset is in hours and includes any daylight saving in force now. For example, a
        // zone at +5:30 gives 19800000 / 3600000.0 = 5.5. Empty or non-numeric coordinates throw
        // NumberFormatException.
        return new SunriseSunset(Double.parseDouble(place.latitude), Double.parseDouble(place.longitude), now,
                TimeZone.getDefault().getOffset(now.getTime()) / 3600000.0).isDaytime();
    }

    /**
     * Sunrise and sunset at the place on the given day, as clock times at the given offset in
     * hours (e.g. "2" or "5.5"); null where the sun doesn't rise or set that day.
     */
    public static Date getSunrise(Place place, String offset, Date date) {
        // offset must be a plain decimal such as "5.5"; a form like "+05:30" throws
        // NumberFormatException.
        return new SunriseSunset(Double.parseDouble(place.latitude), Double.parseDouble(place.longitude), date,
                Double.parseDouble(offset)).getSunrise();
    }

    public static Date getSunset(Place place, String offset, Date date) {
        return new SunriseSunset(Double.parseDouble(place.latitude), Double.parseDouble(place.longitude), date,
                Double.parseDouble(offset)).getSunset();
    }

    // Weather, place and time-zone services. Each service's base URL is a setting whose default
    // is the public host; runs and tests point them at the stand-in server.

    public static String getServiceUrl(String service) {
        // A null service throws NullPointerException; any unknown name gets the WorldWeatherOnline
        // URL.
        switch (service) {
            case "Foreca":
                return defaults().getString("foreca_url", "http://apitest.foreca.net");
            case "MyWeather2.com":
                return defaults().getString("myweather2_url", "http://www.myweather2.com");
            case "maps":
                return defaults().getString("maps_url", "https://maps.googleapis.com");
            default:
                return defaults().getString("wwo_url", "https://api.worldweatheronline.com");
        }
    }

    /**
     * Fetches and parses the place's weather from the given provider; null when the request or
     * the parse fails. useDeviceZone (the first place, when it is the device's own location) makes
     * the parsers take the device's time zone. The parsed place, filled from the response, is
     * returned as currentPlace.
     */
    public static WeatherData2 fetchWeather(boolean manual, Place place, String provider, boolean useDeviceZone) {
        // The device zone applies only while my-location is enabled.
        useDeviceZone = useDeviceZone && isGetMyLocation();
        // The comma is percent-encoded for the two JSON services, so "48.2,16.37" goes out as
        // "48.2%2C16.37". Foreca gets lat and lon as separate raw parameters.
        String query = place.latitude + "," + place.longitude;
        try {
            WeatherData2 weatherData;
            if (provider.equals("Foreca")) {
                String xml = UrlConnectionHelper.performGetRequest(getServiceUrl(provider)
                        + "/showdata.php?lat=" + place.latitude + "&lon=" + place.longitude);
                if (xml == null) return null;
                WeatherXmlHandler handler = new WeatherXmlHandler(place, useDeviceZone);
                parseXml(xml, handler);
                weatherData = handler.weatherData;
                weatherData.currentPlace = handler.location;
            } else if (provider.equals("MyWeather2.com")) {
                String json = UrlConnectionHelper.performGetRequest(getServiceUrl(provider)
                        + "/developer/forecast.ashx?output=json&query=" + URLEncoder.encode(query, "UTF-8"));
                if (json == null) return null;
                WeatherJsonParser parser = new WeatherJsonParser(json, place, useDeviceZone);
                weatherData = parser.parse();
                // A null parse result passes straight through as null.
                if (weatherData != null) weatherData.currentPlace = parser.location;
            } else {
                String json = UrlConnectionHelper.performGetRequest(getServiceUrl(provider)
                        + "/premium/v1/weather.ashx?format=json&num_of_days=7&tp=3&q=" + URLEncoder.encode(query, "UTF-8"));
                if (json == null) return null;
                WeatherParser parser = new WeatherParser(json, place, useDeviceZone);
                weatherData = parser.parse();
                // An error answer (e.g. an unknown place) gives no days and so no weather.
                if (weatherData.getDays().isEmpty()) return null;
                weatherData.currentPlace = parser.location;
            }
            return weatherData;
        } catch (Exception e) {
            Log.e("fetchWeather", "", e);
        }
        return null;
    }

    /**
     * Places whose name matches, from the geocoding service: name is the first address part,
     * country the formatted address. Empty when nothing matches; null when the request fails.
     */
    public static List findLocationsByName(String name) throws Exception {
        // Unlike the other fetches, JSON errors and a null name are thrown to the caller. The
        // language follows the process default locale, which LocaleContextWrapper.wrap may have
        // set.
        String json = UrlConnectionHelper.performGetRequest(getServiceUrl("maps")
                + "/maps/api/geocode/json?sensor=false&language=" + Locale.getDefault().getLanguage()
                + "&address=" + URLEncoder.encode(name.trim(), "UTF-8"));
        if (json == null) return null;
        List places = new ArrayList();
        JSONObject root = new JSONObject(json);
        // Any other status, such as ZERO_RESULTS, leaves the list empty rather than null.
        if (root.getString("status").equalsIgnoreCase("OK")) {
            JSONArray results = root.getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);
                JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
                // getString also accepts the numeric lat and lng and returns them as text, so 48.2
                // becomes "48.2".
                places.add(new Place(location.getString("lat"), location.getString("lng"),
                        result.getJSONArray("address_components").getJSONObject(0).getString("long_name"),
                        result.getString("formatted_address")));
            }
        }
        return places;
    }

    /**
     * The place at the coordinates, named by the geocoding service (or the device's geocoder when
     * the service gives nothing); a Place with empty coordinates when neither knows it.
     */
    public static Place reverseGeocode(String latitude, String longitude) {
        AWGeoPoint point = new GoogleMapAPI().getGeoLocationInfoByPoint(latitude, longitude);
        // An empty latitude marks an answer that carries no place.
        if (point == null || point.getLatitude().equals(""))
            return new Place();
        return new Place(latitude, longitude, point.getLocation(), point.getDetailedAddress());
    }

    /**
     * The place's raw offset (minimum) and DST offset (maximum) in hours now, from the time-zone
     * service; null when the request or the parse fails.
     */
    public static Bounds fetchTimeZone(Place place) {
        try {
            String xml = UrlConnectionHelper.performGetRequest(getServiceUrl("maps")
                    + "/maps/api/timezone/xml?sensor=false&timestamp=" + (System.currentTimeMillis() / 1000)
                    + "&location=" + place.latitude + "," + place.longitude);
            // Checking the status first means error answers are never parsed.
            if (xml == null || !xml.contains("<status>OK</status>")) return null;
            TimeZoneXmlHandler handler = new TimeZoneXmlHandler();
            parseXml(xml, handler);
            return handler.timeZone;
        } catch (Exception e) {
            Log.e("fetchTimeZone", "", e);
        }
        return null;
    }

    /**
     * The handlers match elements by local name, so the parser is namespace-aware.
     */
    private static void parseXml(String xml, DefaultHandler handler) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
    }

    // Calendars and events for the widgets

    /**
     * Ids of the calendars chosen in the calendar list, as CalendarCheckListener stores them
     * ("3,7,"); empty when none is chosen.
     */
    private static String getCalendarList() {
        return getStringPref("calendar_list", "");
    }

    /**
     * The device's calendars as rows of the calendar list: startTime is the calendar id, title its
     * name, message its account (rows come grouped by account) and active whether it is chosen.
     */
    public static java.util.ArrayList<app.model.Alert> getEventCalendars() {
        java.util.ArrayList<app.model.Alert> calendars = new java.util.ArrayList<app.model.Alert>();
        // split drops trailing empty strings, so "3,7," gives ["3", "7"], while "" gives [""],
        // which matches no id.
        java.util.List<String> chosen = java.util.Arrays.asList(getCalendarList().split(","));
        String[] projection = {android.provider.CalendarContract.Calendars._ID,
                android.provider.CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                android.provider.CalendarContract.Calendars.ACCOUNT_NAME};
        // Needs calendar read permission; without it the resolver throws SecurityException to the
        // caller.
        android.database.Cursor cursor = AppRef.context.getContentResolver().query(
                android.provider.CalendarContract.Calendars.CONTENT_URI, projection, null, null,
                android.provider.CalendarContract.Calendars.ACCOUNT_NAME + " ASC");
        // When the resolver returns no cursor, the list is empty.
        if (cursor == null) return calendars;
        try {
            while (cursor.moveToNext()) {
                app.model.Alert calendar = new app.model.Alert();
                // Columns are read by position, so this order must follow the projection.
                calendar.startTime = cursor.getLong(0);
                calendar.title = cursor.getString(1);
                calendar.message = cursor.getString(2);
                // Compared as text, so id 3 matches the stored "3".
                calendar.active = chosen.contains(String.valueOf(calendar.startTime));
                calendars.add(calendar);
            }
        } finally {
            cursor.close();
        }
        return calendars;
    }

    /**
     * Event instances between start and end (ms) in the chosen calendars, earliest first, as
     * Condition records (see Condition for the field use). Empty when no calendar is chosen.
     */
    public static java.util.ArrayList<app.model.Condition> getCalendarEvents(long start, long end) {
        java.util.ArrayList<app.model.Condition> events = new java.util.ArrayList<app.model.Condition>();
        java.util.ArrayList<String> ids = new java.util.ArrayList<String>();
        // Skips the empty entry left by the trailing comma, or by an empty setting.
        for (String id : getCalendarList().split(",")) {
            if (!id.equals("")) ids.add(id);
        }
        if (ids.isEmpty()) return events;

        // One placeholder per id, with the ids bound as arguments; two chosen calendars give
        // "calendar_id IN (?,?)".
        StringBuilder selection = new StringBuilder(android.provider.CalendarContract.Instances.CALENDAR_ID + " IN (");
        for (int i = 0; i < ids.size(); i++) {
            selection.append(i == 0 ? "?" : ",?");
        }
        selection.append(")");
        android.net.Uri.Builder builder = android.provider.CalendarContract.Instances.CONTENT_URI.buildUpon();
        // The Instances URI takes the range as two path segments, begin then end, in milliseconds.
        android.content.ContentUris.appendId(builder, start);
        android.content.ContentUris.appendId(builder, end);
        String[] projection = {android.provider.CalendarContract.Instances.EVENT_ID,
                android.provider.CalendarContract.Instances.TITLE,
                android.provider.CalendarContract.Instances.EVENT_LOCATION,
                android.provider.CalendarContract.Instances.ALL_DAY,
                android.provider.CalendarContract.Instances.BEGIN,
                android.provider.CalendarContract.Instances.END};
        android.database.Cursor cursor = AppRef.context.getContentResolver().query(builder.build(), projection,
                selection.toString(), ids.toArray(new String[0]),
                android.provider.CalendarContract.Instances.BEGIN + " ASC");
        if (cursor == null) return events;
        try {
            while (cursor.moveToNext()) {
                app.model.Condition event = new app.model.Condition();
                // Read by position in projection order; ALL_DAY comes back as 1 or 0.
                event.updatedAt = cursor.getLong(0);
                event.description = cursor.getString(1);
                event.iconCode = cursor.getString(2);
                event.code = cursor.getInt(3);
                event.sunrise = cursor.getLong(4);
                event.sunset = cursor.getLong(5);
                events.add(event);
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    /**
     * The layer the radar screen's map shows (the embed's overlay name).
     */
    public static String getRadarOverlay() {
        return defaults().getString("radar_overlay", "radar");
    }

    /**
     * Default store, where the home screen keeps askBeforeOpenMap and confirmBeforeExit.
     */
    public static void putBoolean(String key, boolean value) {
        // Unlike storeBoolPref this writes the default store, so the value must be read from
        // there, as isAskBeforeOpenMap does.
        defaults().edit().putBoolean(key, value).apply();
    }

    public static boolean isAskBeforeOpenMap() {
        return defaults().getBoolean("askBeforeOpenMap", true);
    }

    /**
     * The older my-location screen's map zoom: true shows the streets (18), false the city (10).
     */
    public static boolean useDetailedZoom() {
        return defaults().getBoolean("detailed_zoom", false);
    }
}
