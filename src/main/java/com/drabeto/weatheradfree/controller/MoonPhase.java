/*
 * Computes moon data for one held Calendar. getPhase and getMoonAgeAsDays first turn the calendar
 * into a Julian day with calendarToJD. getRawAge then models the sun's and the moon's longitudes
 * and returns their difference as the moon's age angle. phase turns that angle into a signed
 * illumination percentage, and getMoonAgeAsDays turns it into days and hours. getPhaseIndex takes
 * a separate route, an integer epact formula over the calendar fields, and the stored Calendar
 * reference is read afresh on every call.
 */
package com.drabeto.weatheradfree.controller;

import com.drabeto.weatheradfree.R;

import java.util.Calendar;

public class MoonPhase {
    public static final double SUN_ELONG_EPOCH = 278.83354 ;  // Sun's elongation at epoch
    public static final double SUN_ELONG_PERIGEE = 282.596403 ;    // Sun's elongation at perigee

    /**
     * Synodic month in days; getMoonAgeAsDays scales the age angle by it, so 360 degrees maps to
     * one full cycle.
     */
    public static final double SYNMONTH = 29.53058868d; // LunarMonth
    /**
     * Julian day that getRawAge counts from; the "at epoch" longitudes and elongations here are
     * values at this instant.
     */
    public static final double EPOCH = 2444238.5d ;  // Julian day of epoch (for above)

    public static final double MOON_MEAN_LONGITUDE_EPOCH = 64.975464d;   // moon's mean longitude at epoch
    public static final double MOON_MEAN_LONGITUDE_PERIGREE = 349.383063d ; // mean longitude of the perigee at epoch

    public static final double ECCENT_EARTH_ORBIT=0.016718 ;
    public static final double KEPLER_EPSILON=1e-6 ;

    public static final double MY_PI = java.lang.Math.PI ;
    public static final double MY_TWO_PI = 2.0 * MY_PI ;


    public static final int FIRST_DAY   = 2 ;
    public static final int LAST_DAY    = 3 ;
    public static final int YEAR        =  0 ;
    public static final int MONTH       =  1 ;
    /**
     * Read by days_of_february through the YEAR and MONTH indexes; because greg[MONTH] is 10, the
     * test on greg[3] there is never reached.
     */
    public static final int greg[] = {1582, 10, 5, 14} ;
    public static final long RC_MIN_BCE_TO_1_CE=1721424L;
    public static final boolean orthodox_calendar=false;
    public static final int DAY_LAST = 365;
    public static final int mvec[] = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    private Calendar _curCal;
    public MoonPhase(Calendar cal) {
        _curCal = cal;
    }

    /**
     * Reduces any angle to [0, 360) using floor, so negatives wrap upward: -30 gives -30 - 360 *
     * -1 = 330.
     */
    public double FIXANGLE(double a) {
        return (a - 360.0 * (Math.floor(a / 360.0))) ;
    }
    public double TORAD(double d) { return (d * (Math.PI/180.0)); }
    public double TODEG(double d) { return (d * (180.0/Math.PI)); }

    /**
     * Solves E - e sin E = M by Newton's method: takes the mean anomaly in degrees, starts from E
     * = M in radians and returns E in radians. The step just computed is applied before the
     * convergence test, so the result is one step past the check.
     */
    public double kepler(double m)
    {
        m = TORAD(m) ;
        double e=m ;
        do {
            double delta=e-(ECCENT_EARTH_ORBIT * Math.sin(e))-m ;
            e-=delta/(1-(ECCENT_EARTH_ORBIT* Math.cos(e))) ;
            if (((Math.abs(delta)-KEPLER_EPSILON))<=0.0)
                break;   // if magnitude of delta is less than kepler's epsilon
        } while (true);
        return e ;
    }

    /**
     * Years up to 1582 use the every-fourth-year rule and later years add the century rule; 1582
     * itself stays on the first side because greg[MONTH] is neither 1 nor 2. Example: 1500 gives
     * 29, 1900 gives 28 and 2000 gives 29; year 4 gets 29 by the rule and is then lowered to 28.
     */
    public int days_of_february(int y) {
        int f = y <= greg[YEAR] &&
                ((y != greg[YEAR]) ||
                        ((greg[MONTH] != 1) && (greg[MONTH] != 2 || greg[3] < 28)))
                ? ((y & 3) == 0 ? 29 : 28)
                : (((y & 3) == 0 &&
                ((y % 100) != 0 || (y % 400) == 0))
                ? 29 : 28);
        // year 4 gets one day less
        if (y == 4) f--;
        return f;
    }

    public int SGN(double i) { return ((i) < 0.0) ? -1 : ((i) > 0.0) ? 1 : 0 ;}

