/*
 * Estimates the moon's illuminated fraction for the time held in a Calendar. julianDay turns the
 * calendar's fields into a Julian day. sunLongitude solves Kepler's equation for the sun's
 * position, then adds the moon's longitude corrections. getIlluminationPercent turns the resulting
 * angle into a percentage whose sign marks which half of the cycle it is in. The static helpers
 * depend only on their arguments.
 */
package app.core;

import java.util.Calendar;

public final class SolarPosition {

    public final Calendar calendar;

    public SolarPosition(Calendar calendar) {
        this.calendar = calendar;
    }


    /**
     * Maps any angle into the range 0 to 360, excluding 360: -30 gives 330, and 725 gives 5.
     */
    public static double wrapDegrees(double degrees) {
        double DEGREES = 360.0;
        return degrees - DEGREES * Math.floor(degrees / DEGREES);
    }

    public static double toRadians(double degrees) {
        return degrees * (Math.PI / 180.0);
    }

    // Angle in degrees between the moon's true longitude and the sun's longitude for the given Julian day.
    public static double sunLongitude(double julianDay) {
        final double days = julianDay - 2444238.5;
        final double meanAnomaly = wrapDegrees(wrapDegrees(0.9856473320990837 * days) + 278.83354 - 282.596403);
        final double eccentricity = 0.016718;
        final double meanAnomalyRad = toRadians(meanAnomaly);
        // Newton's method for E - e·sin E = M, starting from E = M. It stops once the residual is
        // at most 1e-6 radians.
        double eccentricAnomaly = meanAnomalyRad;
        double error;
        do {
            error = eccentricAnomaly
                    - eccentricity * Math.sin(eccentricAnomaly)
                    - meanAnomalyRad;
            eccentricAnomaly -= error
                    / (1.0 - eccentricity * Math.cos(eccentricAnomaly));
        } while (Math.abs(error) - 1.0e-6 > 0.0);

        // Gives tan(v/2) for the true anomaly v from the eccentric anomaly, using tan(v/2) =
        // sqrt((1+e)/(1-e))·tan(E/2).
        double factor = Math.sqrt((1.0 + eccentricity) / (1.0 - eccentricity));
        double tangent = factor * Math.tan(eccentricAnomaly / 2.0);

        // Arctangent by range reduction and a rational approximation
        boolean negative = tangent < 0.0;
        tangent = negative ? -tangent : tangent;
        // Values above 1 use atan x = π/2 - atan(1/x), so the reduction below starts at or under
        // 1.
        boolean complement = tangent > 1.0;
        if (complement)
            tangent = 1.0 / tangent;
        int halvings = 0;
        while (tangent > Math.PI / 12.0) {
            halvings++;
            // Uses tan(a - π/6) = (x·√3 - 1)/(x + √3). Each step takes π/6 off the angle until it
            // is at most π/12, and the loop below adds those steps back.
            tangent = (tangent * 1.7320508075688772 - 1.0) * (1.0 / (tangent + 1.7320508075688772));
        }
        double squared = tangent * tangent;
        tangent = (0.55913709 / (1.4087812 + squared)
                + 0.60310579
                - squared * 0.05160454) * tangent;
        for (int i = 0; i < halvings; i++) {
            tangent += Math.PI / 6.0;
        }
        tangent = complement ? Math.PI / 2.0 - tangent : tangent;
        tangent = negative ? -tangent : tangent;

        // The arctangent gives v/2 in radians, so it is converted to degrees and doubled.
        double trueAnomaly = tangent * (180.0 / Math.PI) * 2.0;
        double sunLon = wrapDegrees(trueAnomaly + 282.596403);

        double moonMeanLongitude = wrapDegrees(13.1763966 * days + 64.975464);
        double moonMeanAnomaly = wrapDegrees(moonMeanLongitude - days * 0.1114041 - 349.383063);
        double evection = Math.sin(toRadians((moonMeanLongitude - sunLon) * 2.0 - moonMeanAnomaly)) * 1.2739;
        double annualEquation = Math.sin(toRadians(meanAnomaly)) * 0.1858;
        double correctedAnomaly = moonMeanAnomaly + evection - annualEquation
                - Math.sin(toRadians(meanAnomaly)) * 0.37;
        double moonLongitude = moonMeanLongitude + evection
                + Math.sin(toRadians(correctedAnomaly)) * 6.2886
                - annualEquation
                + Math.sin(toRadians(correctedAnomaly * 2.0)) * 0.214;
        // The result is not wrapped and may fall outside 0 to 360; callers wrap it as needed.
        return Math.sin(toRadians((moonLongitude - sunLon) * 2.0)) * 0.6583 + moonLongitude - sunLon;
    }



    public final double julianDay() {
        // The fields are read in the calendar's own time zone. MONTH is zero-based, hence the +1
        // below.
        long year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int monthNumber = month + 1;
        long adjustedYear;
        // January and February count as months 13 and 14 of the year before; January gives
        // monthNumber 13 and adjustedYear one less.
        if (monthNumber <= 2) {
            adjustedYear = year - 1;
            monthNumber += 12;
        } else {
            adjustedYear = year;
        }
        int b = 0;
        // Gregorian correction from 5 October 1582 on
        if (year >= 1582 && (year != 1582
                || month >= 9 && (month != 9 || day >= 5))) {
            int a = (int) (adjustedYear / 100);
            // With integer division, a = 19 gives b = 4 + (2 - 19) = -13.
            b = a / 4 + (2 - a);
        }
        // Time of day becomes a fraction of a day: 12:00:00 adds 0.5.
        return ((hour * 60L + minute) * 60L + second) / 86400.0
                + ((long) ((adjustedYear + 4716) * 365.25)
                + (int) ((monthNumber + 1) * 30.6001)
                + day
                + b
                - 1524.5);
    }


    // Illuminated percentage; negative when the wrapped angle is past 180 degrees.
    public final double getIlluminationPercent() {

        double DoubleTime=julianDay();
        double sunLongitude = sunLongitude(DoubleTime);
        // (1 - cos)/2 gives 0% at 0°, 50% at 90° and 100% at 180°.
        double illuminated = (1.0 - Math.cos(toRadians(sunLongitude))) / 2.0;
        illuminated *= 100.0;
        double longitude = wrapDegrees(sunLongitude);
        // A wrapped angle of 270° gives 50%, returned as -50.
        return (0.0 < longitude - 180.0) ? -illuminated : illuminated;
    }

}
