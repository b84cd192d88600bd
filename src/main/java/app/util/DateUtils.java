package app.util;

import android.app.AlarmManager;
import android.content.Context;

import app.core.WeatherUtils;

import com.drabeto.weatheradfree.controller.AppRef;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Static date, time, time zone, digit and number helpers. Stored times use these forms: a
 * location's update time "yyyy/MM/dd HH:mm", sunrise and sunset "yyyy-MM-ddTHH:mm[:ss]", a day
 * "yyyy-MM-dd". Time zones are kept as hour offsets in text, optionally flagged: "A|+2" or "M|+2"
 * for the offset, "Y|+1" (counts) or "N|+1" (does not) for daylight saving.
 * Callers know several members under more than one name; the extra names delegate in one line.
 */
public final class DateUtils {

    public static final String UPDATE_DATE_FORMAT = "yyyy/MM/dd HH:mm";

    private DateUtils() {
    }

    // Dates

    /**
     * Null when the text does not match the format, so the caller's next use of the date throws
     * into its own catch.
     */
    public static Date parseDate(String text, String format) {
        try {
            // The parse uses the device zone and locale and is lenient, so "2024/13/01" rolls into
            // the next year. Text after a match is ignored. Null text throws rather than returning
            // null.
            return new SimpleDateFormat(format).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Formats in tz. With removeZero the day and month lose their leading zero, so
     * "yyyy/MM/dd" becomes "yyyy/M/d".
     */
    public static String formatDate(Date date, String format, TimeZone tz, boolean removeZero) {
        String pattern = format;
        if (removeZero) {
            // "dd" is replaced first, and the minutes "mm" are lowercase, so they are left alone.
            // Example: "MM/dd/yyyy" becomes "M/d/yyyy". A month name followed by a slash ("MMM/")
            // loses one letter.
            pattern = format.replace("dd", "d")
                    .replace("/MM/", "/M/")
                    .replace("-MM-", "-M-")
                    .replace(".MM.", ".M.")
                    .replace("MM-", "M-")
                    .replace("MM/", "M/");
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        // The zone affects only this output, never the Date.
        dateFormat.setTimeZone(tz);
        return dateFormat.format(date);
    }

    /**
     * Formats in the device zone.
     */
    public static String formatDate(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * The date whose device-zone wall clock shows what tz shows now, cut to the fields in
     * format; used to compare a provider's local time with "now at the place".
     */
    public static Date dateInTimeZone(Date date, String format, TimeZone tz) {
        // At 12:00 UTC with tz GMT+3, the text reads 15:00. Parsing it back in the device zone
        // gives a Date whose device clock shows 15:00. The result is null if the formatted text
        // does not parse back.
        SimpleDateFormat inZone = new SimpleDateFormat(format);
        inZone.setTimeZone(tz);
        return parseDate(inZone.format(date), format);
    }

    /**
     * The update-time stamp for now, "yyyy/MM/dd HH:mm" in the device zone.
     */
    public static String getCurrentDateTime() {
        return formatDate(new Date(), UPDATE_DATE_FORMAT);
    }

    /**
     * English short day name ("Mon") of a "yyyy-MM-dd" date, the key the forecast lists
     * translate; "" when the date does not parse.
     */
    public static String getWeekDay(String date) {
        Date d = parseDate(date, "yyyy-MM-dd");
        if (d == null) {
            return "";
        }
        // The day name is always English, so the key is the same whatever the device language.
        return new SimpleDateFormat("E", Locale.ENGLISH).format(d);
    }

    /**
     * Whether the time of day of now lies strictly between from and to ("HH:mm"). A window
     * whose end is at or before its start runs past midnight: 22:00 to 06:00 holds 03:00.
     */
    public static boolean isInTimeframe(Date now, String from, String to) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        // Both ends are exclusive, so at exactly from or to the result is false. With from equal
        // to to, such as 08:00 to 08:00, every minute but 08:00 is in the window.
        int current = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
        int start = minutesOfDay(from);
        int end = minutesOfDay(to);
        if (end <= start) {
            return current > start || current < end;
        }
        return current > start && current < end;
    }

    // Provider dates

    /**
     * A provider's day as "yyyy-MM-dd": a time part after "T" or a space is dropped and
     * "yyyyMMdd" gets its dashes.
     */
    public static String toIsoDate(String date) {
        // Example: "20240305T0600" becomes "20240305", then "2024-03-05". An empty text stays "".
        String day = date.trim().split("[T ]")[0];
        if (day.length() == 8 && day.matches("\\d+")) {
            day = day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6);
        }
        return day;
    }

    /**
     * "yyyy-MM-ddTHH:mm:ss" from a day and an hourly time, either "HH:mm[:ss]" or the
     * "hmm" number some providers send ("0", "300", "1500").
     */
    public static String toDateTimeString(String date, String time) {
        String t = time.trim();
        int hours;
        int minutes;
        if (t.contains(":")) {
            String[] parts = t.split(":");
            // Neither part is range-checked, so "2400" gives "24:00:00". Text that is not a number
            // throws NumberFormatException.
            hours = Integer.parseInt(parts[0]);
            minutes = Integer.parseInt(parts[1]);
        } else {
            int hmm = Integer.parseInt(t);
            hours = hmm / 100;
            minutes = hmm % 100;
        }
        return date + "T" + String.format(Locale.ENGLISH, "%02d:%02d:00", hours, minutes);
    }

    /**
     * "yyyy-MM-ddTHH:mm:ss" from a day and a 12-hour time such as "06:45 AM"; "" when the time
     * does not parse (for example "No sunrise").
     */
    public static String parseSunTime(String date, String time) {
        try {
            // The parse and the format share the device zone, so the clock time survives: "12:30
            // AM" gives "00:30:00". The 1970 date part is dropped.
            Date t = new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(time.trim());
            return date + "T" + new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(t);
        } catch (ParseException e) {
            return "";
        }
    }

    // Times

    /**
     * A time of day by the app's 12/24-hour setting: "07:05" or "07:05 PM", and "7:05" or
     * "7:05 PM" with removeZero. The AM/PM marker is always the English one after a space.
     */
    private static String formatClock(int hours, int minutes, boolean removeZero) {
        String ampm = "";
        if (!WeatherUtils.is24HourFormat()) {
            // Hour 0 shows as 12 AM, 12 as 12 PM and 13 as 1 PM. The markers stay English so that
            // localizeTime can find them.
            ampm = hours < 12 ? " AM" : " PM";
            hours = hours % 12;
            if (hours == 0) {
                hours = 12;
            }
        }
        String hourText = removeZero ? String.valueOf(hours) : String.format(Locale.ENGLISH, "%02d", hours);
        return hourText + ":" + String.format(Locale.ENGLISH, "%02d", minutes) + ampm;
    }

    /**
     * The time of a date in the device zone, see formatClock.
     */
    public static String formatTime(Date date, boolean removeZero) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return formatClock(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), removeZero);
    }

