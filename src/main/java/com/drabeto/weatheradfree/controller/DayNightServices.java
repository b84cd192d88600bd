/*
 * Works out daylight state and sunrise or sunset times for a geographic point by passing its
 * coordinates, a date and a GMT offset to SunriseSunset. Latitude and longitude come as strings
 * and are parsed with Double.parseDouble, so non-numeric coordinates throw NumberFormatException.
 * IsDayLight uses the device zone and the current moment, while the instance methods take an
 * explicit offset string and date.
 */
package com.drabeto.weatheradfree.controller;

import com.drabeto.weatheradfree.model.AWGeoPoint;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DayNightServices {

    private static final int ONE_MINUTE = 60000;

    public static boolean IsDayLight(AWGeoPoint geoPoint) {

        TimeZone currentTimeZone = TimeZone.getDefault();

        Calendar currentDt = Calendar.getInstance();

        // offset from GMT in hours
        double gmtOffset = currentTimeZone.getOffset(
                currentDt.get(Calendar.ERA),
                currentDt.get(Calendar.YEAR),
                currentDt.get(Calendar.MONTH) ,
                currentDt.get(Calendar.DAY_OF_MONTH),
                currentDt.get(Calendar.DAY_OF_WEEK),
                currentDt.get(Calendar.MILLISECOND)) / 3600000d;

        SunriseSunset sun = new SunriseSunset(
                Double.parseDouble(geoPoint.getLatitude()),
                Double.parseDouble(geoPoint.getLongitude()),
                currentDt.getTime(), gmtOffset);

        return   sun.isDaytime();
    }

    /**
     * Builds a GMT zone ID from offset, so "-3" gives "GMT-3" and "2" gives "GMT+2"; offset is
     * also parsed as a float for SunriseSunset.
     */
    public Date getSunrise(AWGeoPoint geoPoint,String offset, Date d) {
        TimeZone.getDefault();
        String ID = "GMT";
        if(offset.startsWith("-"))
            ID += offset;
        else
            ID += "+" + offset;

        TimeZone timezone = TimeZone.getTimeZone(ID);
        SunriseSunset sun = new SunriseSunset(
                Double.parseDouble(geoPoint.getLatitude()),
                Double.parseDouble(geoPoint.getLongitude()),
                d, Float.parseFloat(offset), timezone);

        return   sun.getSunrise();
    }

    /**
     * Uses the same zone ID and offset parsing as getSunrise, returning the sunset instead.
     */
    public Date getSunset(AWGeoPoint geoPoint,String offset, Date d) {
        TimeZone.getDefault();
        String ID = "GMT";
        if(offset.startsWith("-"))
            ID += offset;
        else
            ID += "+" + offset;

        TimeZone timezone = TimeZone.getTimeZone(ID);
        SunriseSunset sun = new SunriseSunset(
                Double.parseDouble(geoPoint.getLatitude()),
                Double.parseDouble(geoPoint.getLongitude()),
                d, Float.parseFloat(offset), timezone);

        return sun.getSunset();
    }
}
