/*
 * Checks the text clock zone on three widget providers with a text clock. Each runs against the
 * layout given in its parameters. setUp turns on the text clock style and stores two places, Here
 * with offset "0" and Cairo with offset "2". The test binds a widget, sends an update and then the
 * rotate-city action. It reads the TextClock from the view Robolectric inflated for the widget.
 * The first place must show the device's default zone, and after the rotation the second must show
 * GMT+2.
 */
package com.drabeto.weatheradfree.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.n_2;
import android.widget.TextClock;

import com.drabeto.weatheradfree.R;

import app.core.AppUtils;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * With "local time" on, the text clock of a widget showing any place but the first runs in that
 * place's saved offset; the first place keeps the device's zone.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WidgetClockZoneTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> providers() {
        // Each row gives the test name, the provider class and the layout its bound widget starts
        // from.
        return Arrays.asList(new Object[][] {
                {"WidgetWeather", WidgetWeather.class, R.layout.widget_nx2},
                {"WidgetWeather4x2Cal", WidgetWeather4x2Cal.class, R.layout.widget_nx2_cal},
                {"WidgetWeather5x2Cal", WidgetWeather5x2Cal.class, R.layout.widget_nx2_cal},
        });
    }

    private final Class<? extends AppWidgetProvider> provider;
    private final int layout;
    private Context context;
    private ShadowAppWidgetManager widgets;

    public WidgetClockZoneTest(String name, Class<? extends AppWidgetProvider> provider, int layout) {
        this.provider = provider;
        this.layout = layout;
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        // "1" is the text clock
        WeatherUtils.storeDefaultString("widget_clock_style", "1");
        // The two places are added in this order, so Here is place index 0 and Cairo is the place
        // the widget reaches after one rotation.
        addPlace("Here", "0");
        addPlace("Cairo", "2");
    }

    @Test
    public void theSecondPlacesClockRunsInItsOwnZone() {
        int id = 1;
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, provider);
        info.initialLayout = layout;
        // Binding the widget with its provider and initial layout lets the shadow inflate a view
        // that the update can fill.
        widgets.addBoundWidget(id, info);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id});
        send(update);
        // Before the rotation the widget shows the first place, whose clock keeps the device's
        // default zone.
        assertEquals(java.util.TimeZone.getDefault().getID(), clock(id).getTimeZone());

        // The rotate action names the widget by id, so the provider moves only this widget on to
        // its next place.
        Intent tap = new Intent(AppUtils.ACTION_ROTATE_CITY);
        tap.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        send(tap);

        // Cairo's stored offset "2" is expected to come out as the zone ID "GMT+2".
        assertEquals("GMT+2", clock(id).getTimeZone());
    }

    /** As the system does, each broadcast goes to a new instance of the provider. */
    private void send(Intent intent) {
        try {
            // A no-argument constructor is needed, and a provider without one fails the test
            // through the AssertionError below.
            provider.getDeclaredConstructor().newInstance().onReceive(context, intent);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Idling the main looper runs any work the provider posted, so the widget view is up to
        // date before it is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextClock clock(int id) {
        return (TextClock) widgets.getViewFor(id).findViewById(R.id.text_clock_def);
    }

    private static void addPlace(String name, String offset) {
        WeatherData2 forecast = new WeatherData2();
        forecast.settings.tempC = "20";
        forecast.settings.tempF = "68";
        forecast.settings.condition = "sunny";
        // The offset string is stored in the hourPrecipitation field, and that is the value the
        // clock zone assertion depends on.
        forecast.settings.hourPrecipitation = offset;
        forecast.settings.uviDescription = "0";
        DayForecast day = new DayForecast();
        day.lowC = "15";
        day.highC = "25";
        day.date = "2024-03-01";
        forecast.days.add(day);
        // Name and address are both the given name, and the coordinates are the same for every
        // place added here.
        new n_2(0).addLocation(new Place("30.04", "31.23", name, name), forecast, 0);
    }
}
