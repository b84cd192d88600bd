/*
 * Robolectric tests of how WeatherUtils reads calendars, run against a content provider registered
 * under the calendar authority. The provider answers two kinds of query: the list of calendars,
 * and instance queries whose URI ends in a begin and an end time and whose selection arguments
 * name the chosen calendar ids. The provider keeps the last query and its rows in static fields,
 * so setUp resets them before each test. Each test first stores the calendar_list preference, then
 * reads events or calendars, and checks both the records returned and what was asked of the
 * provider.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import app.model.Alert;
import app.model.Condition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The widgets' calendar rows: the calendars chosen in the calendar list (stored by
 * CalendarCheckListener) decide which event instances of the coming week are read, and each
 * instance arrives as the Condition record the widgets read.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarEventsTest {

    /** The device's calendar data: two calendars and their event instances. */
    public static class Calendars extends ContentProvider {
        /**
         * Holds the last instances URI and its selection arguments so a test can check what
         * WeatherUtils asked for. Calendar-list queries leave both untouched.
         */
        static Uri lastUri;
        static String[] lastArgs;

        // event id, calendar id, title, location, all day, begin, end
        public static Object[][] instances;
        /**
         * Against the 0–100000 window the tests use, row 14 begins at 500000 and is dropped by the
         * overlap check. Row 12 belongs to calendar 7 and covers the window from 1000.
         */
        static final Object[][] INSTANCES = {
                {11L, 3L, "Dentist", "Main St", 0, 5000L, 6000L},
                {12L, 7L, "Holiday", null, 1, 1000L, 90000L},
                {13L, 3L, "Meeting", "Office", 0, 2000L, 3000L},
                {14L, 3L, "Later", "Office", 0, 500000L, 600000L},
        };

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The values are added by position, so they line up only with a three-column
            // projection in the order id, name, account.
            if (uri.getPath().startsWith("/calendars")) {
                MatrixCursor cursor = new MatrixCursor(projection);
                cursor.addRow(new Object[] {3L, "Work", "me@home"});
                cursor.addRow(new Object[] {7L, "Holidays", "me@home"});
                return cursor;
            }
            lastUri = uri;
            lastArgs = args;
            List<String> segments = uri.getPathSegments();
            // The instances path ends with begin and end, as in /instances/when/0/100000, so the
            // last two segments give the window 0 to 100000.
            long begin = Long.parseLong(segments.get(segments.size() - 2));
            long end = Long.parseLong(segments.get(segments.size() - 1));
            List<Object[]> rows = new ArrayList<>();
            for (Object[] row : instances) {
                // A row is kept only if its calendar id is among the selection arguments and it
                // overlaps the window. For 0–100000, Dentist at 5000–6000 passes, while Later at
                // 500000–600000 fails because 500000 is not below 100000.
                boolean chosen = Arrays.asList(args).contains(String.valueOf(row[1]));
                if (chosen && (Long) row[5] < end && (Long) row[6] > begin) rows.add(row);
            }
            // Rows are sorted by begin time, so Meeting at 2000 comes before Dentist at 5000 even
            // though it is listed after it.
            rows.sort((a, b) -> Long.compare((Long) a[5], (Long) b[5]));
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                // The calendar id is dropped. The six values go in the order event id, title,
                // location, all day, begin, end, which the code's projection must list in that
                // same order.
                cursor.addRow(new Object[] {row[0], row[2], row[3], row[4], row[5], row[6]});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        Calendars.lastUri = null;
        Calendars.lastArgs = null;
        Calendars.instances = Calendars.INSTANCES;
        // Registering under CalendarContract.AUTHORITY makes the app's calendar queries reach this
        // provider.
        Robolectric.setupContentProvider(Calendars.class, CalendarContract.AUTHORITY);
    }

    @Test
    public void eventsOfTheChosenCalendarsComeAsConditionsInTimeOrder() {
        // Only calendar 3 is chosen. Of its rows, Meeting and Dentist overlap 0–100000 and Later
        // does not, so two events come back.
        WeatherUtils.storeStringPref("calendar_list", "3,");

        ArrayList<Condition> events = WeatherUtils.getCalendarEvents(0L, 100000L);

        assertEquals(2, events.size());
        Condition first = events.get(0);
        assertEquals("Meeting", first.getDescription());
        // The widgets' record reuses weather fields: location goes into the icon code, the all-day
        // value into code, begin and end into sunrise and sunset, and the event id into
        // updated-at.
        assertEquals("Office", first.getIconCode());
        assertEquals(0, first.getCode());
        assertEquals(2000L, first.getSunrise());
        assertEquals(3000L, first.getSunset());
        assertEquals(13L, first.getUpdatedAt());
        assertEquals("Dentist", events.get(1).getTitle());
        // The week asked for is part of the instances URI.
        assertEquals(Arrays.asList("instances", "when", "0", "100000"), Calendars.lastUri.getPathSegments());
    }

    @Test
    public void everyChosenCalendarIsAskedFor() {
        WeatherUtils.storeStringPref("calendar_list", "3,7,");

        ArrayList<Condition> events = WeatherUtils.getCalendarEvents(0L, 100000L);

        // Each chosen id arrives as its own selection argument, in the order stored.
        assertEquals(Arrays.asList("3", "7"), Arrays.asList(Calendars.lastArgs));
        // With calendar 7 added, Holiday begins at 1000 and so comes before Meeting and Dentist;
        // its all-day value of 1 passes through unchanged.
        assertEquals("Holiday", events.get(0).getDescription());
        assertEquals(1, events.get(0).getAllDay());
        assertEquals(3, events.size());
    }

    @Test
    public void noChosenCalendarMeansNoEvents() {
        // An empty list must end the lookup early: lastUri staying null shows that no instances
        // query was made.
        WeatherUtils.storeStringPref("calendar_list", "");

        assertTrue(WeatherUtils.getCalendarEvents(0L, 100000L).isEmpty());
        assertNull(Calendars.lastUri);
    }

    @Test
    public void theCalendarListMarksTheChosenCalendars() {
        WeatherUtils.storeStringPref("calendar_list", "7,");

        // Each calendar comes back as an Alert: the id goes into startTime, the name into title,
        // the account into message, and active marks a chosen calendar. With only 7 chosen, Work
        // is inactive and Holidays is active.
        ArrayList<Alert> calendars = WeatherUtils.getEventCalendars();

        assertEquals(2, calendars.size());
        assertEquals(3L, calendars.get(0).startTime);
        assertEquals("Work", calendars.get(0).title);
        assertEquals("me@home", calendars.get(0).message);
        assertFalse(calendars.get(0).active);
        assertTrue(calendars.get(1).active);
    }
}