    /**
     * The current time in tz, see formatClock.
     */
    public static String formatNow(boolean removeZero, TimeZone tz) {
        // The hour and minute are read in tz, not in the device zone.
        Calendar cal = Calendar.getInstance(tz);
        return formatClock(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), removeZero);
    }

    /**
     * The time of a stored date-time whose text ends in "HH:mm[:ss]" after a "T" or a space
     * ("2024-03-05T14:00:00", "2024-03-05 14:00") or is that time alone, see formatClock.
     */
    public static String formatTime(String dateTime, boolean removeZero) {
        String[] parts = dateTime.trim().split("[T ]");
        // The last part is used, so a bare "14:00" works. Seconds are ignored, and a missing
        // minute part throws.
        String[] hm = parts[parts.length - 1].split(":");
        return formatClock(Integer.parseInt(hm[0]), Integer.parseInt(hm[1]), removeZero);
    }

    public static String formatTimeLocalized(String dateTime, Locale locale, boolean removeZero) {
        return localizeTime(locale, formatTime(dateTime, removeZero), removeZero);
    }

    public static String formatNowLocalized(Locale locale, boolean removeZero, TimeZone tz) {
        return localizeTime(locale, formatNow(removeZero, tz), removeZero);
    }

    /**
     * Re-renders a time made by the formatters above for locale: the English AM/PM marker
     * becomes the locale's and the digits follow localizeDigitsFor. The hour form (removeZero)
     * is already in the text.
     */
    public static String localizeTime(Locale locale, String time, boolean removeZero) {
        String[] markers = DateFormatSymbols.getInstance(locale).getAmPmStrings();
        // This matches only " AM" and " PM" with the leading space that formatClock writes. Index
        // 0 is the locale's AM marker and index 1 its PM marker.
        String text = time.replace(" AM", " " + markers[0]).replace(" PM", " " + markers[1]);
        return localizeDigitsFor(text, locale);
    }

    // Digits

    /**
     * Arabic-Indic digits for an Arabic locale; other locales keep the text as it is.
     */
    public static String localizeDigitsFor(String text, Locale locale) {
        // Only the language "ar" is converted. Persian and other locales keep Latin digits,
        // although toLatinDigits reads Persian digits back.
        if (locale.getLanguage().equals("ar")) {
            return toArabicDigits(text);
        }
        return text;
    }

    public static String localizeDigits(String text) {
        return localizeDigitsFor(text, Locale.getDefault());
    }

    public static String formatInt(int value) {
        return localizeDigits(String.valueOf(value));
    }

    public static String toArabicDigits(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // Example: '5' becomes U+0665. Separators, signs and letters are copied unchanged.
            sb.append(c >= '0' && c <= '9' ? (char) ('\u0660' + (c - '0')) : c);
        }
        return sb.toString();
    }

    /**
     * Arabic-Indic and Persian digits become 0 to 9.
     */
    public static String toLatinDigits(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // Both the Arabic-Indic range and the Extended Arabic-Indic (Persian) range map to 0
            // to 9. All other characters pass through.
            if (c >= '\u0660' && c <= '\u0669') {
                c = (char) ('0' + (c - '\u0660'));
            } else if (c >= '\u06F0' && c <= '\u06F9') {
                c = (char) ('0' + (c - '\u06F0'));
            }
            sb.append(c);
        }
        return sb.toString();
    }

    // Time zones

    /**
     * A fixed zone at the saved offset plus the saved DST hours. The DST hours count unless
     * flagged "N|". An offset that does not parse gives the device zone.
     */
    public static TimeZone getTimeZone(String offset, String dst) {
        float hours;
        try {
            hours = parseHourOffset(offset);
        } catch (Exception e) {
            return TimeZone.getDefault();
        }
        float dstHours = 0f;
        try {
            // An unflagged DST value counts. A null or empty dst throws inside the try, and the
            // catch leaves 0.
            if (!dst.contains("|") || dst.split("\\|")[0].equalsIgnoreCase("Y")) {
                dstHours = parseHourOffset(dst);
            }
        } catch (Exception e) {
            dstHours = 0f;
        }
        float total = hours + dstHours;
        // Example: offset "A|+5.5" with dst "Y|+1" gives 6.5 hours, that is 23400000 ms and the id
        // "GMT+6.5". A whole number still shows its ".0", as in "GMT+3.0". The zone has no DST
        // rules, so this offset is fixed all year.
        return new SimpleTimeZone(Math.round(total * 3600000f), getTimeZoneId(String.valueOf(total)));
    }

    /**
     * "GMT+3", "GMT-5" or "GMT+5.5" from an hour offset, flagged ("M|+3") or not; "" for an
     * empty value.
     */
    public static String getTimeZoneId(String offset) {
        if (offset == null || offset.equals("")) {
            return "";
        }
        String hours = offset;
        if (offset.contains("|")) {
            String[] parts = offset.split("\\|");
            // split drops the trailing empty part, so "M|" leaves one part and gives "".
            if (parts.length < 2) {
                return "";
            }
            hours = parts[1];
        }
        if (hours.equals("")) {
            return "GMT";
        }
        return hours.startsWith("-") || hours.startsWith("+") ? "GMT" + hours : "GMT+" + hours;
    }

    /**
     * The hours of a saved offset or DST value, flagged ("Y|+1.0") or not. Throws
     * NumberFormatException when there is no number.
     */
    public static float parseHourOffset(String value) {
        // A flag with nothing after it ("Y|") throws ArrayIndexOutOfBoundsException instead.
        // getTimeZone catches every Exception.
        return parseFloat(value.contains("|") ? value.split("\\|")[1] : value);
    }

    /**
     * Hours from "+05:30" or "-03:00" (5.5, -3.0).
     */
    public static float parseTimeOffset(String value) {
        String[] parts = value.trim().split(":");
        float hours = Math.abs(parseFloat(parts[0]));
        float minutes = parts.length > 1 ? parseFloat(parts[1]) : 0f;
        float total = hours + minutes / 60f;
        // The sign comes from the text, not from the number, so "-00:30" gives -0.5 even though
        // its hour parses as zero.
        return parts[0].startsWith("-") ? -total : total;
    }

    // Numbers and units

    /**
     * Throws NumberFormatException when the text is not a number.
     */
    public static float parseFloat(String value) {
        // This accepts a leading "+" and surrounding whitespace, and uses a dot as the decimal
        // mark in every locale.
        return Float.parseFloat(value);
    }

    /**
     * A DecimalFormat pattern such as "#.##", in the device locale.
     */
    public static String formatFloat(float value, String pattern) {
        // The decimal mark follows the device locale, so 3.5 with "#.#" is "3,5" in German. Halves
        // round to even, so 2.5 with "#" gives "2".
        return new DecimalFormat(pattern).format(value);
    }

    /**
     * Celsius to Fahrenheit, rounded.
     */
    public static int convertTemperature(int celsius) {
        // 20 gives 68 and -40 gives -40.
        return Math.round(9f / 5f * celsius + 32f);
    }

    /**
     * Fahrenheit to Celsius, rounded.
     */
    public static int toCelsius(int fahrenheit) {
        // 70 gives 21, from 21.1.
        return Math.round((fahrenheit - 32) * 5f / 9f);
    }

    /**
     * Apparent temperature in Celsius (Steadman) from the temperature in Celsius, the wind in
     * m/s and the relative humidity in percent.
     */
    public static int calculateFeelsLike(float celsius, float windMps, float humidity) {
        // Example: 20 C, no wind and 50 % give a vapour pressure of 11.66 hPa, and 20 + 3.85 - 4 =
        // 19.85, which rounds to 20.
        double vapour = humidity / 100.0 * 6.105 * Math.exp(17.27 * celsius / (237.7 + celsius));
        return (int) Math.round(celsius + 0.33 * vapour - 0.7 * windMps - 4.0);
    }

    /**
     * calculateFeelsLike for a temperature in Fahrenheit and wind in mph, giving Fahrenheit,
     * kept within 43 degrees of the temperature.
     */
    public static int calculateWindChill(float fahrenheit, float windMph, float humidity) {
        float celsius = (fahrenheit - 32f) * 5f / 9f;
        // mph times 0.44704 is m/s. The Celsius result is already whole before conversion, so
        // results move in steps of about 2 F.
        int feels = convertTemperature(calculateFeelsLike(celsius, windMph * 0.44704f, humidity));
        // Example: 10 F with a feels-like of -40 is clamped to 10 - 43 = -33.
        if (feels - fahrenheit >= 43) {
            feels = Math.round(fahrenheit + 43);
        } else if (fahrenheit - feels >= 43) {
            feels = Math.round(fahrenheit - 43);
        }
        return feels;
    }

    /**
     * Beaufort number of a wind speed in mph.
     */
    public static int convertBeaufort(int mph) {
        // A speed at or below bound i is force i: 0 is 0, 1 to 3 is 1, 64 to 72 is 11, and above
        // 72 is 12. A negative speed gives 0.
        int[] upperBounds = {0, 3, 7, 12, 18, 24, 31, 38, 46, 54, 63, 72};
        for (int force = 0; force < upperBounds.length; force++) {
            if (mph <= upperBounds[force]) {
                return force;
            }
        }
        return 12;
    }

    // Device

    /**
     * The next alarm clock as "EEE" plus the app's time format ("Mon 07:30 AM"); "" when none
     * is set.
     */
    public static String getNextAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        AlarmManager.AlarmClockInfo next = alarmManager == null ? null : alarmManager.getNextAlarmClock();
        if (next == null) {
            return "";
        }
        Date date = new Date(next.getTriggerTime());
        // The day name follows the device locale, but formatTime always writes an English AM/PM
        // marker.
        return new SimpleDateFormat("EEE", Locale.getDefault()).format(date) + " "
                + formatTime(date, WeatherUtils.isRemoveHourZero());
    }

    /**
     * Schedules the periodic background update (app.core.JobServiceUpdateService). It looks the
     * scheduler up by class, which needs API 23; scheduling again replaces the job of the same id.
     */
    public static void scheduleUpdateJob(Context context) {
        android.app.job.JobScheduler scheduler = (android.app.job.JobScheduler) app.core.JobSchedulerHelper.getJobScheduler(context);
        scheduler.schedule(app.core.JobServiceUpdateService.createJobInfo(context));
    }

    /**
     * A calendar event's span: weekday and date, plus the times unless the event is all-day.
     * All-day events are stored in UTC, so they are formatted in UTC.
     */
    public static String formatEventTime(long begin, long end, boolean allDay) {
        // Without a time zone (null), formatDateRange uses the device zone for timed events.
        int flags = android.text.format.DateUtils.FORMAT_SHOW_DATE
                | android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY
                | android.text.format.DateUtils.FORMAT_ABBREV_ALL;
        String zone = null;
        if (allDay) {
            zone = "UTC";
        } else {
            flags |= android.text.format.DateUtils.FORMAT_SHOW_TIME
                    | (WeatherUtils.is24HourFormat() ? android.text.format.DateUtils.FORMAT_24HOUR
                    : android.text.format.DateUtils.FORMAT_12HOUR);
        }
        // formatDateRange appends to the formatter's buffer, so a fresh one per call keeps earlier
        // results out. AppRef.context must already be set.
        Formatter formatter = new Formatter(new StringBuilder(50), Locale.getDefault());
        return android.text.format.DateUtils.formatDateRange(AppRef.context, formatter, begin, end, flags, zone).toString();
    }

    private static int minutesOfDay(String hhmm) {
        String[] parts = hhmm.trim().split(":");
        // "7:05" is accepted. Text without a colon throws.
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /**
     * A value comes back unchanged up to 2^24 in magnitude. Larger ones come back as the nearest
     * float, so 16777217 becomes 16777216.
     */
    public static int roundInt(int value) { return Math.round((float) value); }
}
