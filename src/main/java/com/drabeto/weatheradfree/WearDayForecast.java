/*
 * Key prefixes for one day's forecast; IntentBuilder appends an index, e.g. high0.
 */
package com.drabeto.weatheradfree;

public class WearDayForecast {

    public static final String WEEKDAY = "weekday";
    public static final String HIGH = "high";
    public static final String LOW = "low";
    public static final String IMAGE = "image_day";

}
