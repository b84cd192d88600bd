/*
 * Defines shared string constants that name weather fields, with no state or methods.
 */
package com.drabeto.weatheradfree;

public abstract class WearWeatherSet {

    public static final String WEAR_LOCALE = "wear_locale";
    /**
     * The value mixes case, and string matching is case-sensitive, so any reader of this key must
     * use the same spelling.
     */
    public static final String WEAR_WEATHER_SET = "wear_weather_Set";
    public static final String LOCATION = "location";
    public static final String IMAGE = "image";
    public static final String CONDITION = "condition";
    public static final String IS_24HOURS = "is_24hours";
    public static final String TEMP = "temp";
    /**
     * The constant name and its value differ ("feels_like"); only the value is stored.
     */
    public static final String FEEL_LIKE = "feels_like";
    public static final String HUMI = "humi";
    public static final String WIND = "wind";
    public static final String TIME_STAMP = "time_stamp";
    public static final String IS_DAY = "is_day";
    public static final String ICONSET = "icon_set";

    /**
     * Forecast keys, kept apart from the single-reading fields above.
     */
    public static final String DAY_FORECAST = "day_forecast";
    public static final String HOUR_FORECAST = "hour_forecast";
}
