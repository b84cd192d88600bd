/*
 * Reads and writes the weather app's settings and saved state through Android SharedPreferences,
 * which it keeps in two stores. The default shared preferences hold user options such as units,
 * theme, colors and widget display toggles. A private store named by APP_PREFERENCE holds run-time
 * state such as alert texts, change flags, the last location and launch counts. Callers take the
 * shared instance from getInstance and use its getters and setters; nothing is cached on the
 * instance, so each call reopens its store through AppRef.getContext(), and each setter commits at
 * once. A key must be read from the store and with the type it was written with, or the read sees
 * the fallback or throws ClassCastException.
 */
package com.drabeto.weatheradfree.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.drabeto.weatheradfree.R;

/**
 * Holds no values of its own: every getter supplies its own fallback for a missing key, and every
 * setter writes straight through to one of the two stores. A second instance would therefore see
 * exactly the same data as the one from getInstance.
 */
public class AppSharedPreferences {
	/**
	 * Created lazily by the first getInstance call and kept for the life of the process.
	 */
	private static AppSharedPreferences m_Instance = null;
	/**
	 * Overwritten with the default store on every getter call, so it holds whichever store was
	 * fetched last and is shared by all threads. The private helpers at the end declare a local of
	 * the same name, which hides this field inside them.
	 */
	private static SharedPreferences preferences;
	/**
	 * File name of the private store; every private helper opens it with Context.MODE_PRIVATE, so
	 * values kept under these keys are separate from the default store even when a key name
	 * matches.
	 */
	private static final String APP_PREFERENCE = "weather_preference";
	/**
	 * Key names for both stores. Which store a key lives in is fixed by the methods that use it,
	 * not by this list, so a new accessor must use the same store for its getter and its setter.
	 */
	private static final String KEY_CAL_PACKAGE = "cal_package";
	private static final String KEY_CAL_CLASS = "cal_class";
	private static final String KEY_APP_THEME = "theme";
	private static final String KEY_DATE_FORMAT = "get_date_format";
	private static final String KEY_SHOW_HOURLY = "show_hourly_forecast";
	private static final String KEY_TEXT_COLOR = "text_color";
	private static final String KEY_TEXT_SHADOW_COLOR = "text_shadow_color";
	private static final String KEY_WG_BG_COLOR = "widget_bg_color";
	private static final String KEY_ALERT_NOW_TIME = "alert_now_time";
	private static final String KEY_ALERT_NOW = "alert_now";
	private static final String KEY_ALERT_DAY1_TIME = "alert_day1_time";
	private static final String KEY_ALERT_DAY1 = "alert_day1";
	private static final String KEY_DARK_BACKGROUND = "dark_background";
	private static final String KEY_APPRATER_LAUNCH_COUNT = "apprater_launch_count";
	private static final String KEY_APPRATER_DATE_F_LAUNCH = "apprater_date_firstlaunch";
	private static final String KEY_APPRATER_DONTSHOW= "apprater_dontshowagain";
	private static final String KEY_FIRST_RUN = "first_run";
	/**
	 * Kept apart from KEY_FIRST_RUN so that this first-run flag can be reset without touching the
	 * general one; both read as true until written.
	 */
	private static final String KEY_FIRST_RUN_V = "first_run_v450";
	private static final String KEY_STYLE_CHANGED = "style_changed";
	private static final String KEY_PROVIDER_CHANGED = "provider_changed";
	private static final String KEY_TIMEZONE_CHANGED = "timezone_changed";
	private static final String KEY_LANG_CHANGED = "lang_changed";
	private static final String KEY_THEME_CHANGED = "theme_changed";
	private static final String KEY_WEATHER_CHANGED = "weather_changed";
	private static final String KEY_LAST_LAT = "last_lat";
	private static final String KEY_LAST_LON = "last_lon";
	private static final String KEY_LAST_LOCA_TIME = "last_loc_time";
	private static final String KEY_LAST_ENFORCE_UPDATE = "last_enforce_update";
	private static final String KEY_LAST_SERVICE_UPDATE = "last_service_update";
	private static final String KEY_NEW_LOCATION = "new_location";
	private static final String KEY_LOCATION_COUNT = "location_count";
	private static final String KEY_ALERT_SOUND = "alert_sound";
	private static final String KEY_ALERT_SOUND_TITLE = "alert_sound_title";
	private static final String KEY_CLOCK_PACKAGE = "clock_package";
	private static final String KEY_CLOCK_NAME = "clock_app_name";
	private static final String KEY_CLOCK_CLASS = "clock_class";
	private static final String KEY_CAL_NAME = "cal_app_name";
	/**
	 * The value under this key is a text "true" or "false" rather than a boolean, so it must be
	 * written and compared as a string.
	 */
	private static final String KEY_PREF_CHANGED = "preferences_Changes";
	private static final String KEY_AUTO_LOC_REQ = "auto_loc_request";
	private static final String KEY_IS_GEOCODER = "is_geocoder";
	private static final String KEY_CURRENT_SPIN_INDEX = "current_spin_index";
	private static final String KEY_CURRENT_PAGE_INDEX = "current_page_index";
	private static final String KEY_CURRENT_ANONY_SPIN_INDEX = "current_anony_spin_index";
	private static final String KEY_ALL_COND = "all_cond";
	private static final String KEY_ALERT_LIST = "alert_list";
	private static final String KEY_ALERT_LIST_NAMES = "alert_list_name";
	private static final String KEY_WIDGET_STYLE = "widget_style";
	private static final String KEY_BATTERY_LEVEL = "battery_level";
	private static final String KEY_ITEM_ADDED = "item_added";
	private static final String KEY_OPEN_PROVIDER = "open_provider";
	
