/*
 * Key prefixes for one hour's forecast, indexed like temp_hour0; distinct from the current-weather
 * keys.
 */
package com.drabeto.weatheradfree;

import com.google.android.gms.wearable.DataMap;

public class WearHourForecast extends DataMap {
    public static final String TIME = "time";
    public static final String TEMP = "temp_hour";
    public static final String IMAGE = "image_hour";
}
