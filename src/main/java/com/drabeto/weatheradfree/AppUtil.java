/*
 * Static helpers for switching the app locale from a language tag, formatting dates, trimming hour
 * labels and detecting the device's 12/24-hour setting. Every method that can fail catches the
 * exception and returns null, false or nothing instead of throwing.
 */
package com.drabeto.weatheradfree;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtil {

    public final static String HOUR_TIME_FORMAT = "HH";
    public final static String HOUR_TIME_FORMAT12 = "hh a";
    public final static String SHORT_TIME_FORMAT = "HH:mm";
    public final static String SHORT_TIME_FORMAT12 = "hh:mm a";

    /**
     * Returns null when nothing needs to change or the tag cannot be used. For example, "fr" on an
     * English default gives Locale("fr"), while "en" gives null. "pt-rBR" splits into "pt" and
     * "rBR", the country is cut to "BR", and the result is Locale("pt", "BR"). A null tag throws
     * inside the try block and also yields null.
     */
    public static Locale getLocaleByLang(String lang) {
        try {
            if (!lang.contains("-")) {
                if (Locale.getDefault().getLanguage().equalsIgnoreCase(lang)) {
                    return null;
                } else {
                    return new Locale(lang);
                }
            } else {
                String[] parts = lang.split("\\-");
                if (parts.length > 1) {
                    String language = parts[0];
                    String country = parts[1];
                    // A country part longer than two characters loses its first character, so
                    // "rBR" becomes "BR".
                    if (country.length() > 2) {
                        country = country.substring(1);
                    }
                    if (Locale.getDefault().getLanguage().equalsIgnoreCase(language) && Locale.getDefault().getCountry().equalsIgnoreCase(country)) {
                        return null;
                    } else if (!country.equals("") && !language.equals("")) {
                        return new Locale(language, country);
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Changes both the JVM default locale, which GetDateByFormat then uses, and the resource
     * configuration of the given context. Does nothing when getLocaleByLang returns null.
     */
    public static void setLang(Context context, String lang) {
        try {
            Locale locale = getLocaleByLang(lang);
            if (locale != null) {
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null instead of throwing when the pattern is invalid or the date is null.
     */
    public static String GetDateByFormat(Date date, String format) {
        try {
            SimpleDateFormat DF = new SimpleDateFormat(format, Locale.getDefault());
            return DF.format(date);
        } catch (Exception Ex) {
            return null;
        }
    }

    /**
     * Drops the minutes of a whole hour: "14:00" becomes "14" and "10:00 AM" becomes "10AM". The
     * variant with the trailing space is replaced first so the space goes with it.
     */
    public static String getHourFromString(String s) {
        s = s.replace(":00 ", "");
        s = s.replace(":00", "");
        return s;
    }

    /**
     * Removes a space-separated AM or PM suffix, so "10 AM" becomes "10".
     */
    public static String getHourFromStringAMPM(String s) {
        s = s.replace(" AM", "");
        s = s.replace(" PM", "");
        return s;
    }

    /**
     * Reads the system 12/24 setting. "24" gives true and any other stored text gives false. With
     * no stored value it falls back to DateFormat.is24HourFormat, and any exception gives false.
     */
    public static boolean is24TimeFormat(Context context) {
        try {
            String strTimeFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
            if (strTimeFormat != null) {
                if (strTimeFormat.trim().equals("24")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return DateFormat.is24HourFormat(context);
            }
        } catch (Exception e) {
            return false;
        }
    }
}