	// Keys
	private static final String KEY_TEMP_FMT= "temp_unit";
	private static final String KEY_CLOCK_FONT_SIZE= "clock_font_size";
	private static final String KEY_WIND_UNIT= "wind_unit";
	private static final String KEY_PRESSURE_UNIT= "pressure_unit";
	private static final String KEY_APP_LANG= "app_lang";
	private static final String KEY_USE_24_HRS= "use_24_hrs";
	private static final String KEY_ENABLE_TEXT_SHADOW= "enable_text_shadow";
	private static final String KEY_ENABLE_ALERT= "enableAlert";
	private static final String KEY_ENABLE_SOUND_ALERT= "enableSoundAlert";
	private static final String KEY_ENABLE_VIBRATION_ALERT= "enableVibrationAlert";
	private static final String KEY_TEMP_STATUS= "temp_statusbar";
	private static final String KEY_UPDATE_INTERVAL= "updates_interval";
	private static final String KEY_AUTO_GET_LOC= "get_my_location";
	/**
	 * isUpdateTimeframe reads the same key text as a literal, so renaming this constant alone
	 * would not move that read.
	 */
	private static final String KEY_UPDATE_TIMEFRAME= "update_timeframe";
	private static final String KEY_TIME_FROM= "from_time";
	private static final String KEY_TIME_TO= "to_time";
	private static final String KEY_WIFI= "wifi_only_updates";
	private static final String KEY_Roaming= "roaming_updates";
	private static final String KEY_WIFI_AUTO= "wifi_only_updates_auto";
	private static final String KEY_Roaming_AUTO= "roaming_updates_auto";
	private static final String KEY_UPDATE_ON_STARTUP= "updateOnStartup";
	private static final String KEY_ALLOW_ANIMATION= "allow_animation";
	private static final String KEY_FIXED_WIDGET_HEIGHT= "fixed_widget_height";
	private static final String KEY_WIDGET_FONT= "widget_font";
	private static final String KEY_SHOW_FEELS_LIKE= "show_feels_like";
	private static final String KEY_SHOW_DATETIME_NX1= "show_datetime_nx1";
	private static final String KEY_SHOW_MOONPHASE= "show_moon_phase";
	private static final String KEY_DISPLAY_LOCALTIME= "display_localtime";
	private static final String KEY_DISPLAY_ALARM= "display_alarm";
	private static final String KEY_DISPLAY_BATTERY= "display_battery";
	private static final String KEY_ASK_MAP_OPEN= "askBeforeOpenMap";
	private static final String KEY_WEATHER_PROVIDER= "weather_provider";
	private static final String KEY_THEME_ICONSET= "theme_iconset";
	private static final String KEY_DONT_USE_GPS= "dont_use_gps";
	private static final String KEY_TRANS_BG= "trans_background";
	private static final String KEY_REMOVE_ZERO= "remove_hour_zero";
	private static final String KEY_SHOW_WEEK= "show_week";
	private static final String KEY_SHOW_HUMI= "show_humi";
	private static final String KEY_SHOW_PRESSURE= "show_pressure";
	private static final String KEY_SHOW_DATE= "show_date";
	private static final String KEY_SHOW_WIND= "show_wind";
	private static final String KEY_SHOW_HILOW= "show_hilow";
		
	// Values
	private static final String DEFAULT_ALERT_DAY1 = "";
	/**
	 * Fallback text returned when no alert time has been saved; it is a fixed timestamp in
	 * year/month/day hour:minute form, distinct from any saved time.
	 */
	private static final String DEFAULT_ALERT_DAY1_TIME = "2000/1/1 1:00";
	
	/**
	 * An empty string means no current-conditions alert has been stored.
	 */
	private static final String DEFAULT_ALERT_NOW = "";
	private static final String DEFAULT_ALERT_NOW_TIME = "2000/1/1 1:00";
	
    /**
     * Synchronized on the class, so two threads calling this for the first time at once cannot
     * each create an instance and hand out different objects.
     */
    public static synchronized AppSharedPreferences getInstance() {
        if (m_Instance == null) {
            m_Instance = new AppSharedPreferences();
        }
        return m_Instance;
    }	
    
	public boolean alertEnabled()
	{
        // Alerts count as enabled until the user turns them off; the sound and vibration switches
        // below follow the same default-true rule.
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	return preferences.getBoolean(KEY_ENABLE_ALERT, true);
    }
	
	public boolean alertSoundEnabled()
	{
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	return preferences.getBoolean(KEY_ENABLE_SOUND_ALERT, true);
    }
	
	public boolean alertVibrationEnabled()
	{
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	return preferences.getBoolean(KEY_ENABLE_VIBRATION_ALERT, true);
    }	
	
	public boolean toggleTempStatus()
	{
        // Reads the status-bar temperature switch, true when unset; despite the method name
        // nothing is flipped or written.
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	return preferences.getBoolean(KEY_TEMP_STATUS, true);
    }	
	
	public int getUpdateInterval()
    {
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
        // The interval is saved as text and parsed here, so "30" when unset gives 30; any stored
        // text that is not a plain integer makes this throw NumberFormatException.
        return Integer.parseInt(preferences.getString(KEY_UPDATE_INTERVAL, "30"));
    }
	
	public int getClockFontSize()
	{
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	// Parsed from text like the update interval; unset gives 45, and non-numeric text throws
    	// NumberFormatException.
    	return Integer.parseInt(preferences.getString(KEY_CLOCK_FONT_SIZE, "45"));
    }

	public boolean AutoLocation()
	{
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	// Automatic location lookup is on by default.
    	return preferences.getBoolean(AppSharedPreferences.KEY_AUTO_GET_LOC, true);
    }
	
