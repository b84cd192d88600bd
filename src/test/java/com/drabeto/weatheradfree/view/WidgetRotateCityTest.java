/*
 * Checks, for each provider and layout in the parameters, that tapping the city moves a widget to
 * the next saved place and wraps round to the first, and that one widget's tap leaves the others
 * alone. setUp saves Turin and then Lima. placeWidget binds a new id with the given layout and
 * sends it an update through send(), which calls onReceive on a new provider instance and then
 * runs the main looper. rotate sends ACTION_ROTATE_CITY for one id the same way. LocationStore
 * keeps a row per widget id whose count holds the index of the place shown.
 */
package com.drabeto.weatheradfree.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.n_2;
import android.widget.TextView;

import com.drabeto.weatheradfree.R;

import app.core.AppUtils;
import app.core.LocationStore;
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
 * A placed widget shows its own saved place, and a tap on the city name (the ROTATE_CITY broadcast
 * the widget's own PendingIntent sends) moves that widget to the next place and back round to the
 * first. Run for providers that rotate through WidgetActionTask and through PostedWidgetAction.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WidgetRotateCityTest {

    /**
     * "{0}" names each run after the first element of its row, the provider's simple name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> providers() {
        return Arrays.asList(new Object[][] {
                {"WidgetWeather", WidgetWeather.class, R.layout.widget_nx2},
                {"WidgetWeather2x1", WidgetWeather2x1.class, R.layout.widget_2x1},
                {"WidgetWeather4x1Cur", WidgetWeather4x1Cur.class, R.layout.widget_nx1_cur},
                {"WidgetWeather4x2Cal", WidgetWeather4x2Cal.class, R.layout.widget_nx2_cal},
                {"WidgetWeather4x2FctCal", WidgetWeather4x2FctCal.class, R.layout.widget_nx2_fct_cal},
                {"WidgetWeather5x1Cal", WidgetWeather5x1Cal.class, R.layout.widget_nx1_cal},
                {"WidgetWeather5x3LCFct", WidgetWeather5x3LCFct.class, R.layout.widget_nx3_lc_fct},
        });
    }

    private final Class<? extends AppWidgetProvider> provider;
    private final int layout;
    private Context context;
    private ShadowAppWidgetManager widgets;
    private int lastId;

    /**
     * name only labels the run; the provider and layout drive the test.
     */
    public WidgetRotateCityTest(String name, Class<? extends AppWidgetProvider> provider, int layout) {
        this.provider = provider;
        this.layout = layout;
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        // The places are saved in order, so Turin is index 0 and Lima index 1.
        addPlace("Turin", "1");
        addPlace("Lima", "-5");
    }

    @Test
    public void tapOnTheCityShowsTheNextPlaceAndWrapsAround() {
        int id = placeWidget();
        assertNotNull("the widget keeps a counter row under its own id", new LocationStore().getWidgetInstance(id));
        // A new widget shows the first saved place.
        assertEquals("Turin", city(id));

        rotate(id);
        assertEquals("Lima", city(id));
        // With two places the count goes 0, 1, 0, so one tap reaches Lima and a second tap wraps
        // back to Turin.
        assertEquals(1, new LocationStore().getWidgetInstance(id).count);

        rotate(id);
        assertEquals("Turin", city(id));
        assertEquals(0, new LocationStore().getWidgetInstance(id).count);
    }

    @Test
    public void eachWidgetRotatesOnItsOwn() {
        int first = placeWidget();
        int second = placeWidget();

        // Only the second widget is rotated; the first widget's row stays at Turin.
        rotate(second);

        assertEquals("Turin", city(first));
        assertEquals("Lima", city(second));
    }

    private int placeWidget() {
        // Ids start at 1 in each test instance.
        int id = ++lastId;
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, provider);
        info.initialLayout = layout;
        // Binds the id with the parameter layout directly, without reading the manifest.
        widgets.addBoundWidget(id, info);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // An update for this id only, sent as a one-element array.
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id});
        send(update);
        return id;
    }

    private void rotate(int id) {
        Intent tap = new Intent(AppUtils.ACTION_ROTATE_CITY);
        // The tap names a single widget by EXTRA_APPWIDGET_ID, not by the ids array an update
        // uses.
        tap.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        send(tap);
    }

    /** As the system does, each broadcast goes to a new instance of the provider. */
    private void send(Intent intent) {
        try {
            provider.getDeclaredConstructor().newInstance().onReceive(context, intent);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Runs the work the provider posted to the main looper, so the redraw is done before the
        // view is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String city(int id) {
        // Reads the text without checking that the view is visible.
        return ((TextView) widgets.getViewFor(id).findViewById(R.id.w_city)).getText().toString();
    }

    private static void addPlace(String name, String offset) {
        WeatherData2 forecast = new WeatherData2();
        forecast.settings.tempC = "12";
        forecast.settings.tempF = "54";
        forecast.settings.feelsLikeC = "10";
        forecast.settings.feelsLikeF = "50";
        forecast.settings.condition = "sunny";
        forecast.settings.humidity = "60";
        forecast.settings.pressure = "1012";
        forecast.settings.wind = "10";
        forecast.settings.uvi = "3";
        forecast.settings.sunrise = "07:00";
        forecast.settings.sunset = "19:00";
        // The second argument goes into hourPrecipitation, "1" for Turin and "-5" for Lima.
        forecast.settings.hourPrecipitation = offset;
        forecast.settings.uviDescription = "0";
        for (int i = 0; i < 5; i++) {
            DayForecast day = new DayForecast();
            day.lowC = "5";
            day.highC = "15";
            day.lowF = "41";
            day.highF = "59";
            day.condition = "sunny";
            day.date = "2024-03-0" + (i + 1);
            day.weekday = "mon";
            forecast.days.add(day);
        }
        // The widget is expected to show the bare name, such as "Turin", not the fourth argument
        // with its suffix.
        new n_2(0).addLocation(new Place("45.07", "7.68", name, name + ", Somewhere"), forecast, 0);
    }
}
