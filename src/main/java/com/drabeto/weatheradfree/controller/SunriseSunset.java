package com.drabeto.weatheradfree.controller;

import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Sunrise and sunset for one place and day by the sunrise equation of the US Naval Observatory's
 * Almanac for Computers, with the official zenith of 90.833 degrees (about a minute of accuracy).
 * The day is the calendar day of the given date in the given zone. The returned Dates carry the
 * place's wall-clock time in the device zone, so formatting them with a plain SimpleDateFormat
 * shows the local time at the place. In polar day or night there is no sunrise or sunset: both
 * getters return null and isDaytime() tells which of the two it is.
 */
public class SunriseSunset {

    private static final double ZENITH = 90.833;

    private final Date sunrise;
    private final Date sunset;
    private final boolean daytime;

    /**
     * @param gmtOffset hours east of UTC at the place, for example 2 or -5.5
     */
    public SunriseSunset(double latitude, double longitude, Date date, double gmtOffset) {
        // Example: -5.5 hours is -19800000 ms. "GMT" is only the zone's id.
        this(latitude, longitude, date, (float) gmtOffset,
                new SimpleTimeZone((int) Math.round(gmtOffset * 3600000), "GMT"));
    }

    /**
     * @param offset hours east of UTC at the place
     * @param timezone the zone whose calendar day of date is used
     */
    public SunriseSunset(double latitude, double longitude, Date date, float offset, TimeZone timezone) {
        Calendar day = Calendar.getInstance(timezone);
        day.setTime(date);
        // The day is taken in timezone, so near midnight it may differ from the device's date.
        int dayOfYear = day.get(Calendar.DAY_OF_YEAR);

        Double riseHour = localHour(dayOfYear, latitude, longitude, offset, true);
        Double setHour = localHour(dayOfYear, latitude, longitude, offset, false);

        if (riseHour == null || setHour == null) {
            sunrise = null;
            sunset = null;
            // No crossing: the sun stays up if it is above the horizon at noon.
            daytime = cosHourAngle(dayOfYear, latitude, longitude, true) < -1;
        } else {
            sunrise = wallClock(day, riseHour);
            sunset = wallClock(day, setHour);
            // Now at the place, in hours of its day.
            double now = ((date.getTime() / 3600000.0 + offset) % 24 + 24) % 24;
            if (riseHour < setHour) {
                daytime = now >= riseHour && now < setHour;
            } else {
                // A sunset hour below the sunrise hour means daylight runs through local midnight.
                daytime = now >= riseHour || now < setHour;
            }
        }
    }

    public Date getSunrise() {
        return sunrise;
    }

    public Date getSunset() {
        return sunset;
    }

    public boolean isDaytime() {
        return daytime;
    }

    /**
     * Local time of sunrise or sunset in hours [0, 24), or null when the sun does not cross the
     * horizon that day.
     */
    private static Double localHour(int dayOfYear, double latitude, double longitude, double offset, boolean rising) {
        double cosH = cosHourAngle(dayOfYear, latitude, longitude, rising);
        // Outside [-1, 1], acos would be NaN: above 1 the sun never rises, and below -1 it never
        // sets.
        if (cosH > 1 || cosH < -1) {
            return null;
        }
        double t = approximateTime(dayOfYear, longitude, rising);
        double[] sun = sunPosition(t);
        // Sunrise uses 360 - H, so it falls in the morning half of the hour angle.
        double h = rising ? 360 - Math.toDegrees(Math.acos(cosH)) : Math.toDegrees(Math.acos(cosH));
        double localMeanTime = h / 15 + sun[0] - 0.06571 * t - 6.622;
        double ut = localMeanTime - longitude / 15;
        // Example: UT -2 at offset +1 gives -1, which wraps to 23.
        return ((ut + offset) % 24 + 24) % 24;
    }

    private static double cosHourAngle(int dayOfYear, double latitude, double longitude, boolean rising) {
        double sinDec = sunPosition(approximateTime(dayOfYear, longitude, rising))[1];
        double cosDec = Math.cos(Math.asin(sinDec));
        double lat = Math.toRadians(latitude);
        return (Math.cos(Math.toRadians(ZENITH)) - sinDec * Math.sin(lat)) / (cosDec * Math.cos(lat));
    }

    private static double approximateTime(int dayOfYear, double longitude, boolean rising) {
        // t is the day of year plus a fraction: 6:00 local mean time for rising and 18:00 for
        // setting, shifted by longitude / 15 hours.
        return dayOfYear + ((rising ? 6 : 18) - longitude / 15) / 24;
    }

    /**
     * Right ascension in hours and sine of the declination at day time t.
     */
    private static double[] sunPosition(double t) {
        double m = 0.9856 * t - 3.289;
        double l = normalize(m + 1.916 * Math.sin(Math.toRadians(m)) + 0.020 * Math.sin(Math.toRadians(2 * m)) + 282.634);
        double ra = normalize(Math.toDegrees(Math.atan(0.91764 * Math.tan(Math.toRadians(l)))));
        // same quadrant as the true longitude
        ra += Math.floor(l / 90) * 90 - Math.floor(ra / 90) * 90;
        double sinDec = 0.39782 * Math.sin(Math.toRadians(l));
        return new double[]{ra / 15, sinDec};
    }

    private static double normalize(double degrees) {
        // Java's % keeps the sign, so -30 needs the extra 360 to become 330.
        return (degrees % 360 + 360) % 360;
    }

    private static Date wallClock(Calendar day, double hours) {
        // Rounding to the minute can reach 1440, that is hour 24. The lenient calendar rolls it to
        // 00:00 of the next day.
        int minutes = (int) Math.round(hours * 60);
        // The device-zone calendar is cleared, so seconds and milliseconds are zero and only the
        // wall-clock fields are set.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH),
                minutes / 60, minutes % 60);
        return cal.getTime();
    }
}