	public boolean isUpdateTimeframe()
	{
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	// Whether updates are limited to the window from getUpdateFromTime to getUpdateToTime; off
    	// when unset.
    	return preferences.getBoolean("update_timeframe", false);        
    }
	
	public String getUpdateFromTime()
	{
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	// Both window ends are kept as "HH:mm" text; unset, the window runs from "06:00" to
    	// "00:00", and any comparison is up to the caller.
    	return preferences.getString(KEY_TIME_FROM, "06:00");        
    }
	
	public String getUpdateToTime()
	{
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	return preferences.getString(KEY_TIME_TO, "00:00");        
    }	
	
    public void setWindUnit(String unit) {  
    	// Written to the default store, the same one getWindUnit reads, so a set is visible to the
    	// next get.
    	setStringDefaultPreferences(KEY_WIND_UNIT, unit);
    }

    public String getWindUnit() {
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
        // Returns "mph" until a unit has been saved.
        return preferences.getString(KEY_WIND_UNIT, "mph");
    }
	 
    public void setPressureUnit(String unit) {  
    	setStringDefaultPreferences(KEY_PRESSURE_UNIT, unit);
    }
    public String getPressureUnit() {
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
        // Returns "hPa" until a unit has been saved.
        return preferences.getString(KEY_PRESSURE_UNIT, "hPa");
    }
    
    public void setAppLang(String lang) {  
    	setStringDefaultPreferences(KEY_APP_LANG, lang);
    }
    public String getAppLang() {
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
        // Returns null, not a language code, when no language has been chosen, so callers must
        // check for null before using the value.
        return preferences.getString(KEY_APP_LANG, null);
    }
	
    public void setAppTheme(String theme) {  
    	setStringDefaultPreferences(KEY_APP_THEME, theme);
    }
    public String getAppTheme() {
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
        // Returns "light" until a theme has been saved.
        return preferences.getString(KEY_APP_THEME, "light");
    }
    
    public int getTempFmt() {
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
        // Temperature format kept as a numeric string, which the app's settings set to 0 for
        // Celsius and 1 for Fahrenheit; the callers here take 1 as Celsius, so the value is
        // turned over, as setTempFmt does when storing. Text that is not an integer makes this
        // call throw NumberFormatException.
        return 1 - Integer.parseInt(preferences.getString(KEY_TEMP_FMT, "0"));
	} 
        
    /**
     * Turns the value over the same way getTempFmt does, so the two cancel: setTempFmt("1") stores
     * "0", and getTempFmt then returns 1 - 0 = 1. The argument must be integer text, or parseInt
     * throws NumberFormatException and nothing is stored.
     */
    public void setTempFmt(String c) {  
    	setStringDefaultPreferences(KEY_TEMP_FMT, String.valueOf(1 - Integer.parseInt(c)));
    }
    
    public boolean OnlyWifi()
	{
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	// Wi-Fi-only updates are off and roaming updates on by default; the "Auto" pair below
    	// keeps the same two choices under separate keys.
    	return preferences.getBoolean(AppSharedPreferences.KEY_WIFI, false);
    }
    
    public boolean UpdateInRoaming()
	{
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	return preferences.getBoolean(AppSharedPreferences.KEY_Roaming, true);
    }
    
    public boolean OnlyWifiAuto()
	{
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	return preferences.getBoolean(AppSharedPreferences.KEY_WIFI_AUTO, false);
    }
    
    public boolean UpdateInRoamingAuto()
	{
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	return preferences.getBoolean(AppSharedPreferences.KEY_Roaming_AUTO, true);
    }

	public boolean isUpdateOnStartup() {        
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	// Off when unset, so no update is asked for at startup until the user enables it.
    	return preferences.getBoolean(KEY_UPDATE_ON_STARTUP, false);
    }
	
	public boolean allowAnimation() {        
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	return preferences.getBoolean(KEY_ALLOW_ANIMATION, true);
    }
	
	public boolean fixedWidgetHeight() {
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	// Off when unset, so the widget height is not fixed by default.
    	return preferences.getBoolean(KEY_FIXED_WIDGET_HEIGHT, false);
    }
	
    public String getWidgetFont() {
    	preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	// Returns a font file name, "Helvetica.ttf" when unset; loading the file is left to the
    	// caller.
    	return preferences.getString(KEY_WIDGET_FONT, "Helvetica.ttf");
    }
    
    public boolean showFeelsLike()
	{
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	return preferences.getBoolean(AppSharedPreferences.KEY_SHOW_FEELS_LIKE, true);
    }
    
