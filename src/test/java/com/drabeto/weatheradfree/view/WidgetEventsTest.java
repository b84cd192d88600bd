/*
 * Checks the calendar row of five widget providers with calendar layouts, one run each. setUp
 * registers CalendarEventsTest.Calendars as the provider for the calendar authority and stores one
 * place with a minimal forecast, so the widget has weather to draw. The test fills the provider's
 * instance rows and chooses calendar "3,". It binds a widget and sends one update to a new
 * provider instance. Then it reads the two event rows and clicks the second to see which event
 * opens.
 */
package com.drabeto.weatheradfree.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.media.n_2;
import android.view.View;
import android.widget.TextView;

import com.drabeto.weatheradfree.R;

import app.core.CalendarEventsTest;
import app.core.WeatherUtils;
import app.model.DayForecast;
import app.model.Place;
import app.model.WeatherData2;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * A calendar widget lists the next two events of the chosen calendars, and a tap on either row
 * opens that event in the calendar app.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WidgetEventsTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> providers() {
        // Each row gives the test name, the provider class and the layout the bound widget starts
        // from.
        return Arrays.asList(new Object[][] {
                {"WidgetWeather4x2Cal", WidgetWeather4x2Cal.class, R.layout.widget_nx2_cal},
                {"WidgetWeather4x2FctCal", WidgetWeather4x2FctCal.class, R.layout.widget_nx2_fct_cal},
                {"WidgetWeather5x2FctCal", WidgetWeather5x2FctCal.class, R.layout.widget_nx2_fct_cal},
                {"WidgetWeather4x3LCCal", WidgetWeather4x3LCCal.class, R.layout.widget_nx3_lc_cal},
                {"WidgetWeather5x3LCCal", WidgetWeather5x3LCCal.class, R.layout.widget_nx3_lc_cal},
        });
    }

    private final Class<? extends AppWidgetProvider> provider;
    private final int layout;
    private Application context;
    private ShadowAppWidgetManager widgets;

    public WidgetEventsTest(String name, Class<? extends AppWidgetProvider> provider, int layout) {
        this.provider = provider;
        this.layout = layout;
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Calendar queries made during the update are answered by CalendarEventsTest.Calendars,
        // which reads its rows from the static instances array.
        Robolectric.setupContentProvider(CalendarEventsTest.Calendars.class, CalendarContract.AUTHORITY);
        WeatherData2 forecast = new WeatherData2();
        forecast.settings.tempC = "20";
        forecast.settings.condition = "sunny";
        forecast.settings.hourPrecipitation = "0";
        forecast.settings.uviDescription = "0";
        DayForecast day = new DayForecast();
        day.date = "2024-03-01";
        forecast.days.add(day);
        // The single place needs a day entry with a date, along with current conditions, for the
        // widget to render.
        new n_2(0).addLocation(new Place("45.07", "7.68", "Turin", "Turin"), forecast, 0);
    }

    @Test
    public void theNextTwoEventsShowAndEachRowOpensItsEvent() {
        long now = System.currentTimeMillis();
        // Times are offsets from now in milliseconds: Meeting runs 1 to 1.5 hours ahead and
        // Dentist 2 to 2.5 hours ahead. Next month starts 30 days ahead, and Holiday spans the
        // next day from now. Holiday starts earliest, yet it is expected on neither row.
        CalendarEventsTest.Calendars.instances = new Object[][] {
                {11L, 3L, "Dentist", "Main St", 0, now + 7200000L, now + 9000000L},
                {12L, 7L, "Holiday", null, 1, now, now + 86400000L},
                {13L, 3L, "Meeting", "Office", 0, now + 3600000L, now + 5400000L},
                {14L, 3L, "Next month", "Office", 0, now + 30 * 86400000L, now + 31 * 86400000L},
        };
        // The chosen calendar list is written to the preference calendar_list as "3,".
        WeatherUtils.storeStringPref("calendar_list", "3,");
        int id = 1;
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, provider);
        info.initialLayout = layout;
        widgets.addBoundWidget(id, info);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id});
        // A new provider instance gets the broadcast through onReceive, and reflection errors
        // become an AssertionError.
        try {
            provider.getDeclaredConstructor().newInstance().onReceive(context, update);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Idling the main looper runs any work the provider posted, so the widget view holds the
        // events before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        View view = widgets.getViewFor(id);
        // Rows are expected in order of start time: Meeting, an hour ahead, before Dentist, two
        // hours ahead.
        assertEquals("Meeting", ((TextView) view.findViewById(R.id.w_event_1)).getText().toString());
        assertEquals("Dentist", ((TextView) view.findViewById(R.id.w_event_2)).getText().toString());

        // Clicking the second row layout must open Dentist. The expected URI ends in 11, which is
        // the first value of the Dentist row.
        view.findViewById(R.id.w_ev_layout_2).performClick();
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals("content://com.android.calendar/events/11", opened.getDataString());
        // The event is started from the application context, outside any activity, and the test
        // expects FLAG_ACTIVITY_NEW_TASK on the intent.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