    /**
     * Takes a Julian day and returns moon longitude minus sun longitude in degrees, unreduced, so
     * it can be negative or above 360; callers pass it through FIXANGLE or a cosine.
     */
    public double getRawAge(double date) {
        double date_within_epoch = (date - EPOCH) ; // days since epoch
        double sun_mean_anomaly=FIXANGLE(date_within_epoch * 0.9856473320990837) ;

        double sun_perigree_co_ordinates_to_epoch = FIXANGLE((sun_mean_anomaly + SUN_ELONG_EPOCH) - SUN_ELONG_PERIGEE) ;
        // kepler returns radians, which is why the following step halves it directly for Math.tan.
        double sun_eccent=kepler(sun_perigree_co_ordinates_to_epoch) ;

        // v = 2 arctan(sqrt((1 + e) / (1 - e)) tan(E / 2))
        sun_eccent=2.0*TODEG(atan( Math.sqrt(( 1+ECCENT_EARTH_ORBIT)/(1-ECCENT_EARTH_ORBIT)) * Math.tan(sun_eccent/2.0) )) ;

        // True anomaly plus perigee longitude gives the sun's longitude, which the lunar
        // corrections below are measured against.
        double sun_geocentric_elong= FIXANGLE(sun_eccent + SUN_ELONG_PERIGEE) ;
        double moon_mean_longitude = FIXANGLE( 13.1763966d * date_within_epoch + MOON_MEAN_LONGITUDE_EPOCH);
        double moon_mean_anomaly = FIXANGLE((moon_mean_longitude - (0.1114041 * date_within_epoch)) - MOON_MEAN_LONGITUDE_PERIGREE) ;

        double moon_evection = 1.2739 * Math.sin( TORAD( 2.0 * (moon_mean_longitude - sun_geocentric_elong) - moon_mean_anomaly));
        double moon_annual_equation = 0.1858 * Math.sin( TORAD( sun_perigree_co_ordinates_to_epoch)) ;
        double moon_correction_term1 = 0.37 * Math.sin( TORAD(sun_perigree_co_ordinates_to_epoch)) ;
        // Evection and the two sun-anomaly terms must be in place first, because the equation of
        // center is evaluated at this corrected anomaly.
        double moon_corrected_anomaly = (moon_mean_anomaly + moon_evection - moon_annual_equation - moon_correction_term1) ;
        double moon_correction_equation_of_center = 6.2886 * Math.sin( TORAD( moon_corrected_anomaly)) ;
        double moon_correction_term2 = 0.214 * Math.sin( TORAD( 2.0 * moon_corrected_anomaly)) ;
        double moon_corrected_longitude = (moon_mean_longitude + moon_evection + moon_correction_equation_of_center - moon_annual_equation + moon_correction_term2) ;
        double moon_variation = 0.6583 * Math.sin( TORAD( 2.0 * (moon_corrected_longitude - sun_geocentric_elong)));
        // Variation depends on the corrected longitude, so it is added last.
        double moon_present_longitude = moon_corrected_longitude + moon_variation;
        double moon_present_age= moon_present_longitude - sun_geocentric_elong;
        return moon_present_age;
    }

    /**
     * Percentage lit, (1 - cos age) / 2 * 100: age 0 gives 0 and 180 gives 100. Past 180 the value
     * is negated, so age 90 gives +50 and age 270 gives -50.
     */
    public double phase(double date) {
        double _age = getRawAge(date) ;
        double moon_present_phase=(100.0*((1.0-Math.cos(TORAD(_age)))/2.0)) ;

        return (0.0 < FIXANGLE(_age) - 180.0 ? -moon_present_phase : moon_present_phase );
    }

    /**
     * Uses the month-shift formula: January and February count as months 13 and 14 of the prior
     * year, and b adds the Gregorian correction from 5 October 1582 on. Example: 2000-01-01 00:00
     * gives y 1999, m 13, a 19, b -13, then 1 + 2452653 + 428 - 13 - 1524.5 = 2451544.5.
     */
    public double calendarToJD() {
        long y = _curCal.get(Calendar.YEAR);
        int m = _curCal.get(Calendar.MONTH);
        int d = _curCal.get(Calendar.DAY_OF_MONTH);
        double hour = _curCal.get(Calendar.HOUR_OF_DAY);
        double min = _curCal.get(Calendar.MINUTE);
        double sec = _curCal.get(Calendar.SECOND);

        m++; // month index starts with 0
        if (m <= 2) {
            y--;
            m += 12;
        }

        int b = 0;
        // && binds tighter than ||, so this reads: after 1582, or in 1582 after October, or in
        // October from day 5; it tests the already shifted year and month.
        boolean afterGregorianCalendarChange = (y > 1582) || (y == 1582)
                && ((m > 10) || (m == 10) && (d >= 5));
        if (afterGregorianCalendarChange) {
            int a = (int) (y / 100);
            b = 2 - a + (a / 4);
        }
        // The casts truncate each term to whole days; the 0.5 in 1524.5 starts the day at noon,
        // and the clock time is added as a fraction of 86400 seconds.
        double k = d + (long) (365.25 * (y + 4716)) + (int) (30.6001 * (m + 1))
                + b - 1524.5 + (sec + 60 * (min + 60 * hour +0)) / 86400;

        return k;
    }

