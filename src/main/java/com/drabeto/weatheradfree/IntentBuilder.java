/*
 * Flattens weather values from Wearable DataMaps into Intent extras so activities can read them.
 * The current-weather copy keeps each key name unchanged. The hourly and daily copies turn a list
 * into indexed keys built from the WearHourForecast and WearDayForecast prefixes, which is the
 * layout WearActivity.loadData reads back.
 */
package com.drabeto.weatheradfree;

import android.content.Intent;

import com.google.android.gms.wearable.DataMap;

import java.util.ArrayList;

public class IntentBuilder {
    /**
     * Copies each value under its own key name; a key absent from the DataMap yields a null string
     * or array, and zero or false for the primitive values.
     */
    public static void passCurrentWeather(Intent intent, DataMap dataMap) {
        intent.putExtra("temp", dataMap.getString("temp"));
        intent.putExtra("location", dataMap.getString("location"));
        intent.putExtra("humi", dataMap.getString("humi"));
        intent.putExtra("wind", dataMap.getString("wind"));
        intent.putExtra("image", dataMap.getByteArray("image"));
        intent.putExtra("icon_set", dataMap.getInt("icon_set"));
        intent.putExtra("wear_locale", dataMap.getString("wear_locale"));
        intent.putExtra("time_stamp", dataMap.getLong("time_stamp"));
        intent.putExtra("is_day", dataMap.getBoolean("is_day"));
    }

    public static void passHourlyWeather(Intent intent, ArrayList<DataMap> hourlyData) {
        // Entry i goes under prefix plus i, so a list of five gives time0 through time4; an empty
        // list adds nothing.
        for (int i = 0; i < hourlyData.size(); i++) {
            intent.putExtra(WearHourForecast.TIME + String.valueOf(i), hourlyData.get(i).getString(WearHourForecast.TIME));
            intent.putExtra(WearHourForecast.TEMP + String.valueOf(i), hourlyData.get(i).getString(WearHourForecast.TEMP));
            intent.putExtra(WearHourForecast.IMAGE + String.valueOf(i), hourlyData.get(i).getByteArray(WearHourForecast.IMAGE));
        }
    }

    public static void passDailyWeather(Intent intent, ArrayList<DataMap> dailyData) {
        // Uses the same indexing as the hourly copy, e.g. the third day's high lands under high2.
        for (int i = 0; i < dailyData.size(); i++) {
            intent.putExtra(WearDayForecast.WEEKDAY + String.valueOf(i), dailyData.get(i).getString(WearDayForecast.WEEKDAY));
            intent.putExtra(WearDayForecast.HIGH + String.valueOf(i), dailyData.get(i).getString(WearDayForecast.HIGH));
            intent.putExtra(WearDayForecast.LOW + String.valueOf(i), dailyData.get(i).getString(WearDayForecast.LOW));
            intent.putExtra(WearDayForecast.IMAGE + String.valueOf(i), dailyData.get(i).getByteArray(WearDayForecast.IMAGE));
        }
    }
}