    public boolean is24Hours(){
    	// Set default value from phone settings at first run
    	preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());    	
    	// The fallback from DateServices.is24TimeFormat() is computed on every call, even when a
    	// value is stored, and nothing is written, so the stored key stays absent and the result
    	// keeps following the phone setting until the user saves a choice.
    	return preferences.getBoolean(KEY_USE_24_HRS, DateServices.is24TimeFormat());
    }
    
    public boolean enableTextShadow() {
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
        return preferences.getBoolean(KEY_ENABLE_TEXT_SHADOW, true);
    }
    
    public boolean showDateTimeNx1(){
    	preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
        // The display toggles from here down to displayBatteryLevel all read the default store and
        // return true when unset, except the hourly forecast and moon phase, which return false.
        return preferences.getBoolean(AppSharedPreferences.KEY_SHOW_DATETIME_NX1, true);
    }
    
    public boolean showHourlyForecast() {
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
        return preferences.getBoolean(AppSharedPreferences.KEY_SHOW_HOURLY, false);
    }
    
    public boolean showMoonPhase() {
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
        return preferences.getBoolean(AppSharedPreferences.KEY_SHOW_MOONPHASE, false);
    }
    
    public boolean displayLocalTime()
	{
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	return preferences.getBoolean(AppSharedPreferences.KEY_DISPLAY_LOCALTIME, true);
    }
    
    public boolean displayNextAlarm()
	{
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	return preferences.getBoolean(AppSharedPreferences.KEY_DISPLAY_ALARM, true);
    }
    
    public boolean displayBatteryLevel()
	{
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	return preferences.getBoolean(AppSharedPreferences.KEY_DISPLAY_BATTERY, true);
    }
    
    public boolean isAskBeforeOpenMap() {        
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	// True when unset; setAskBeforeOpenMap writes the same default-store key, so its value
    	// takes effect on the next read.
    	return preferences.getBoolean(KEY_ASK_MAP_OPEN, true);
    }
    
    public void setAskBeforeOpenMap(boolean ask)
	{
		// The commit result that setBooleanDefaultPreferences returns is not passed on to the
		// caller.
		setBooleanDefaultPreferences(KEY_ASK_MAP_OPEN, ask);
	}
    
    public String getWeatherProvider(){
    	preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());    	
    	// Unset, it is the first provider, as app/core/WeatherUtils reads it.
    	return preferences.getString(KEY_WEATHER_PROVIDER, "WorldWeatherOnline.com");
    }
    
    public void setWeatherProvider(String wp)
	{
		// Stored as provider text in the default store; getWeatherProvider reads it back, with
		// "WorldWeatherOnline.com" when unset.
		setStringDefaultPreferences(KEY_WEATHER_PROVIDER, wp);
	}
    
    public int getIconSet(){
    	preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());    	
    	// Icon set number, 1 when unset. It must be stored as an int, which setIconSet does; if
    	// the key held text instead, getInt would throw ClassCastException.
    	return preferences.getInt(KEY_THEME_ICONSET, 1);
    }
    
    public void setIconSet(int is)
	{
		setIntDefaultPreferences(KEY_THEME_ICONSET, is);
	}

    public String getAlertNow()
	{
    	// The alert texts and their times live in the private store, not the default one, so they
    	// are not among the user settings.
    	return getStringPreferences(KEY_ALERT_NOW, DEFAULT_ALERT_NOW);
    }
    
    public void setAlertNow(String strAlert) {
    	setStringPreferences(KEY_ALERT_NOW, strAlert);
    }
    
    public String getAlertNowTime() {
    	// Returns the fixed fallback timestamp until setAlertNowTime has saved a time.
    	return getStringPreferences(KEY_ALERT_NOW_TIME, DEFAULT_ALERT_NOW_TIME);
    }
    
    public void setAlertNowTime(String strAlertTime) {
    	setStringPreferences(KEY_ALERT_NOW_TIME, strAlertTime);
    }
    
    public String getAlertDay1() {
    	return getStringPreferences(KEY_ALERT_DAY1, DEFAULT_ALERT_DAY1);
    }
    
    public void setAlertDay1(String strAlert) {
    	setStringPreferences(KEY_ALERT_DAY1, strAlert);
    }
    
    public String getAlertDay1Time() {
    	// Same fallback rule as getAlertNowTime, kept under a separate key for the next-day alert.
    	return getStringPreferences(KEY_ALERT_DAY1_TIME, DEFAULT_ALERT_DAY1_TIME);
    }
    
    public void setAlertDay1Time(String strAlertTime) {
    	setStringPreferences(KEY_ALERT_DAY1_TIME, strAlertTime);
    }
	
	// Check if user select not to use gps provider
	public boolean DontUseGps()
	{
        preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());

    	// False when unset, so GPS may be used unless the user opted out.
    	return preferences.getBoolean(AppSharedPreferences.KEY_DONT_USE_GPS, false);
    	
    }
    
	// First Run Operations
	
    public boolean isFirstRun() {
    	// True until setFirstRun(false) is written, so a fresh install or cleared data reads as a
    	// first run.
    	return getBooleanPreferences(KEY_FIRST_RUN, true);
    }
    
    public void setFirstRun(boolean value) {    	
    	setBooleanPreferences(KEY_FIRST_RUN, value);
    }
    
    public boolean isRaterDontShow() {
    	// False until the user opts out of the rating prompt through setRaterDontShow(true).
    	return getBooleanPreferences(KEY_APPRATER_DONTSHOW, false);
    }
    
    public void setRaterDontShow(boolean value) {    	
    	setBooleanPreferences(KEY_APPRATER_DONTSHOW, value);
    }
    
    public long getAppLaunchCount() {
    	// Zero when unset; there is no increment here, so counting a launch takes a
    	// getAppLaunchCount followed by setAppLaunchCount with the larger value.
    	return getLongPreferences(KEY_APPRATER_LAUNCH_COUNT, 0);
    }
    
    public void setAppLaunchCount(long count) {    	
    	setLongPreferences(KEY_APPRATER_LAUNCH_COUNT, count);
    }
    
    public long getAppFirstLaunch() {
    	// Zero when unset, so 0 means no first-launch time has been recorded yet.
    	return getLongPreferences(KEY_APPRATER_DATE_F_LAUNCH, 0);
    }
    
    public void setAppFirstLaunch(long date) {    	
    	setLongPreferences(KEY_APPRATER_DATE_F_LAUNCH, date);
    }
    
    public boolean isGeoCoder() {
    	// False until setGeoCoder(true) is written.
    	return getBooleanPreferences(KEY_IS_GEOCODER, false);
    }
    
    public void setGeoCoder(boolean value) {    	
    	setBooleanPreferences(KEY_IS_GEOCODER, value);
    }
    
      
    public boolean isFirstRunV() {
    	// True until setFirstRunV(false) is written, independently of isFirstRun.
    	return getBooleanPreferences(KEY_FIRST_RUN_V, true);
    }
    
    public void setFirstRunV(boolean value) {    	
    	setBooleanPreferences(KEY_FIRST_RUN_V, value);
    }
    
    
    // Notification for Changed Operations

    public boolean styleChanged() {        
    	// Each change flag from here to setNewLocation is a private-store boolean that reads false
    	// until set; it stays true until its setter writes false again, so whoever handles the
    	// change must clear it.
    	return getBooleanPreferences(KEY_STYLE_CHANGED, false);
    }
    
    public void setStyleChanged(boolean value) {    	
    	setBooleanPreferences(KEY_STYLE_CHANGED, value);
    }
    
    public boolean providerChanged() {        
    	return getBooleanPreferences(KEY_PROVIDER_CHANGED, false);
    }
    
    public void setProviderChanged(boolean value) {    	
    	setBooleanPreferences(KEY_PROVIDER_CHANGED, value);
    }
    
    public boolean timezoneChanged() {        
    	return getBooleanPreferences(KEY_TIMEZONE_CHANGED, false);
    }
    
    public void setTimezoneChanged(boolean value) {    	
    	setBooleanPreferences(KEY_TIMEZONE_CHANGED, value);
    }

    public boolean languageChanged() {        
    	return getBooleanPreferences(KEY_LANG_CHANGED, false);
    }
    
    public void setLanguageChanged(boolean value) {    	
    	setBooleanPreferences(KEY_LANG_CHANGED, value);
    }
    
    public boolean themeChanged() {        
    	return getBooleanPreferences(KEY_THEME_CHANGED, false);
    }
    
    public void setThemeChanged(boolean value) {    	
    	setBooleanPreferences(KEY_THEME_CHANGED, value);
    }

    public boolean weatherChanged() {        
    	return getBooleanPreferences(KEY_WEATHER_CHANGED, false);    	
    }
    
    public void setWeatherChanged(boolean value) {    	
    	setBooleanPreferences(KEY_WEATHER_CHANGED, value);
    }
    
    public boolean isNewLocation() {
    	return getBooleanPreferences(KEY_NEW_LOCATION, false);
    }
    
    public void setNewLocation(boolean value) {    	
    	setBooleanPreferences(KEY_NEW_LOCATION, value);
    }
  
    // Application Clock package name
	
    public String getClockPackage(){
    	// An empty string means no clock app has been chosen; the name and class below use the
    	// same convention.
    	return getStringPreferences(KEY_CLOCK_PACKAGE, "");
    }
    
    public void setClockPackage(String strClockPackage) {
    	setStringPreferences(KEY_CLOCK_PACKAGE, strClockPackage);
    }
    
    public String getClockAppName(){
    	return getStringPreferences(KEY_CLOCK_NAME, "");
    }
    
    public void setClockAppName(String strClockApp) {
    	setStringPreferences(KEY_CLOCK_NAME, strClockApp);
    }
    
    public String getCalAppName(){
    	return getStringPreferences(KEY_CAL_NAME, "");
    }
    
    public void setCalAppName(String strCalApp) {
    	setStringPreferences(KEY_CAL_NAME, strCalApp);
    }
  
    // Application Clock class name

    public String getClockClass(){
    	return getStringPreferences(KEY_CLOCK_CLASS, "");
    }
    
    public void setClockClass(String strClockClass) {
    	setStringPreferences(KEY_CLOCK_CLASS, strClockClass);
    }
    
    // Preferences Changes
    
    public String getPreferencesChanged(){
    	// Kept as text with "false" as the fallback, so callers compare strings rather than
    	// booleans.
    	return getStringPreferences(KEY_PREF_CHANGED, "false");
    }
    
    public void setPreferencesChanged(String strPrefChanged) {
    	setStringPreferences(KEY_PREF_CHANGED, strPrefChanged);
    }
    
    // Auto Location Request
    
    public String getAutoLocRequest(){
    	// Same string form as getPreferencesChanged: "false" when unset.
    	return getStringPreferences(KEY_AUTO_LOC_REQ, "false");
    }
    
    public void setAutoLocRequest(String strAutoLocReq) {
    	setStringPreferences(KEY_AUTO_LOC_REQ, strAutoLocReq);
    }
    
    // Application Calendar package name
	
    public String getCalPackage(){
    	// Empty when no calendar app has been chosen; getCalClass below follows the same rule.
    	return getStringPreferences(KEY_CAL_PACKAGE, "");
    }
    
    public void setCalPackage(String strCalPackage) {
    	setStringPreferences(KEY_CAL_PACKAGE, strCalPackage);
    }
    
    // Application Calendar class name

    public String getCalClass(){
    	return getStringPreferences(KEY_CAL_CLASS, "");
    }
    
    public void setCalClass(String strCalClass) {
    	setStringPreferences(KEY_CAL_CLASS, strCalClass);
    }
		
    // Get User Date Format
	
    public String getDateFormat() {
    	preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	// Returns a date pattern, "MMM dd, yyyy - E" when unset; formatting a date with it is left
    	// to the caller.
    	return preferences.getString(KEY_DATE_FORMAT, "MMM dd, yyyy - E");
    }
    
 // Check if Transparent Background Enabled
	
    public boolean isTransBG() {
    	preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	// Transparent background is off by default.
    	return preferences.getBoolean(KEY_TRANS_BG, false);
    }
    
 // Remove zero from hour
    
    public boolean removeHourZero(){
    	preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	// Off when unset, so hours keep their leading zero.
    	return preferences.getBoolean(KEY_REMOVE_ZERO, false);	
    }
    
    public boolean showWeek() {
    	preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
        return preferences.getBoolean(AppSharedPreferences.KEY_SHOW_WEEK, false);
    }
    
    public int getTextColor(){
    	preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	// Colors are stored as packed int values; white is returned until a text color has been
    	// saved.
    	return preferences.getInt(KEY_TEXT_COLOR, Color.WHITE);    	
    }
    
    public void setTextColor(int value){
    	preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	// setIntDefaultPreferences opens the default store on its own, so the write goes there
    	// whatever the preferences field holds.
    	setIntDefaultPreferences(KEY_TEXT_COLOR, value);    	
    }
    
    public int getTextShadowColor(){
    	preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	// The fallback shadow color is looked up from the app resources on every call, even when a
    	// stored color exists.
    	return preferences.getInt(KEY_TEXT_SHADOW_COLOR,	AppRef.getContext().getResources()
				.getColor(R.color.color_text_shadow));    	
    }
    
    public void setTextShadowColor(int value){
    	preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	setIntDefaultPreferences(KEY_TEXT_SHADOW_COLOR, value);    	
    }
    
    public int getWidgetBGColor(){
    	preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	// Fallback is the resource color named for a blue widget background, resolved on every
    	// call.
    	return preferences.getInt(KEY_WG_BG_COLOR,	AppRef.getContext().getResources()
				.getColor(R.color.color_wg_bg_blue));    	
    }
    
    public void setWidgetBGColor(int value){
    	preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
    	setIntDefaultPreferences(KEY_WG_BG_COLOR, value);    	
    }
    
    public boolean isShowHumi(){
    	preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
        // The detail toggles from here through isShowHiLow show their item when unset.
        return preferences.getBoolean(KEY_SHOW_HUMI, true);
    }
    
    public boolean isShowPressure(){
    	preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
        return preferences.getBoolean(KEY_SHOW_PRESSURE, true);
    }
    
    public boolean isShowDate(){
    	preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
        return preferences.getBoolean(KEY_SHOW_DATE, true);
    }
    
    public boolean isShowWind(){
    	preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
        return preferences.getBoolean(KEY_SHOW_WIND, true);
    }
    
    public boolean isShowHiLow(){
    	preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
        return preferences.getBoolean(KEY_SHOW_HILOW, true);
    }
	// Get Locations Count
	
	public int getLocationsCount() {    	
    	// Number of saved locations in the private store, 0 when unset; it is a plain counter, so
    	// it only changes when setLocationsCount is called.
    	return getIntPreferences(KEY_LOCATION_COUNT, 0);
    }
	
	public void setLocationsCount(int intCount) {    	
    	setIntPreferences(KEY_LOCATION_COUNT, intCount);
    }
	
	// Set Widget Style
	
	public void setWidgetStyle(int style) {    	
    	// Widget style number kept in the private store; getWidgetStyle returns 0 until one is
    	// saved.
    	setIntPreferences(KEY_WIDGET_STYLE, style);
    }
    
    public int getWidgetStyle()
	{
    	return getIntPreferences(KEY_WIDGET_STYLE,0);
    }
    
    // Set Widget Background
	
	public void setBackground(int bg) {    	
    	// Saved under the key named dark_background as an int, and getBackground returns 0 until a
    	// value is saved.
    	setIntPreferences(KEY_DARK_BACKGROUND, bg);
    }
    
    public int getBackground()
	{
    	return getIntPreferences(KEY_DARK_BACKGROUND,0);
    }
    
    // Set widget last updated latitude/longitude
	
	public void setLastLat(String lat) {
    	// Latitude is kept as text, not a number, and getLastLat returns null until one is saved,
    	// so callers must check for null before parsing.
    	setStringPreferences(KEY_LAST_LAT, lat);
    }    
    
    public String getLastLat() {
    	return getStringPreferences(KEY_LAST_LAT, null);
    }
    
    // Get all conditions    
    
    public String getAllConditions() {
    	// Comma-separated list of 43 condition keys, used when no list is stored under
    	// KEY_ALL_COND.
    	return getStringPreferences(KEY_ALL_COND, "chance_of_rain,chance_of_showers,chance_of_snow,chance_of_snow_showers,chance_of_storm,chance_of_tstorm,clear,cloudy,drizzle,dust," +
				"fair,flurries,fog,freezing_drizzle,hail,haze,heavy_rain,icy,light_rain,light_snow," +
				"mist,mostly_cloudy,mostly_sunny,overcast,partly_cloudy,partly_sunny,rain,rain_and_snow,rain_showers,scattered_showers," +
				"scattered_thunderstorms,showers,sleet,smoke,snow,snow_showers,sunny,thunderstorm," +
				"chance_of_ice,storm,sand,freezing_rain,snow_storm");
    }
    
    /**
     * Saves the alert condition list as one comma-separated string; the caller must join the keys
     * in the same form the default below uses.
     */
    public void setAlertList(String lst) {
    	setStringPreferences(KEY_ALERT_LIST, lst);
    }
    
    public String getAlertList() {
    	// Default alert conditions: 14 keys, each also present in getAllConditions' default list.
    	return getStringPreferences(KEY_ALERT_LIST, "thunderstorm,snow_storm,storm,chance_of_tstorm,chance_of_showers,freezing_drizzle,freezing_rain,"
    			+ "heavy_rain,dust,icy,smoke,snow_showers,sand,rain_showers");
    }
    
    public String getAllCondNames() {
    	// StringHandler turns each condition key into its display name; it is created fresh on
    	// each call.
    	StringHandler strH = new StringHandler();
    	
    	// The 43 names follow the same order as getAllConditions' default list, so splitting both
    	// on commas pairs each key with its name by position, as long as no display name itself
    	// contains a comma.
    	String allCond = strH.getStringByName("chance_of_rain")
    			+","+strH.getStringByName("chance_of_showers")
    			+","+strH.getStringByName("chance_of_snow")
    			+","+strH.getStringByName("chance_of_snow_showers")
    			+","+strH.getStringByName("chance_of_storm")
    			+","+strH.getStringByName("chance_of_tstorm")
    			+","+strH.getStringByName("clear")
    			+","+strH.getStringByName("cloudy")
    			+","+strH.getStringByName("drizzle")
    			+","+strH.getStringByName("dust")
    			+","+strH.getStringByName("fair")
    			+","+strH.getStringByName("flurries")
    			+","+strH.getStringByName("fog")
    			+","+strH.getStringByName("freezing_drizzle")
    			+","+strH.getStringByName("hail")
    			+","+strH.getStringByName("haze")
    			+","+strH.getStringByName("heavy_rain")
    			+","+strH.getStringByName("icy")
    			+","+strH.getStringByName("light_rain")
    			+","+strH.getStringByName("light_snow")
    			+","+strH.getStringByName("mist")
    			+","+strH.getStringByName("mostly_cloudy")
    			+","+strH.getStringByName("mostly_sunny")
    			+","+strH.getStringByName("overcast")
    			+","+strH.getStringByName("partly_cloudy")
    			+","+strH.getStringByName("partly_sunny")
    			+","+strH.getStringByName("rain")
    			+","+strH.getStringByName("rain_and_snow")
    			+","+strH.getStringByName("rain_showers")
    			+","+strH.getStringByName("scattered_showers")
    			+","+strH.getStringByName("scattered_thunderstorms")
    			+","+strH.getStringByName("showers")
    			+","+strH.getStringByName("sleet")
    			+","+strH.getStringByName("smoke")
    			+","+strH.getStringByName("snow")
    			+","+strH.getStringByName("snow_showers")
    			+","+strH.getStringByName("sunny")
    			+","+strH.getStringByName("thunderstorm")
    			+","+strH.getStringByName("chance_of_ice")
    			+","+strH.getStringByName("storm")
    			+","+strH.getStringByName("sand")
    			+","+strH.getStringByName("freezing_rain")
    			+","+strH.getStringByName("snow_storm");
    	
    	    	
    	// The localized list is built before the lookup on every call, even when names are already
    	// stored, and it is the fallback only when nothing is stored.
    	return getStringPreferences(KEY_ALERT_LIST_NAMES, allCond);
    }
    
    public void setAllCondNames(String names) {
    	// Replaces the stored names; callers must keep the same comma-separated order as
    	// getAllConditions, or pairing by position breaks.
    	setStringPreferences(KEY_ALERT_LIST_NAMES, names);
    }
    
    // Set widget last updated latitude/longitude
	
	public void setLastLon(String lon) {
    	// Longitude is kept as text like latitude, and getLastLon returns null until one is saved.
    	setStringPreferences(KEY_LAST_LON, lon);
    }    
    public String getLastLon() {
    	return getStringPreferences(KEY_LAST_LON, null);
    }
    
    // Set last location save time
	
	public void setLastLocTime(long time) {
    	// The time is stored as a long; getLastLocTime returns 0 when unset, which means no
    	// location time has been saved.
    	setLongPreferences(KEY_LAST_LOCA_TIME, time);
    }    
    public long getLastLocTime() {
    	return getLongPreferences(KEY_LAST_LOCA_TIME, 0);
    }
    
 // Current Spinner index
	
	public void setCurrentSpinIndex(int index) {
    	setIntPreferences(KEY_CURRENT_SPIN_INDEX, index);
    }
    
    public int getCurrentSpinIndex() {
    	// Index 0 when unset, so a fresh state selects the first spinner entry; the anonymous
    	// spinner and page index below follow the same rule.
    	return getIntPreferences(KEY_CURRENT_SPIN_INDEX, 0);
    }
    
    // Current Anonymous Spinner index
	
	public void setCurrentAnonySpinIndex(int index) {
    	setIntPreferences(KEY_CURRENT_ANONY_SPIN_INDEX, index);
    }
    
    public int getCurrentAnonySpinIndex() {
    	return getIntPreferences(KEY_CURRENT_ANONY_SPIN_INDEX, 0);
    }
    
    // Current Page Index
	
	public void setCurrentPageIndex(int index) {
    	setIntPreferences(KEY_CURRENT_PAGE_INDEX, index);
    }
    
    public int getCurrentPageIndex() {
    	return getIntPreferences(KEY_CURRENT_PAGE_INDEX, 0);
    }
    
    // Last Enforce Update Time
	
	public void setLastEnforceUpdate(long time) {
    	setLongPreferences(KEY_LAST_ENFORCE_UPDATE, time);
    }
    
    public long getLastEnforceUpdate() {
    	// Zero when unset, so any elapsed-time check against it sees a very large gap on the first
    	// run.
    	return getLongPreferences(KEY_LAST_ENFORCE_UPDATE, 0);
    }
    
    // Last Service Update Time
	
	public void setLastServiceUpdate(long time) {
    	setLongPreferences(KEY_LAST_SERVICE_UPDATE, time);
    }
    
    public long getLastServiceUpdate() {
    	// Same zero-when-unset rule as getLastEnforceUpdate.
    	return getLongPreferences(KEY_LAST_SERVICE_UPDATE, 0);
    }
    
    // Alert Sound
    
    public void setAlertSound(String sound) {  
    	// The sound text and its title are saved separately; setting one leaves the other
    	// unchanged, and both read as empty when unset.
    	setStringPreferences(KEY_ALERT_SOUND, sound);
    }

    public String getAlertSound() {
    	return getStringPreferences(KEY_ALERT_SOUND, "");
    }
    
    // Alert Sound Title
    
    public void setAlertSoundTitle(String sound_title) {  
    	setStringPreferences(KEY_ALERT_SOUND_TITLE, sound_title);
    }

    public String getAlertSoundTitle() {
    	return getStringPreferences(KEY_ALERT_SOUND_TITLE, "");
    }
    
    // Battery Level
	
	public void setBatteryLevel(int level) {    	
    	setIntPreferences(KEY_BATTERY_LEVEL, level);
    }
	
	public int getBatteryLevel() {
    	// Last stored battery level, 0 when unset; it is not read from the device here.
    	return getIntPreferences(KEY_BATTERY_LEVEL, 0);
    }
	
	// Open Provider
    
    public void setOpenProvider(boolean open) {
    	setBooleanPreferences(KEY_OPEN_PROVIDER, open);
    }
    
    public boolean openProvider() {
    	// False until setOpenProvider(true) is written.
    	return getBooleanPreferences(KEY_OPEN_PROVIDER, false);
    }
	
    // Item Added
    
    public void setItemAdded(boolean ad) {
    	setBooleanPreferences(KEY_ITEM_ADDED, ad);
    }
    
    public boolean itemAdded() {
    	// False until setItemAdded(true) is written.
    	return getBooleanPreferences(KEY_ITEM_ADDED, false);
    }
    
    /**
	* Get the string value of the provided preferences parameter.
	* 
	* @param strKey
	*            the parameter to be read
	* @return the preference value.
	*/
    private String getStringPreferences(String strKey, String strDefaultValue)
	{
		// Opens the private store each call; the local variable hides the static preferences
		// field, so the field is left as it was.
		SharedPreferences preferences = AppRef.getContext().getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
		return preferences.getString(strKey, strDefaultValue);
	}
	
	/**
	* Set the value of parameter (String) strKey to strValue.
	* 
	* @param strKey
	*            - the parameter to be set
	* @param strValue
	*            - new value to assign to the parameter
	*/
	private void setStringPreferences(String strKey, String strValue)
	{
		SharedPreferences preferences = AppRef.getContext().getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor settingEditor = preferences.edit();
		settingEditor.putString(strKey, strValue);
		// commit writes to storage before returning, so the calling thread waits for the write;
		// its success result is dropped here.
		settingEditor.commit();
	}
	
	private void setStringDefaultPreferences(String strKey, String strValue)
	{
		// Writes to the default store, where getters such as getWindUnit and getAppTheme read,
		// unlike setStringPreferences above.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());		 
		SharedPreferences.Editor settingEditor = preferences.edit();
		settingEditor.putString(strKey, strValue);
		settingEditor.commit();
	}
	
	//Long preferences
	private long getLongPreferences(String strKey, long longDefaultValue)
	{
		SharedPreferences preferences = AppRef.getContext().getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
		// Returns the fallback when the key is absent; a key stored with another type throws
		// ClassCastException.
		return preferences.getLong(strKey, longDefaultValue);
	}
	
	private void setLongPreferences(String strKey, long value)
	{
		SharedPreferences preferences = AppRef.getContext().getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);		 
		SharedPreferences.Editor settingEditor = preferences.edit();
		settingEditor.putLong(strKey, value);
		// Synchronous write, like setStringPreferences.
		settingEditor.commit();
	}
	
	// Int preferences
		private int getIntPreferences(String strKey, int intDefaultValue)
		{
			SharedPreferences preferences = AppRef.getContext().getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
			// Same private-store, fallback and type rules as getLongPreferences, for int values.
			return preferences.getInt(strKey, intDefaultValue);
		}
		
		private void setIntPreferences(String strKey, int value)
		{
			SharedPreferences preferences = AppRef.getContext().getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);	 
			SharedPreferences.Editor settingEditor = preferences.edit();
			settingEditor.putInt(strKey, value);
			// Commits the int to the private store before returning.
			settingEditor.commit();
		}
		
		// Boolean preferences
		private boolean getBooleanPreferences(String strKey, boolean boolDefaultValue)
		{
			SharedPreferences preferences = AppRef.getContext().getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
			// Same rules as the other private getters; a key stored as "true" text would throw
			// ClassCastException here rather than parse.
			return preferences.getBoolean(strKey, boolDefaultValue);
		}
		
		private void setBooleanPreferences(String strKey, boolean value)
		{
			SharedPreferences preferences = AppRef.getContext().getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);	 
			SharedPreferences.Editor settingEditor = preferences.edit();
			settingEditor.putBoolean(strKey, value);
			// Commits the boolean to the private store before returning.
			settingEditor.commit();
		}
		
		// Set Integers Default pref
			private boolean setIntDefaultPreferences(String strKey, int value)
			{
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());	 
				SharedPreferences.Editor settingEditor = preferences.edit();
				settingEditor.putInt(strKey, value);
				// Returns whether commit succeeded, unlike the private-store setters; setTextColor
				// and the other color and icon setters ignore the value.
				boolean bResult = settingEditor.commit();
				return bResult;
			}
		
			// Set Booleans Default pref
			private boolean setBooleanDefaultPreferences(String strKey, boolean strBool)
			{
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());	 
				SharedPreferences.Editor settingEditor = preferences.edit();
				settingEditor.putBoolean(strKey, strBool);
				
				// Passes back commit's success flag to the caller.
				boolean bResult = settingEditor.commit();
				return bResult;
			}

}