    public double getPhase() {
        // get julian date
        return phase(calendarToJD());
    }

    // Phase index 0..7 derived from the day of the year and the epact of the golden number
    public int getPhaseIndex() {
        // Each month's entry is the days before it minus one, so adding the day of month gives a
        // zero-based day of year in a common year; the leap day is added below for March on.
        int[] daysBeforeMonth = {-1, -1, 30, 58, 89, 119, 150, 180, 211, 241, 272, 303, 333};
        int year = _curCal.get(Calendar.YEAR);
        int month = _curCal.get(Calendar.MONTH) + 1;
        int day = _curCal.get(Calendar.DAY_OF_MONTH);
        int hour = _curCal.get(Calendar.HOUR);
        int min = _curCal.get(Calendar.MINUTE);
        int sec = _curCal.get(Calendar.SECOND);
        double dayExact = hour / 24 + day + min / 1440 + sec / 86400;
        if (month < 0 || month > 12) {
            month = 0;
        }
        double diy = dayExact + daysBeforeMonth[month];
        if (month > 2 && isLeapYear(year)) {
            diy++;
        }
        // Century and golden number (year mod 19 plus 1) feed a Gregorian epact; the modulo can
        // yield 0 or a negative value, which the next step shifts into 1..30.
        int century = year / 100 + 1;
        int golden = year % 19 + 1;
        int epact = (11 * golden + 20 + (8 * century + 5) / 25 - 5 - (3 * century / 4 - 12)) % 30;
        if (epact <= 0) {
            epact += 30;
        }
        // Raises 24 to 25, and 25 to 26 when the golden number is above 11.
        if ((epact == 25 && golden > 11) || epact == 24) {
            epact++;
        }
        // With n = day of year + epact, ((n * 6 + 11) % 177) / 22 falls in 0..8, and & 7 folds 8
        // back to 0. Example: n = 15 gives 101 / 22 = 4, and n = 30 gives 14 / 22 = 0.
        return ((((int) diy + epact) * 6 + 11) % 177 / 22) & 7;
    }

    /**
     * Gregorian rule for every year, unlike days_of_february, which switches rules at 1582.
     */
    private static boolean isLeapYear(int year) {
        return year % 4 == 0 && (year % 400 == 0 || year % 100 != 0);
    }

    /**
     * The reduced age's share of 360 degrees times the synodic month gives days. Example: 180
     * degrees gives 14.765 days, shown as 14 days & 18:22, since 24 * 0.765 = 18.4 and 1440 *
     * 0.765 = 1102, which mod 60 is 22; the unit is singular only for exactly 1 day.
     */
    public String getMoonAgeAsDays() {
        double ageDays = SYNMONTH * (FIXANGLE(getRawAge(calendarToJD())) / 360.0);
        int days = (int) ageDays;
        int hours = (int) (24.0 * (ageDays - Math.floor(ageDays)));
        int minutes = (int) (1440.0 * (ageDays - Math.floor(ageDays))) % 60;
        String unit = days == 1 ? AppRef.getContext().getString(R.string.day) : AppRef.getContext().getString(R.string.days);
        return days + " " + unit + " & " + hours + ":" + (minutes < 10 ? "0" : "") + minutes;
    }

    // arctangent by argument reduction and a rational approximation
    public static double atan(double x) {
        // Negatives are mirrored, and x above 1 becomes 1/x, undone later as pi/2 - a. Each loop
        // pass applies tan(u - pi/6) = (x*sqrt3 - 1)/(x + sqrt3) until x is small, and counts
        // passes so that pi/6 is added back once per pass after the rational formula.
        double sqrt3 = 1.7320508075688772;
        boolean negative = false;
        boolean inverted = false;
        int steps = 0;
        if (x < 0.0) {
            x = -x;
            negative = true;
        }
        if (x > 1.0) {
            x = 1.0 / x;
            inverted = true;
        }
        double a;
        while (x > 0.2617993877991494) {
            steps++;
            a = 1.0 / (x + sqrt3);
            x = (x * sqrt3 - 1.0) * a;
        }
        double x2 = x * x;
        a = x2 + 1.4087812;
        a = 0.55913709 / a + 0.60310579;
        a = (a - 0.05160454 * x2) * x;
        while (steps > 0) {
            a += 0.5235987755982988;
            steps--;
        }
        if (inverted) {
            a = 1.5707963267948966 - a;
        }
        if (negative) {
            a = -a;
        }
        return a;
    }

}
