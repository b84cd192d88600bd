/*
 * Runs every widget provider listed in PROVIDERS under Robolectric as a home screen would run it.
 * Each test saves one or two places with addPlace, lets the main looper run, and then calls
 * place() per provider. place() reads the provider's layout from its manifest meta-data, binds a
 * new id and sends that id an update. The tests read the drawn views back from
 * ShadowAppWidgetManager, tap them, or change the stored weather, the time or the settings, then
 * idle the looper again and check the redraw. setUp gives every test the application, the widget
 * manager shadow and a calendar provider holding two upcoming events.
 */
package com.drabeto.weatheradfree.view;

import static com.drabeto.weatheradfree.MainScreenTest.finishBackgroundWork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.support.v4.media.n_2;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabeto.weatheradfree.R;

import app.core.AppListAdapter;
import app.core.AppUtils;
import app.core.CalendarEventsTest;
import app.core.LocationStore;
import app.core.UpdateAction;
import app.core.WeatherUtils;
import app.core.WorkerPool;
import app.model.CityEntry;
import app.task.ColorPickerDialog;
import app.model.DayForecast;
import app.model.Place;
import app.model.WeatherData;
import app.model.WeatherData2;
import standin.WeatherServer;
import weather.util.WeatherFormatter;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * The widgets' jobs from the app's start: every provider the manifest declares, bound as the
 * home screen binds it, draws its place's weather and its family's own rows; the refresh button
 * fetches anew; the taps open the app, the clock and the calendar app; time changes, the app's own
 * update broadcast and the widget settings redraw them.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {
    // What a family shows besides the place's weather: the drawn clock, the date line, the last
    // day of the forecast row, the next event, today's low and high.
    private static final int CLOCK = R.id.img_clock;
    private static final int DATE = R.id.w_date;
    /**
     * With addPlace's days, the fifth day has low "5" and high "1" + 4 = "14", so this row reads
     * "5/14°C".
     */
    private static final int FORECAST = R.id.w_hilow_5;
    /**
     * The first event row; setUp's earliest upcoming event, "Meeting" one hour ahead, is the text
     * expected here.
     */
    private static final int EVENTS = R.id.w_event_1;
    /**
     * Today's day from addPlace has low "5" and high "1" + 0 = "10", so this view reads "5/10°C".
     */
    private static final int LOW_HIGH = R.id.w_low_high;

    /** Each provider: its weather icon, the area that opens the app, and its family's content. */
    private static final Object[][] PROVIDERS = {
            {WidgetWeather.class, R.id.img_weather, R.id.w_weather_layout, new int[] {CLOCK}},
            {WidgetWeather5x2.class, R.id.img_weather, R.id.w_weather_layout, new int[] {CLOCK}},
            {WidgetWeather2x1.class, R.id.img_icon_today, R.id.w_mid_layout, new int[] {LOW_HIGH}},
            {WidgetWeather4x1.class, R.id.img_icon_today, R.id.w_mid_layout, new int[] {DATE, FORECAST}},
            {WidgetWeather5x1.class, R.id.img_icon_today, R.id.w_mid_layout, new int[] {DATE, FORECAST}},
            // in the one-row calendar widgets the icon opens the app
            {WidgetWeather4x1Cal.class, R.id.img_icon_today, R.id.img_icon_today, new int[] {DATE, EVENTS}},
            {WidgetWeather5x1Cal.class, R.id.img_icon_today, R.id.img_icon_today, new int[] {DATE, EVENTS}},
            {WidgetWeather4x1Cur.class, R.id.w_icon, R.id.w_mid_frame, new int[] {CLOCK}},
            {WidgetWeather5x1Cur.class, R.id.w_icon, R.id.w_mid_frame, new int[] {CLOCK}},
            {WidgetWeather4x2Cal.class, R.id.w_icon, R.id.w_mid_frame, new int[] {CLOCK, EVENTS}},
            {WidgetWeather5x2Cal.class, R.id.w_icon, R.id.w_mid_frame, new int[] {CLOCK, EVENTS}},
            {WidgetWeather4x2Fct.class, R.id.w_icon, R.id.w_mid_frame, new int[] {CLOCK, FORECAST}},
            {WidgetWeather5x2Fct.class, R.id.w_icon, R.id.w_mid_frame, new int[] {CLOCK, FORECAST}},
            {WidgetWeather4x2FctCal.class, R.id.img_icon_today, R.id.w_mid_layout, new int[] {DATE, EVENTS, FORECAST}},
            {WidgetWeather5x2FctCal.class, R.id.img_icon_today, R.id.w_mid_layout, new int[] {DATE, EVENTS, FORECAST}},
            {WidgetWeather4x2LC.class, R.id.img_weather, R.id.w_weather_layout, new int[] {CLOCK}},
            {WidgetWeather5x2LC.class, R.id.img_weather, R.id.w_weather_layout, new int[] {CLOCK}},
            {WidgetWeather4x3.class, R.id.img_weather, R.id.w_weather_layout, new int[] {CLOCK, FORECAST}},
            {WidgetWeather5x3.class, R.id.img_weather, R.id.w_weather_layout, new int[] {CLOCK, FORECAST}},
            {WidgetWeather4x3Cal.class, R.id.img_weather, R.id.w_weather_layout, new int[] {CLOCK, EVENTS}},
            {WidgetWeather5x3Cal.class, R.id.img_weather, R.id.w_weather_layout, new int[] {CLOCK, EVENTS}},
            {WidgetWeather4x3LCCal.class, R.id.img_weather, R.id.w_weather_layout, new int[] {CLOCK, EVENTS}},
            {WidgetWeather5x3LCCal.class, R.id.img_weather, R.id.w_weather_layout, new int[] {CLOCK, EVENTS}},
            {WidgetWeather4x3LCFct.class, R.id.img_weather, R.id.w_weather_layout, new int[] {CLOCK, FORECAST}},
            {WidgetWeather5x3LCFct.class, R.id.img_weather, R.id.w_weather_layout, new int[] {CLOCK, FORECAST}},
    };

    /** The providers with a refresh button. */
    private static final Class[] REFRESHING = {WidgetWeather.class, WidgetWeather5x2.class, WidgetWeather4x3.class,
            WidgetWeather5x3.class, WidgetWeather4x3Cal.class, WidgetWeather5x3Cal.class};

    /**
     * The Robolectric application; every broadcast, preference and started activity in these tests
     * goes through it.
     */
    private Application app;
    /**
     * Shadow of the app's widget manager: it keeps the bound ids, the installed provider infos and
     * the views drawn for each id.
     */
    private ShadowAppWidgetManager widgets;
    /**
     * Starts at zero in each test instance and is only ever pre-incremented, so ids bound within
     * one test never repeat: 1, 2, 3 and so on.
     */
    private int lastId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Committed synchronously, so the value is on disk before any widget reads the
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("get_my_location", false).commit();
        // Registers CalendarEventsTest.Calendars under the calendar authority, so queries made
        // through CalendarContract reach its rows.
        Robolectric.setupContentProvider(CalendarEventsTest.Calendars.class, CalendarContract.AUTHORITY);
        long now = System.currentTimeMillis();
        // Times are relative to now, so both events stay upcoming. Meeting starts in 3,600,000 ms
        // (one hour) and ends 30 minutes later; Dentist starts in two hours. Both rows hold 3 in
        // their second column, the same number that calendar_list stores next.
        CalendarEventsTest.Calendars.instances = new Object[][] {
                {13L, 3L, "Meeting", "Office", 0, now + 3600000L, now + 5400000L},
                {11L, 3L, "Dentist", "Main St", 0, now + 7200000L, now + 9000000L}};
        WeatherUtils.storeStringPref("calendar_list", "3,");
    }

    @Test
    public void eachProviderDrawsItsPlacesWeather() {
        addPlace("Turin", "45.07", "7.68", "12");
        start();
        // Only the presence of the current year is checked, so the date line's exact format may
        // change without breaking this test.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

        for (Object[] provider : PROVIDERS) {
            String name = ((Class) provider[0]).getSimpleName();
            // A fresh widget is placed for each provider, so each one starts on the first saved
            // place, Turin.
            View widget = widgets.getViewFor(place((Class) provider[0]));

            assertEquals(name, "Turin", text(widget, R.id.w_city));
            // "12" saved as tempC by addPlace, drawn with the Celsius suffix.
            assertEquals(name, "12°C", text(widget, R.id.w_temp));
            // provider[1] is the weather icon view of that family.
            assertTrue(name, showsImage(widget, (int) provider[1]));
            // provider[3] lists which extra views the family must show; a family is checked only
            // for the content it lists.
            for (int content : (int[]) provider[3]) {
                if (content == CLOCK) assertTrue(name, showsImage(widget, CLOCK));
                if (content == DATE) assertTrue(name, text(widget, DATE).contains(year));
                if (content == FORECAST) assertEquals(name, "5/14°C", text(widget, FORECAST));
                if (content == EVENTS) assertEquals(name, "Meeting", text(widget, EVENTS));
                if (content == LOW_HIGH) assertEquals(name, "5/10°C", text(widget, LOW_HIGH));
            }
        }
    }

    @Test
    public void theCityTapMovesOnAndTheWeatherTapOpensTheAppAtThatPlace() {
        addPlace("Turin", "45.07", "7.68", "12");
        addPlace("Lima", "-12.04", "-77.04", "19");
        start();

        for (Object[] provider : PROVIDERS) {
            String name = ((Class) provider[0]).getSimpleName();
            // Each iteration places a new widget, so every provider starts on Turin (index 0)
            // before its city tap.
            int id = place((Class) provider[0]);
            View widget = widgets.getViewFor(id);
            // layouts without a frame round the city name take the tap on the name itself
            View city = widget.findViewById(R.id.w_city_f) != null ? widget.findViewById(R.id.w_city_f) : widget.findViewById(R.id.w_city);
            // The city tap posts its work to the main looper, so the redraw appears only after
            // idle().
            city.performClick();
            idle();
            assertEquals(name, "Lima", text(widgets.getViewFor(id), R.id.w_city));

            // provider[2] is the view that opens the app. The view is looked up again because the
            // city tap replaced the widget's drawn views.
            widgets.getViewFor(id).findViewById((int) provider[2]).performClick();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertNotNull(name, opened);
            assertEquals(name, MainActivity.class.getName(), opened.getComponent().getClassName());
            // After one city tap the widget shows Lima, the second saved place, so the app is
            // asked to open at index 1.
            assertEquals(name, 1, opened.getIntExtra("locationIndex", -1));
        }
    }

    @Test
    public void theClockAndTheDateOpenTheAppsChosenInTheAppList() throws Exception {
        addPlace("Turin", "45.07", "7.68", "12");
        start();
        // Two launcher activities the app list can offer, one for the clock and one for the
        // calendar tap.
        ComponentName clock = installApp("org.example.clock", "Alarm", "Clock");
        ComponentName agenda = installApp("org.example.agenda", "Month", "Agenda");
        AppWidgetPreferences settings = Robolectric.buildActivity(AppWidgetPreferences.class).setup().get();
        // Goes through the real settings screen and app list, not by writing the preference
        // directly.
        choose(settings, settings.clockPackagePreference, "Clock");
        choose(settings, settings.calPackagePreference, "Agenda");
        // the next minute's tick redraws the widgets with the chosen apps
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();

        for (Object[] provider : PROVIDERS) {
            // Families whose content does not start with CLOCK are skipped; the taps below need
            // img_clock and img_date.
            if (((int[]) provider[3])[0] != CLOCK) continue;
            String name = ((Class) provider[0]).getSimpleName();
            View widget = widgets.getViewFor(place((Class) provider[0]));
            widget.findViewById(R.id.img_clock).performClick();
            // getNextStartedActivity removes the activity from the queue, so the next assert sees
            // only the activity started by the date tap.
            assertEquals(name, clock, shadowOf(app).getNextStartedActivity().getComponent());
            widget.findViewById(R.id.img_date).performClick();
            assertEquals(name, agenda, shadowOf(app).getNextStartedActivity().getComponent());
        }
    }

    @Test
    public void eachRefreshButtonShowsProgressUntilTheFetchedWeatherIsDrawn() throws Exception {
        // Points wwo_url at the base URL of the server that WeatherServer.start() returns, so the
        // refresh fetches from it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("wwo_url", WeatherServer.start().baseUrl()).commit();
        // -99 marks the saved weather as not yet fetched; any other value afterwards shows that a
        // fetch stored new weather.
        addPlace("Paris", "48.86", "2.35", "-99");
        start();

        for (Class provider : REFRESHING) {
            String name = provider.getSimpleName();
            // The previous iteration's fetch overwrote the marker, so it is written again before
            // each button is tested.
            storeTemperature("-99");
            int id = place(provider);
            // The worker stays busy until the latch opens, so the fetch queued by the tap cannot
            // finish before the progress state is read.
            CountDownLatch fetch = holdBackgroundWork();
            widgets.getViewFor(id).findViewById(R.id.layout_refresh).performClick();
            idle();
            // While the fetch waits, the progress bar is shown and the refresh icon is hidden in
            // its place.
            assertEquals(name, View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.p_bar).getVisibility());
            assertEquals(name, View.INVISIBLE, widgets.getViewFor(id).findViewById(R.id.img_refresh).getVisibility());

            // Opens the latch so the held worker task returns and the queued fetch can run, then
            // calls MainScreenTest's finishBackgroundWork before the result is read.
            fetch.countDown();
            finishBackgroundWork();
            WeatherData paris = new LocationStore().getLocationByIndex(0);
            assertNotEquals(name, "-99", paris.forecast.current.tempC);
            assertEquals(name, View.INVISIBLE, widgets.getViewFor(id).findViewById(R.id.p_bar).getVisibility());
            // The expected text comes from WeatherFormatter applied to the stored result, because
            // the fetched temperature is not fixed in this test.
            assertEquals(name, WeatherFormatter.formatTemperature(paris.forecast.current), text(widgets.getViewFor(id), R.id.w_temp));
        }
    }

    @Test
    public void timeChangesAndTheAppsUpdateBroadcastRedrawEveryWidget() {
        addPlace("Turin", "45.07", "7.68", "12");
        start();
        // All widgets are placed first, so one broadcast must reach every one of them.
        int[] ids = new int[PROVIDERS.length];
        for (int i = 0; i < PROVIDERS.length; i++) {
            ids[i] = place((Class) PROVIDERS[i][0]);
        }

        // Writes the new temperature without sending anything, so only the broadcast that follows
        // can make the widgets show it.
        storeTemperature("15");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        idle();
        for (int i = 0; i < PROVIDERS.length; i++) {
            // the small widget has no clock and keeps its drawing when the time is set
            if (PROVIDERS[i][0] == WidgetWeather2x1.class) continue;
            assertEquals(((Class) PROVIDERS[i][0]).getSimpleName(), "15°C", text(widgets.getViewFor(ids[i]), R.id.w_temp));
        }

        storeTemperature("18");
        // The app's own update broadcast with no extra action. Unlike the time change, it must
        // also redraw WidgetWeather2x1.
        AppUtils.postWhenInteractive(UpdateAction.NO_ACTION);
        idle();
        for (int i = 0; i < PROVIDERS.length; i++) {
            assertEquals(((Class) PROVIDERS[i][0]).getSimpleName(), "18°C", text(widgets.getViewFor(ids[i]), R.id.w_temp));
        }
    }

    @Test
    public void theAppsUpdateBroadcastRedrawsTheWidgetsListedAfterARemovedOne() {
        addPlace("Turin", "45.07", "7.68", "12");
        start();
        int[] ids = new int[PROVIDERS.length];
        for (int i = 0; i < PROVIDERS.length; i++) {
            // a removed widget that the home screen still lists ahead of the placed one
            widgets.bindAppWidgetId(++lastId, new ComponentName(app, (Class) PROVIDERS[i][0]));
            // Ids alternate: the binding with no update takes 1 and the placed widget 2, then 3
            // and 4, and so on. Each placed widget is therefore listed after a bound id that never
            // got an update.
            ids[i] = place((Class) PROVIDERS[i][0]);
        }

        storeTemperature("18");
        AppUtils.postWhenInteractive(UpdateAction.NO_ACTION);
        idle();
        for (int i = 0; i < PROVIDERS.length; i++) {
            assertEquals(((Class) PROVIDERS[i][0]).getSimpleName(), "18°C", text(widgets.getViewFor(ids[i]), R.id.w_temp));
        }
    }

    @Test
    public void theWidgetSettingsReachEveryWidget() {
        addPlace("Turin", "45.07", "7.68", "12");
        start();
        int[] ids = new int[PROVIDERS.length];
        for (int i = 0; i < PROVIDERS.length; i++) {
            ids[i] = place((Class) PROVIDERS[i][0]);
        }

        // Each choice in the widget settings screen redraws the widgets.
        AppWidgetPreferences settings = Robolectric.buildActivity(AppWidgetPreferences.class).setup().get();
        click(settings.textColorPreference);
        ColorPickerDialog textColor = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        // 255, 255, 0 is Color.YELLOW, which every widget's temperature text must take.
        textColor.redText.setText("255");
        textColor.greenText.setText("255");
        textColor.blueText.setText("0");
        textColor.okButton.performClick();
        click(settings.widgetStylePreference);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.style_list)).performItemClick(null, 5, 5);
        settings.clockStylePreference.setValue("1");
        settings.newClockStyleFontPreference.setValue("roboto-light");
        // Runs the redraws the settings changes posted to the main looper before the widgets are
        // read.
        idle();

        for (int i = 0; i < PROVIDERS.length; i++) {
            String name = ((Class) PROVIDERS[i][0]).getSimpleName();
            View widget = widgets.getViewFor(ids[i]);
            assertEquals(name, Color.YELLOW, ((TextView) widget.findViewById(R.id.w_temp)).getCurrentTextColor());
            assertEquals(name, WeatherUtils.getWidgetBgColor(), ((ColorDrawable) widget.findViewById(R.id.TopView).getBackground()).getColor());
            // Only clock families are checked for the chosen clock font: the roboto-light layout
            // is shown and the default layout is gone.
            if (((int[]) PROVIDERS[i][3])[0] == CLOCK) {
                assertEquals(name, View.VISIBLE, widget.findViewById(R.id.layout_roboto_light).getVisibility());
                assertEquals(name, View.GONE, widget.findViewById(R.id.layout_def).getVisibility());
            }
        }
    }

    /** AppRef's start-up: the app's receiver is registered and the widgets get their first update. */
    private static void start() {
        // Runs whatever the app posted to the main looper at start-up.
        idle();
    }

    /**
     * Places a widget of the provider as the home screen does: the provider info is read from the
     * manifest's receiver, the id is bound, and a new instance of the provider gets the update for
     * its new id, as the system sends it to that class only.
     */
    private int place(Class<? extends AppWidgetProvider> provider) {
        try {
            ComponentName component = new ComponentName(app, provider);
            PackageManager pm = app.getPackageManager();
            // GET_META_DATA is needed for loadXmlMetaData to find the appwidget-provider resource
            // of the receiver.
            ActivityInfo receiver = pm.getReceiverInfo(component, PackageManager.GET_META_DATA);
            XmlResourceParser xml = receiver.loadXmlMetaData(pm, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
            // Skips the document start and any other events up to the root element, whose
            // attributes are read next.
            while (xml.next() != XmlResourceParser.START_TAG) {
            }
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = component;
            // Reads initialLayout from the android namespace; 0 is used when the attribute is
            // missing.
            info.initialLayout = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
            // The provider is registered before the id is bound, so the manager can draw the id
            // with this info.
            widgets.addInstalledProvider(info);
            int id = ++lastId;
            widgets.bindAppWidgetId(id, component);
            // Sets the component and a one-element id array, as the system does for a newly added
            // widget.
            provider.getDeclaredConstructor().newInstance().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .setComponent(component).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
            // The provider may post its drawing to the main looper, so the looper is run before
            // the id is returned.
            idle();
            return id;
        } catch (Exception e) {
            // Any reflection or XML failure is turned into a test failure that carries the cause.
            throw new AssertionError(e);
        }
    }

    private static void click(android.preference.Preference preference) {
        // Calls the preference's click listener directly; a preference with no click listener
        // throws NullPointerException here.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        idle();
    }

    /** A launcher app on the device, as the app list finds it. */
    private ComponentName installApp(String pkg, String activity, String label) {
        ComponentName component = new ComponentName(pkg, pkg + "." + activity);
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.name = component.getClassName();
        // The label the test later picks in the app list.
        info.nonLocalizedLabel = label;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        // A MAIN and LAUNCHER filter, so queries for launcher activities return this activity.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, launcher);
        return component;
    }

    /** Opens the app list from the widget settings and taps the app with that label. */
    private void choose(AppWidgetPreferences settings, android.preference.Preference preference, String label) throws Exception {
        click(preference);
        // The preference click started the app list for a result; that start is read back here to
        // build the list with the same intent.
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class, started.intent).setup().get();
        // Waits up to 200 × 20 ms, about 4 seconds, for the list's adapter to be set, running the
        // main looper between sleeps.
        for (int i = 0; i < 200 && list.listView.getAdapter() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        AppListAdapter adapter = (AppListAdapter) list.listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Compares each entry's id with the label given to installApp; every matching row is
            // tapped.
            if (((CityEntry) adapter.getItem(i)).id.equals(label)) {
                adapter.getView(i, null, list.listView).performClick();
            }
        }
        // RESULT_CANCELED with no data is sent back, so the chosen app is checked only through
        // what the row tap itself saved.
        shadowOf(settings).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
    }

    private static void addPlace(String name, String latitude, String longitude, String tempC) {
        WeatherData2 forecast = new WeatherData2();
        // Chained assignment gives the Celsius and Fahrenheit fields the same value.
        forecast.settings.tempC = forecast.settings.tempF = tempC;
        forecast.settings.feelsLikeC = forecast.settings.feelsLikeF = tempC;
        forecast.settings.condition = "sunny";
        forecast.settings.humidity = "60";
        forecast.settings.pressure = "1012";
        forecast.settings.wind = "10 mph N";
        forecast.settings.uvi = "3";
        forecast.settings.sunrise = "07:00";
        forecast.settings.sunset = "19:00";
        forecast.settings.hourPrecipitation = "1";
        forecast.settings.uviDescription = "0";
        for (int i = 0; i < 5; i++) {
            DayForecast day = new DayForecast();
            day.lowC = day.lowF = "5";
            // String concatenation, not addition: day i's high is "10" through "14".
            day.highC = day.highF = "1" + i;
            day.condition = "sunny";
            day.date = "2024-03-0" + (i + 1);
            day.weekday = "mon";
            forecast.days.add(day);
        }
        // The place takes the name twice; index 0 is passed with it.
        new n_2(0).addLocation(new Place(latitude, longitude, name, name), forecast, 0);
    }

    /** The weather of the first place as a fetch would store it. */
    private static void storeTemperature(String tempC) {
        // The first saved place, which every widget shows until its city is tapped.
        WeatherData stored = new LocationStore().getLocationByIndex(0);
        WeatherData2 forecast = stored.forecast;
        // The days are loaded from the store for this location's id, so the update is written with
        // the saved days as well as the new temperature.
        forecast.days = new LocationStore().getDayForecasts(stored.id);
        forecast.settings.tempC = forecast.settings.tempF = tempC;
        // a fetch gives the zone without the stored prefixes
        forecast.settings.hourPrecipitation = "1";
        forecast.settings.uviDescription = "0";
        // Only stores the new temperature; it draws nothing, so the tests send a broadcast
        // afterwards.
        new n_2(0).updateLocation(stored, new Place(stored.latitude, stored.longitude, stored.name, stored.name), forecast);
    }

    /** The text of a view the widget shows; fails when the view or a parent is hidden. */
    private static String text(View widget, int id) {
        View view = widget.findViewById(id);
        assertNotNull(view);
        // The failure message names the view by its resource entry name.
        assertTrue(view.getResources().getResourceEntryName(id) + " is hidden", shown(view));
        return ((TextView) view).getText().toString();
    }

    private static boolean showsImage(View widget, int id) {
        ImageView view = (ImageView) widget.findViewById(id);
        Drawable image = view.getDrawable();
        // Counts as shown only if the view and all its parents are visible and it has a drawable,
        // excluding a BitmapDrawable that holds no bitmap.
        return shown(view) && image != null && !(image instanceof BitmapDrawable && ((BitmapDrawable) image).getBitmap() == null);
    }

    private static boolean shown(View view) {
        // Climbs while the parent is a View; the loop ends at the root, whose parent is null or
        // not a View.
        for (; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    /** Keeps the app's worker thread busy until the latch opens, so a fetch waits behind it. */
    private static CountDownLatch holdBackgroundWork() {
        CountDownLatch latch = new CountDownLatch(1);
        WorkerPool.EXECUTOR.execute(() -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                // An interrupt while waiting fails the worker task with an AssertionError.
                throw new AssertionError(e);
            }
        });
        return latch;
    }

    private static void idle() {
        // Runs every task queued on the main looper that is due now, including tasks those tasks
        // post.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
