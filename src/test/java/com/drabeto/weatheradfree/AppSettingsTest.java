/*
 * Robolectric tests that open AppPreferences from MainActivity's drawer, change one setting, then
 * return to the main screen to check the effect. Before each test, a Paris place with an old
 * last-update stamp is stored and every provider and map URL points at a local WeatherServer, so a
 * refetch shows up as a changed lastUpdate. openSettings and backToMain must be called in that
 * order: the first records the settings intent and stops the main screen, and the second restarts
 * it and delivers a cancelled result for that intent. The default locale is saved when the test
 * object is built and restored after each test.
 */
package com.drabeto.weatheradfree;

import static com.drabeto.weatheradfree.MainScreenTest.finishBackgroundWork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.media.n_2;
import android.widget.TextView;

import app.core.LocationStore;
import app.core.WeatherUtils;
import app.model.Place;
import app.model.WeatherData2;
import app.task.FiveDayFragment;

import com.drabeto.weatheradfree.view.AppPreferences;
import com.drabeto.weatheradfree.view.MainActivity;

import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.WeatherServer;
import weather.util.WeatherFormatter;

/**
 * The app settings as the main screen's drawer opens them, and what their changes do to the main
 * screen when the user comes back to it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
	/**
	 * The stamp is older than any fetch can write, so any refetch replaces it, and
	 * assertNotEquals(OLD, ...) proves one happened.
	 */
	private static final String OLD = "2000/01/01 00:00";
	private final Locale deviceLocale = Locale.getDefault();
	private ActivityController<MainActivity> main;
	/**
	 * The intent the main screen started the settings with. backToMain needs it to deliver the
	 * result.
	 */
	private Intent settingsIntent;

	@Before
	public void parisOnTheStandIn() {
		String url = WeatherServer.start().baseUrl();
		// All four URLs go to the one local server, so whichever provider is active, its requests
		// land there.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("get_my_location", false).putBoolean("show_perm_hint", false)
				.putBoolean("ask_post_notification", true).putString("wwo_url", url)
				.putString("myweather2_url", url).putString("foreca_url", url).putString("maps_url", url).commit();
		WeatherData2 forecast = MainScreenTest.forecast("21");
		// tempF is set to 70 for the Fahrenheit test to find on the main screen.
		forecast.settings.tempF = "70";
		Place paris = new Place("48.85", "2.35", "Paris", "Paris, France");
		new n_2(0).addLocation(paris, forecast, 1);
		// Sets the stored place's last update back to OLD, so a later change of lastUpdate can
		// only come from a new fetch.
		LocationStore.updateLocationInfo(new LocationStore().getLocationByIndex(0), OLD, paris);
	}

	@After
	public void backToTheDeviceLanguage() {
		Locale.setDefault(deviceLocale);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the main screen and opens the settings from its drawer; the main screen stops. */
	private AppPreferences openSettings() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		// Fires the drawer's settings item as a tap would. Idling afterwards lets the start it
		// causes run.
		main.get().navigationView.getMenu().performIdentifierAction(R.id.menu_settings, 0);
		idle();
		ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
		assertEquals(AppPreferences.class.getName(), started.intent.getComponent().getClassName());
		// 22 is the same request code SettingsClickListener uses for the settings screen.
		assertEquals(22, started.requestCode);
		settingsIntent = started.intent;
		// The main screen is paused and stopped, as happens when another activity covers it,
		// before the settings are built from the recorded intent.
		main.pause().stop();
		return Robolectric.buildActivity(AppPreferences.class, started.intent).setup().get();
	}

	/** Leaves the settings; the main screen starts again and gets their result. */
	private MainActivity backToMain(AppPreferences settings) {
		settings.finish();
		// The order is restart, result, resume, as Android does, so the main screen sees the
		// result before onResume. The result carries no data, so any effect must come from
		// preferences the settings wrote.
		main.restart();
		shadowOf(main.get()).receiveResult(settingsIntent, Activity.RESULT_CANCELED, null);
		main.resume();
		idle();
		return main.get();
	}

	private static String lastUpdate() {
		// Reads the lastUpdate of the first stored place, the Paris entry set up before each test.
		return new LocationStore().getLocationByIndex(0).lastUpdate;
	}

	@Test
	public void theThreeProvidersAreOfferedAndAChangeRefetchesThePlacesOnReturn() throws Exception {
		AppPreferences settings = openSettings();
		// the first row sets the first ("my") location
		assertEquals(settings.getString(R.string.title_my_location_cat), settings.findPreference("btnAddLocation").getTitle());
		// Only Foreca answers, so a refetch can only come through the new provider.
		PreferenceManager.getDefaultSharedPreferences(settings).edit().putString("wwo_url", "http://127.0.0.1:1")
				.putString("myweather2_url", "http://127.0.0.1:1").commit();

		// The provider list opens as a dialog of three entries. Their order is not assumed, so the
		// chosen provider's position is looked up before it is clicked.
		settings.weatherProviderPref.open();
		idle();
		AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(3, choices.getListView().getCount());
		String[] offered = {(String) choices.getListView().getItemAtPosition(0),
				(String) choices.getListView().getItemAtPosition(1), (String) choices.getListView().getItemAtPosition(2)};
		assertTrue(Arrays.asList(offered).containsAll(Arrays.asList("WorldWeatherOnline.com", "MyWeather2.com", "Foreca")));
		int foreca = Arrays.asList(offered).indexOf("Foreca");
		choices.getListView().performItemClick(null, foreca, foreca);
		idle();
		// The choice is stored at once, but no refetch happens while the settings are open, so
		// lastUpdate still equals OLD.
		assertEquals("Foreca", WeatherUtils.getWeatherProvider());
		assertEquals("Foreca", settings.weatherProviderPref.getSummary());
		assertEquals(OLD, lastUpdate());

		backToMain(settings);
		// MainScreenTest.finishBackgroundWork is called so the refetch started on return is done
		// before lastUpdate is read.
		finishBackgroundWork();

		assertNotEquals(OLD, lastUpdate());
	}

	@Test
	public void aProviderChangeWithoutNetworkIsRefusedAndRolledBack() {
		AppPreferences settings = openSettings();
		// With no active network, setting the provider must show the no-internet toast and put
		// both the stored provider and the list preference back to the old value, leaving
		// provider_changed false.
		shadowOf((ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		settings.weatherProviderPref.setValue("Foreca");

		assertEquals(WeatherFormatter.getString(R.string.strNoInternet), ShadowToast.getTextOfLatestToast());
		assertEquals("WorldWeatherOnline.com", WeatherUtils.getWeatherProvider());
		assertEquals("WorldWeatherOnline.com", settings.weatherProviderPref.getValue());
		assertFalse(WeatherUtils.getBoolPref("provider_changed", true));
	}

	@Test
	public void fahrenheitReachesTheMainScreen() {
		AppPreferences settings = openSettings();

		// "1" selects Fahrenheit, the same value useFahrenheit in StoredPlaceTest writes.
		settings.tempUnitPref.setValue("1");
		MainActivity shown = backToMain(settings);

		// The first five-day page must show the stored tempF, 70, followed by °F.
		FiveDayFragment page = MainScreenTest.page(shown, FiveDayFragment.class, 0);
		String temperature = ((TextView) page.rootView.findViewById(R.id.temperature)).getText().toString();
		assertTrue(temperature, temperature.startsWith("70") && temperature.endsWith("°F"));
	}

	@Test
	public void theDarkThemeRebuildsTheMainScreenDark() {
		AppPreferences settings = openSettings();
		MainActivity before = main.get();

		settings.themePref.setValue("dark");
		MainActivity shown = backToMain(settings);

		// A theme change gives a different MainActivity object, so the screen was recreated rather
		// than restyled in place. theme_changed is cleared afterwards.
		assertNotEquals(before, shown);
		assertEquals(0x99000000, ((ColorDrawable) shown.toolBar.getBackground()).getColor());
		assertFalse(WeatherUtils.getBoolPref("theme_changed", true));
	}

	@Test
	public void anotherLanguageClosesTheSettingsAndRebuildsTheMainScreenInIt() {
		AppPreferences settings = openSettings();

		// Choosing a language finishes the settings at once, without waiting for the user to
		// leave.
		settings.appLangPref.setValue("ar");
		assertTrue(settings.isFinishing());
		MainActivity shown = backToMain(settings);

		// Both the title and the drawer menu come back in the chosen language, showing that the
		// main screen was rebuilt with it.
		assertEquals("الطقس", shown.getSupportActionBar().getTitle().toString());
		assertEquals("المدن", shown.navigationView.getMenu().findItem(R.id.menu_cities).getTitle().toString());
	}

	@Test
	public void theStatusBarTemperatureComesAndGoesWithItsSetting() {
		AppPreferences settings = openSettings();
		NotificationManager notifications = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);

		// The status-bar temperature is checked as notification id 3. Unticking removes it and
		// ticking posts it again, with no return to the main screen.
		settings.tempStatusbarPref.setChecked(false);
		assertNull(shadowOf(notifications).getNotification(3));
		settings.tempStatusbarPref.setChecked(true);
		assertTrue(shadowOf(notifications).getNotification(3) != null);
	}

	@Test
	public void anUpdateAtStartIsMadeOnceTheSettingIsOn() throws Exception {
		AppPreferences settings = openSettings();
		// Background work from the first start is finished first. With the setting off, that work
		// leaves lastUpdate at OLD.
		finishBackgroundWork();
		assertEquals(OLD, lastUpdate());

		((android.preference.CheckBoxPreference) settings.findPreference("updateOnStartup")).setChecked(true);
		settings.finish();
		// A new main screen starts after updateOnStartup is ticked, and its start must fetch and
		// move lastUpdate off OLD.
		Robolectric.buildActivity(MainActivity.class).setup();
		finishBackgroundWork();

		assertNotEquals(OLD, lastUpdate());
	}
}
