/*
 * Static helpers that format, parse and compare dates and clock times for display, mostly through
 * SimpleDateFormat in the default locale and zone unless a zone or locale is passed. Clock strings
 * follow the shared preferences for 24-hour mode and hour-zero removal rather than the system
 * setting. Parse and format failures are swallowed, so each method falls back to an empty string,
 * null, the current date or false instead of throwing. formatTime builds an "H:mm" string and
 * passes it to time24to12, which parses it through toFromToTime before reformatting. The
 * zone-aware GetDateByFormat calls getWeekDayMap for right-to-left locales.
 */
package com.drabeto.weatheradfree.controller;

import android.text.format.DateFormat;

import com.drabeto.weatheradfree.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateServices {

    public static final String STD_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String STD_TIME_FORMAT = "HH:mm:ss";
    public static final String FROMTO_TIME_FORMAT= "HH:mm";
    public static final String FROMTO_TIME_FORMAT12= "hh:mm a";
    public static final String UPDATE_DATE_FORMAT = "yyyy/MM/dd HH:mm";
    public static final String DEFAULT_DATE_FORMAT = "MMM dd, yyyy - E";
    public static final String SHORT_DATE_FORMAT = "MMM dd ";
    public static final String SHORT_DATE_FORMAT_WITH_DAY = "E, MMM dd ";
    public static final String WS_DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Compares the input with the digit strings "1" to "7", mapping "1" to Sunday through "7" to
     * Saturday from string resources; any other input, including the empty string, yields "".
     */
    private static String getWeekDayMap(String input) {
        String day = "";
        if (input.equals("1")) day = AppRef.getContext().getString(R.string.sun);
        if (input.equals("2")) day = AppRef.getContext().getString(R.string.mon);
        if (input.equals("3")) day = AppRef.getContext().getString(R.string.tue);
        if (input.equals("4")) day = AppRef.getContext().getString(R.string.wed);
        if (input.equals("5")) day = AppRef.getContext().getString(R.string.thu);
        if (input.equals("6")) day = AppRef.getContext().getString(R.string.fri);
        if (input.equals("7")) day = AppRef.getContext().getString(R.string.sat);
        return day;
    }

    /**
     * Formats the current moment as UPDATE_DATE_FORMAT in the device zone, keeping leading zeros.
     */
    public static String getUpdateDate() {
        Date date = new Date();
        return GetDateByFormat(date, DateServices.UPDATE_DATE_FORMAT, TimeZone.getDefault(), false);
    }

    /**
     * Parses with the default locale; on any failure the current time is returned, so a bad string
     * and "now" look the same to callers.
     */
    public static Date getDateFromString(String strDate, String format) {
        final SimpleDateFormat upDateFormat = new SimpleDateFormat(format);

        Date updateTime = new Date();
        try {
            updateTime = upDateFormat.parse(strDate);
        } catch (Exception e) {
        }
        return updateTime;
    }


    /**
     * Returns the English short weekday, such as "Mon", whatever the device locale; unparseable
     * input gives "".
     */
    public static String getDayOfWeek(String date, String format) {
        String day = "";
        try {
            SimpleDateFormat sDateFormat = new SimpleDateFormat(format);
            Date d = sDateFormat.parse(date);
            SimpleDateFormat sDateFormat1 = new SimpleDateFormat("E", Locale.ENGLISH);
            day = sDateFormat1.format(d);
        } catch (Exception e) {
        }
        return day;
    }


    /**
     * A null format falls back to DEFAULT_DATE_FORMAT. In the right-to-left branch, a format that
     * contains "E" but none of " - E", "E - " or "E, " reaches the final return and yields null,
     * as does any exception.
     */
    public static String GetDateByFormat(Date date, String format, TimeZone tz, boolean removeZero) {
        try {
            if (format == null) format = DEFAULT_DATE_FORMAT;
            SimpleDateFormat upDateFormat = new SimpleDateFormat("E");
            String input = upDateFormat.format(date).trim();

            if (AppUtil.isRTL() && input.length()==1 && format.contains("E")) {
                // single-character day names are replaced by localized names
                String day = getWeekDayMap(input);
                // Each branch strips the weekday from the pattern, formats the rest in tz, then
                // joins the localized day back in with a leading U+200F right-to-left mark; for
                // example DEFAULT_DATE_FORMAT becomes "MMM dd, yyyy" followed by " - " and the
                // day.
                if (format.contains(" - E")) {
                    String shortFormat = format.replace(" - E", "");
                    upDateFormat = new SimpleDateFormat(shortFormat);
                    upDateFormat.setTimeZone(tz);
                    return "\u200F" + upDateFormat.format(date) + " - " + day;
                }
                if (format.contains("E - ")) {
                    String shortFormat = format.replace("E - ", "");
                    upDateFormat = new SimpleDateFormat(shortFormat);
                    upDateFormat.setTimeZone(tz);
                    return "\u200F" + day + " - " + upDateFormat.format(date);
                }
                // Matches SHORT_DATE_FORMAT_WITH_DAY, giving the day, a comma, and then "MMM dd ".
                if (format.contains("E, ")) {
                    String shortFormat = format.replace("E, ", "");
                    upDateFormat = new SimpleDateFormat(shortFormat);
                    upDateFormat.setTimeZone(tz);
                    return "\u200F" + day + ", " + upDateFormat.format(date);
                }

            } else {

                String _f = format;
                // Turns two-digit day and month fields into one-digit fields; for example
                // "yyyy/MM/dd HH:mm" becomes "yyyy/MM/d HH:mm" and then "yyyy/M/d HH:mm", while
                // "HH" and "mm" are untouched, so hours keep their zero.
                if (removeZero) _f = format.replace("dd", "d")
                        .replace("/MM/", "/M/")
                        .replace("-MM-", "-M-")
                        .replace(".MM.", ".M.")
                        .replace(".MM.", ".M.")
                        .replace("MM-", "M-")
                        .replace("MM/", "M/");
                upDateFormat = new SimpleDateFormat(_f);
                upDateFormat.setTimeZone(tz);

                return upDateFormat.format(date);
            }

        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Formats date as wall-clock text in tz, then parses that text in the default zone, so the
     * returned Date shows tz's wall clock when read locally. Fields missing from format are lost,
     * and null is returned on failure.
     */
    public static Date GetDateByFormatTimeZone(Date date, String format, TimeZone tz) {
        Date date1 = null;
        try {
            SimpleDateFormat upDateFormat = new SimpleDateFormat(format);
            upDateFormat.setTimeZone(tz);
            date1 = new SimpleDateFormat(format).parse(upDateFormat.format(date));
        } catch (Exception e) {
        }
        return date1;
    }

    /**
     * Formats in the default zone and locale; null on any failure, such as a null date or bad
     * pattern.
     */
    public static String GetDateByFormat(Date date, String format) {
        String strDate = null;
        try {
            final SimpleDateFormat upDateFormat = new SimpleDateFormat(format);
            strDate = upDateFormat.format(date);
        } catch (Exception e) {
        }
        return strDate;
    }

    public static String GetDefaultTime(Date date, boolean removeZero) {
        String time = "";
        try {
            if (AppRef.getContext() != null) {
                Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.ENGLISH);
                cal.set(Calendar.DATE, date.getDate());
                cal.setTime(date);
                DecimalFormat formatter = new DecimalFormat("##00");
                DecimalFormat formatter2 = new DecimalFormat("#0");
                if (!AppSharedPreferences.getInstance().is24Hours()) {
                    int hours = cal.get(Calendar.HOUR_OF_DAY);
                    if (hours > 12) hours -= 12;
                    if (hours == 0) hours = 12;
                    if(!removeZero)
                       time = formatter.format(hours);
                    else
                        time = formatter2.format(hours);
                    time += ":";
                    time += formatter.format(cal.get(Calendar.MINUTE));
                    if (cal.get(Calendar.AM_PM) == 0)
                        time += " AM";
                    else
                        time += " PM";

                } else {
                    if(!removeZero)
                        time = formatter.format(cal.get(Calendar.HOUR_OF_DAY));
                    else
                        time = formatter2.format(cal.get(Calendar.HOUR_OF_DAY));

                    time  += ":";
                    time += formatter.format(cal.get(Calendar.MINUTE));
                }
            }
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * Reads the system TIME_12_24 setting and treats only "24" as true; when that setting is
     * absent it asks DateFormat.is24HourFormat, and any exception gives false.
     */
    public static boolean is24TimeFormat() {

        boolean b = false;
        try {
            String timeFormatSetting = android.provider.Settings.System.getString(AppRef.getContext().getContentResolver(),
                    android.provider.Settings.System.TIME_12_24);
            if (timeFormatSetting != null)
                b = timeFormatSetting.trim().equals("24");
            else
                b = DateFormat.is24HourFormat(AppRef.getContext());

        } catch (Exception e) {
        }
        return b;
    }

    /**
     * Same rules as the Date overload, but the clock is the current time in tz and no context
     * check is made.
     */
    public static String GetDefaultTime(boolean removeZero, TimeZone tz) {
        String time = "";
        try {
            Calendar cal = Calendar.getInstance(tz, Locale.ENGLISH);
            DecimalFormat formatter = new DecimalFormat("##00");
            DecimalFormat formatter2 = new DecimalFormat("#0");
            if (!AppSharedPreferences.getInstance().is24Hours()) {
                int hours = cal.get(Calendar.HOUR_OF_DAY);
                if (hours > 12) hours -= 12;
                if (hours == 0) hours = 12;
                if(!removeZero)
                    time = formatter.format(hours);
                else
                    time = formatter2.format(hours);
                time += ":";
                time += formatter.format(cal.get(Calendar.MINUTE));
                if (cal.get(Calendar.AM_PM) == 0)
                    time += " AM";
                else
                    time += " PM";

            } else {
                if(!removeZero)
                    time = formatter.format(cal.get(Calendar.HOUR_OF_DAY));
                else
                    time = formatter2.format(cal.get(Calendar.HOUR_OF_DAY));

                time  += ":";
                time += formatter.format(cal.get(Calendar.MINUTE));
            }
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * Takes the second piece after splitting on splitter (a regular expression), then hours and
     * minutes around ":". For example "x 14:30" split on " " gives "2:30 PM" in 12-hour mode, and
     * hour 12 gives PM while hour 0 gives "12 … AM". Hours are not zero-padded here. When the hour
     * is not a number in 12-hour mode, parseInt throws and the partly built time is returned.
     */
    public static String getTimeFromString(String raw, String splitter) {
        String time = "";
        String hours = "";
        String min = "";
        try {
            String[] _vars = raw.split(splitter);
            if (_vars.length > 1)
                time = _vars[1];

            _vars = time.split(":");
            if (_vars.length > 1) {
                hours = _vars[0];
                min = _vars[1];
            }
            String ampm = "";
            if (!AppSharedPreferences.getInstance().is24Hours()) {
                int _hours = Integer.parseInt(hours);
                if (_hours > 12) {
                    _hours = _hours - 12;
                    ampm = " PM";
                } else if (_hours == 12) {
                    ampm = " PM";
                } else {
                    ampm = " AM";
                }
                if (_hours == 0) {
                    _hours = 12;
                    ampm = " AM";
                }
                hours = String.valueOf(_hours);
            }
            time = hours + ":" + min + ampm;
        } catch (Exception e) {
        }
        return time;
    }
    /**
     * Both bounds are exclusive, so a time exactly at sunrise or sunset counts as night.
     */
    public static boolean isDayTime(Date sunrise, Date sunset, Date time) {
        return time.after(sunrise) && time.before(sunset);
    }

    /**
     * There is no exception handling, so a raw string without splitter throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getTimeFromLongDate(String raw, String splitter) {
        String time = "";
        String[] _vars = raw.split(splitter);
        time = _vars[1];
        return time;
    }


    /**
     * Parses "HH:mm" with the US locale; the result falls on the epoch day, and unparseable input
     * gives null.
     */
    public static Date toFromToTime(String inTime) {
        Date date = null;
        try {
            final SimpleDateFormat inTimeFormat = new SimpleDateFormat(FROMTO_TIME_FORMAT, Locale.US);
            date = inTimeFormat.parse(inTime);
        } catch (ParseException e) {
        }
        return date;
    }

    /**
     * "14:05" becomes "02:05 PM"; input that toFromToTime cannot parse is returned unchanged.
     */
    public static String time24to12(String inTime) {
        Date inDate = toFromToTime(inTime);
        if (inDate != null) {
            final SimpleDateFormat outTimeFormat = new SimpleDateFormat(FROMTO_TIME_FORMAT12, Locale.US);
            inTime = outTimeFormat.format(inDate);
        }
        return inTime;
    }

    /**
     * With removeHourZero, 9 and 5 give "9:05", otherwise "09:05". In 12-hour mode time24to12
     * reformats with "hh", so the hour is padded again, as in "09:05 AM".
     */
    public static String formatTime(int hrs, int min) {
        String time ;
        DecimalFormat format = new DecimalFormat("##00");

        if(AppSharedPreferences.getInstance().removeHourZero())
            time = String.valueOf(hrs) + ":" + format.format(min);
        else
            time = format.format(hrs) + ":" + format.format(min);

        if(!AppSharedPreferences.getInstance().is24Hours())
            time = DateServices.time24to12(time);
        return time;
    }

    /**
     * Null or empty input gives "", and so does a non-numeric part. Only NumberFormatException is
     * caught, so the input must contain ":" or the split index throws.
     */
    public static String formatTime(String rawTime) {
        String s = "";
        if(!(rawTime == null || rawTime.equals("")))
            try{
                int hrs = Integer.parseInt(rawTime.split(":")[0]);
                int min = Integer.parseInt(rawTime.split(":")[1]);
                DecimalFormat format = new DecimalFormat("##00");
                if(AppSharedPreferences.getInstance().removeHourZero())
                    s = String.valueOf(hrs) + ":" + format.format(min);
                else
                    s = format.format(hrs) + ":" + format.format(min);
                if(!AppSharedPreferences.getInstance().is24Hours()){
                    s = time24to12(s);
                }
            }catch (NumberFormatException nfe){
                s = "";
            }
        return s;
    }

    /**
     * Window bounds are exclusive. When time2 is at or before time1, the window crosses midnight:
     * time2 moves to the next day, and so does the current time if it is before time1. For
     * example, with a 22:00–06:00 window, 03:00 counts as inside. Equal bounds produce a
     * 24-hour window.
     */
    public static boolean isInBetween(Date d, String string1, String string2) {
        String time1 = string1;
        String time2 = string2;
        boolean inBetween = false;

        try {
            Date time1s = new SimpleDateFormat("HH:mm").parse(time1);
            Date time2s = new SimpleDateFormat("HH:mm").parse(time2);
            // Rebuilds the current time from the hours and minutes of d and parses it with the
            // same pattern, so seconds are dropped and all three values share one base day before
            // the comparison.
            Date currentTime = new SimpleDateFormat("HH:mm").parse(
                    String.valueOf(d.getHours()) + ":" + String.valueOf(d.getMinutes())
            );

            if (time2s.before(time1s) || time2s.equals(time1s)) {
                // time2 is next day
                time2s.setDate(time2s.getDate() + 1);

                if (currentTime.before(time1s)) {
                    currentTime.setDate(currentTime.getDate() + 1);
                }
            }
            if (currentTime.after(time1s) && currentTime.before(time2s)) {
                inBetween = true;
            }
        } catch (ParseException e) {
        }
        return inBetween;
    }
}
