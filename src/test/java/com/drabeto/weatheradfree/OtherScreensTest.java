/*
 * Drives the app's secondary screens under Robolectric the way a user reaches them: each test
 * starts activities, taps drawer items, menu items, list rows or preferences, then follows the
 * started Intent into the next activity and checks what it stored or showed. Before each test the
 * default shared preferences point every weather URL at a local WeatherServer and turn off
 * location lookup and the permission hint, and two places are stored, Paris then London, so list
 * positions and counts depend on that order. Work posted to the main looper runs only when idle()
 * or MainScreenTest.finishBackgroundWork is called, so each interaction is followed by one of them
 * before asserting.
 */
package com.drabeto.weatheradfree;

import static com.drabeto.weatheradfree.MainScreenTest.finishBackgroundWork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.support.v4.media.n_2;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import app.core.LocationStore;
import app.core.WeatherUtils;
import app.model.Place;
import app.model.WeatherData;
import app.model.WeatherData2;
import app.task.ColorPickerAlphaDialog;
import app.task.ColorPickerDialog;
import app.task.LocationSearchDialog;

import com.drabeto.weatheradfree.view.AboutActivity;
import com.drabeto.weatheradfree.view.AppListActivity;
import com.drabeto.weatheradfree.view.AppPreferences;
import com.drabeto.weatheradfree.view.AppWidgetPreferences;
import com.drabeto.weatheradfree.view.CalListActivity;
import com.drabeto.weatheradfree.view.CityListActivity;
import com.drabeto.weatheradfree.view.MainActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.WeatherServer;
import weather.util.WeatherFormatter;

/**
 * The screens that the main screen's drawer and menu open, reached the way the app routes to
 * them: the city list, About, the widget settings, the app chooser and the calendar list, and
 * the app settings' own pickers.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	/**
	 * Runs before every test; the counts and row positions below assume exactly these two places
	 * exist.
	 */
	@Before
	public void twoPlacesOnTheStandIn() {
		String url = WeatherServer.start().baseUrl();
		// commit() writes synchronously, so the activities built right after already read these
		// URLs and flags.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("get_my_location", false).putBoolean("show_perm_hint", false)
				.putBoolean("ask_post_notification", true).putString("wwo_url", url)
				.putString("myweather2_url", url).putString("foreca_url", url).putString("maps_url", url).commit();
		// Paris is stored first and London second; the city list rows, the pager index and the
		// deletion test rely on that order.
		storePlace("Paris", "48.85", "2.35");
		storePlace("London", "51.50", "-0.12");
	}

	private static void storePlace(String name, String lat, String lon) {
		// Each place is saved together with a ready forecast from MainScreenTest.forecast, and the
		// Place gets the name plus ", Europe" as its longer label.
		WeatherData2 forecast = MainScreenTest.forecast("20");
		new n_2(0).addLocation(new Place(lat, lon, name, name + ", Europe"), forecast, 1);
	}

	private static void idle() {
		// Runs every task queued on the paused main looper; without it, posted click work and
		// dialogs would not yet exist when the assertions run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a screen's list that an AsyncTask fills. */
	private static void awaitAdapter(ListView list) throws InterruptedException {
		// Polls up to 200 times, 20 ms apart (about 4 seconds), draining the main looper each
		// round so the AsyncTask's result, posted back to it, can set the adapter; the assert then
		// fails the test if it never came.
		for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
			Thread.sleep(20);
			idle();
		}
		assertNotNull(list.getAdapter());
	}

	private static MainActivity startMain() {
		// setup() takes the activity through create, start, resume and visible; idle() then runs
		// what those callbacks posted.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	/** Picks a drawer item and returns what the screen started then. */
	private static Intent pick(Activity screen, com.google.android.material.navigation.NavigationView drawer, int item) {
		// Runs the item's action as if tapped; getNextStartedActivity takes the oldest intent the
		// screen started since the last call, or null if none.
		drawer.getMenu().performIdentifierAction(item, 0);
		idle();
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Builds the screen the intent names, as the system would start it. */
	private static <T extends Activity> T follow(Intent intent, Class<T> screen) {
		// Fails when the intent targets another activity; the intent is handed to the new activity
		// so it sees the caller's extras.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static CityListActivity openCityList() {
		MainActivity main = startMain();
		return follow(pick(main, main.navigationView, R.id.menu_cities), CityListActivity.class);
	}

	private static AppWidgetPreferences openWidgetSettings() {
		MainActivity main = startMain();
		// The main screen opens the widget settings for a result with request code 22, the same
		// code About and the city list use for the app settings.
		shadowOf(main).clickMenuItem(R.id.menu_widgetSettings);
		idle();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(22, started.requestCode);
		return follow(started.intent, AppWidgetPreferences.class);
	}

	private static void click(Preference preference) {
		// Calls the preference's click listener directly, as a tap in the preference list would; a
		// preference with no listener makes this throw NullPointerException.
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
		idle();
	}

	@Test
	public void aPlaceTappedInTheCityListOpensInTheMainScreen() {
		CityListActivity cities = openCityList();
		// The adapter holds one row besides the places, so its count minus one is the two stored
		// places.
		assertEquals(2, cities.listView.getAdapter().getCount() - 1);

		// Row 0 is "add location", so row 2 is the second place.
		cities.listView.performItemClick(null, 2, 0);
		idle();

		Intent started = shadowOf(cities).getNextStartedActivity();
		// The city list finishes itself once it has started the main screen.
		assertTrue(cities.isFinishing());
		MainActivity main = follow(started, MainActivity.class);
		idle();
		// The second place opens the main screen on pager page 1, London's zero-based index.
		assertEquals(1, main.viewPager.getCurrentItem());
	}

	@Test
	public void aPlaceIsDeletedOnlyAfterTheConfirmation() {
		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class).setup().get();
		// setup() has laid the list out, so the child views exist; child 2 is London's row.
		View row = cities.listView.getChildAt(2);

		cities.listView.showContextMenuForChild(row);
		idle();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 0 of the context menu only opens a confirmation, so the place count is still two
		// before the positive button is pressed.
		menu.getListView().performItemClick(null, 0, 0);
		idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, LocationStore.getLocationCount());

		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// After confirming, London is gone both from LocationStore and from the activity's
		// in-memory list, leaving Paris alone.
		assertEquals(1, LocationStore.getLocationCount());
		assertEquals(1, cities.locations.size());
		assertEquals("Paris", ((WeatherData) cities.locations.get(0)).name);
	}

	@Test
	public void aPlaceAddedInTheCityListJoinsTheList() throws Exception {
		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class).setup().get();

		// The add view shows the search dialog; the text typed into countryInput is looked up on
		// the local server.
		cities.addView.performClick();
		LocationSearchDialog search = cities.searchDialog;
		assertTrue(search.isShowing());
		search.countryInput.setText("Tokyo");
		search.searchButton.performClick();
		// Lets the search task and its main-thread result run; the dialog is then dismissed and
		// Tokyo is appended as the third place.
		finishBackgroundWork();

		assertFalse(search.isShowing());
		assertEquals(3, cities.locations.size());
		assertEquals("Tokyo", ((WeatherData) cities.locations.get(2)).name);
	}

	@Test
	public void theDrawersLeadFromScreenToScreen() {
		MainActivity main = startMain();
		AboutActivity about = follow(pick(main, main.navigationView, R.id.menu_about), AboutActivity.class);
		assertEquals(WeatherFormatter.getString(R.string.app_name), about.appNameText.getText().toString());

		// About's drawer: the city list and the settings answer to it; the weather replaces it.
		about.navigationView.getMenu().performIdentifierAction(R.id.menu_cities, 0);
		idle();
		ShadowActivity.IntentForResult toCities = shadowOf(about).getNextStartedActivityForResult();
		// About opens the city list for a result with request code 89.
		assertEquals(89, toCities.requestCode);
		about.navigationView.getMenu().performIdentifierAction(R.id.menu_settings, 0);
		idle();
		ShadowActivity.IntentForResult toSettings = shadowOf(about).getNextStartedActivityForResult();
		assertEquals(AppPreferences.class.getName(), toSettings.intent.getComponent().getClassName());
		assertEquals(22, toSettings.requestCode);
		// Choosing the weather starts MainActivity and finishes About instead of keeping it
		// beneath.
		follow(pick(about, about.navigationView, R.id.menu_weather), MainActivity.class);
		assertTrue(about.isFinishing());

		// The city list's drawer: About, the settings (for a result) and the weather as a new task.
		CityListActivity cities = follow(toCities.intent, CityListActivity.class);
		follow(pick(cities, cities.navigationView, R.id.menu_about), AboutActivity.class);
		cities.navigationView.getMenu().performIdentifierAction(R.id.menu_settings, 0);
		idle();
		assertEquals(22, shadowOf(cities).getNextStartedActivityForResult().requestCode);
		Intent weather = pick(cities, cities.navigationView, R.id.menu_weather);
		// Only the two task flags are masked in, so other flags on the intent don't affect the
		// check; both must be set for the main screen to start in a cleared task.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
				weather.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		follow(weather, MainActivity.class);
		assertTrue(cities.isFinishing());
	}

	@Test
	public void theWidgetSettingsOpenFromTheMainMenuAndFromTheSettings() {
		openWidgetSettings();

		AppPreferences settings = Robolectric.buildActivity(AppPreferences.class).setup().get();
		// The app settings start the widget settings with a plain start, not for a result.
		click(settings.widgetSettingsPref);
		follow(shadowOf(settings).getNextStartedActivity(), AppWidgetPreferences.class);
	}

	@Test
	public void theStyleChooserStoresTheStyleAndStyle5GetsItsOwnBackgroundColour() {
		AppWidgetPreferences widgets = Robolectric.buildActivity(AppWidgetPreferences.class).setup().get();
		// Until style 5 is chosen the background colour preference is removed from the screen.
		assertNull(widgets.mainScreen.findPreference("widget_bg_color"));

		click(widgets.widgetStylePreference);
		Dialog chooser = ShadowDialog.getLatestDialog();
		((ListView) chooser.findViewById(R.id.style_list)).performItemClick(null, 5, 5);
		idle();
		// Row 5 stores widget style 5, sets the summary to entry 5 of R.array.widgetStyles and
		// puts widget_bg_color back on the screen.
		assertEquals(5, WeatherUtils.getWidgetStyle());
		assertEquals(WeatherFormatter.getStringArray(R.array.widgetStyles)[5], widgets.widgetStylePreference.getSummary());
		assertNotNull(widgets.mainScreen.findPreference("widget_bg_color"));

		click(widgets.backgroundColorPreference);
		ColorPickerAlphaDialog picker = (ColorPickerAlphaDialog) ShadowDialog.getLatestDialog();
		picker.alphaText.setText("128");
		picker.redText.setText("0");
		picker.greenText.setText("0");
		picker.blueText.setText("255");
		picker.okButton.performClick();
		// Alpha 128, blue 255, no red or green is stored as the ARGB int Color.argb(128, 0, 0,
		// 255), that is 0x800000FF.
		assertEquals(Color.argb(128, 0, 0, 255), WeatherUtils.getWidgetBgColor());
	}

	@Test
	public void theTextAndShadowColoursAreStoredApart() {
		AppWidgetPreferences widgets = Robolectric.buildActivity(AppWidgetPreferences.class).setup().get();

		click(widgets.textColorPreference);
		ColorPickerDialog text = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		text.redText.setText("255");
		text.greenText.setText("0");
		text.blueText.setText("0");
		text.okButton.performClick();
		click(widgets.textShadowColorPreference);
		ColorPickerDialog shadow = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		shadow.redText.setText("0");
		shadow.greenText.setText("0");
		shadow.blueText.setText("255");
		shadow.okButton.performClick();

		// The two pickers write separate settings: red goes to the text colour, blue to the shadow
		// colour, and the text colour is also kept as the string "255,0,0".
		assertEquals(Color.RED, WeatherUtils.getTextColor());
		assertEquals(Color.BLUE, WeatherUtils.getTextShadowColor());
		assertEquals("255,0,0", widgets.textColorRgb);
	}

	@Test
	public void theNewClockStyleSwapsTheFontListAndTheHourlyForecastTakesThePlaceOfTheMoon() {
		AppWidgetPreferences widgets = Robolectric.buildActivity(AppWidgetPreferences.class).setup().get();
		assertNotNull(widgets.mainScreen.findPreference("widget_font"));

		widgets.clockStylePreference.setValue("1");
		// Clock style "1" swaps widget_font for widget_new_clock_style_font, and the font summary
		// takes the name at the same index as the chosen value.
		assertNull(widgets.mainScreen.findPreference("widget_font"));
		assertNotNull(widgets.mainScreen.findPreference("widget_new_clock_style_font"));
		String font = WeatherFormatter.getStringArray(R.array.fontValuesNewStyle)[1];
		widgets.newClockStyleFontPreference.setValue(font);
		assertEquals(WeatherFormatter.getStringArray(R.array.fontNamesNewStyle)[1], widgets.newClockStyleFontPreference.getSummary());

		widgets.moonPhasePreference.setChecked(true);
		assertNull(widgets.mainScreen.findPreference("widget3HourInterval"));
		widgets.hourlyForecastPreference.setChecked(true);
		// Moon phase and hourly forecast exclude each other: checking the hourly forecast unchecks
		// the moon, and widget3HourInterval appears only with the hourly forecast on.
		assertFalse(widgets.moonPhasePreference.isChecked());
		assertNotNull(widgets.mainScreen.findPreference("widget3HourInterval"));
	}

	@Test
	public void theClockAndCalendarAppsArePickedInTheAppList() throws Exception {
		AppWidgetPreferences widgets = openWidgetSettings();

		click(widgets.clockPackagePreference);
		ShadowActivity.IntentForResult started = shadowOf(widgets).getNextStartedActivityForResult();
		AppListActivity clocks = follow(started.intent, AppListActivity.class);
		awaitAdapter(clocks.listView);
		// The first row picked here is this app itself, so its package and MainActivity become the
		// clock target.
		clocks.listView.getChildAt(0).performClick();
		// The result comes back cancelled with no data, yet the summary then shows the app name,
		// so the choice is read from the stored preference rather than from the result.
		shadowOf(widgets).receiveResult(started.intent, Activity.RESULT_CANCELED, null);

		assertEquals("com.drabeto.weatheradfree", WeatherUtils.getClockPackage());
		assertEquals(MainActivity.class.getName(), WeatherUtils.getClockClass());
		assertEquals(WeatherFormatter.getString(R.string.app_name), widgets.clockPackagePreference.getSummary());

		click(widgets.calPackagePreference);
		AppListActivity calendars = follow(shadowOf(widgets).getNextStartedActivityForResult().intent, AppListActivity.class);
		awaitAdapter(calendars.listView);
		calendars.listView.getChildAt(0).performClick();
		assertEquals("com.drabeto.weatheradfree", WeatherUtils.getCalPackage());
		assertEquals(MainActivity.class.getName(), WeatherUtils.getCalClass());
	}

	/** Two calendars, as CalendarContract lists them. */
	public static class Calendars extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {3L, "Work", "me@home"});
			cursor.addRow(new Object[] {7L, "Family", "me@home"});
			return cursor;
		}

		/**
		 * onCreate returns true so the provider counts as started; the other operations are inert.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void theCalendarListAsksForCalendarAccessAndStoresTheTickedCalendars() throws Exception {
		// Registers Calendars under CalendarContract.AUTHORITY, so the app's calendar queries
		// reach it.
		Robolectric.setupContentProvider(Calendars.class, CalendarContract.AUTHORITY);
		AppWidgetPreferences widgets = openWidgetSettings();

		click(widgets.calListPreference);
		// Without the permission the click only requests READ_CALENDAR.
		assertEquals("android.permission.READ_CALENDAR", shadowOf(widgets).getLastRequestedPermission().requestedPermissions[0]);
		// Nothing but the permission request is started until access is granted.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(widgets).getNextStartedActivity().getAction());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CALENDAR");
		// The permission is granted first, then the answer is handed in directly with request code
		// 14, as the system would deliver it.
		widgets.onRequestPermissionsResult(14, new String[] {"android.permission.READ_CALENDAR"},
				new int[] {PackageManager.PERMISSION_GRANTED});
		idle();

		CalListActivity list = follow(shadowOf(widgets).getNextStartedActivity(), CalListActivity.class);
		awaitAdapter(list.listView);
		((CheckBox) list.listView.getChildAt(1).findViewById(R.id.chk_selected)).performClick();

		// Ticking the second row, Family with id 7, stores its id followed by a comma.
		assertEquals("7,", WeatherUtils.getStringPref("calendar_list", ""));
	}

	@Test
	public void aTickedAlertConditionIsAddedToTheStoredList() throws Exception {
		AppPreferences settings = Robolectric.buildActivity(AppPreferences.class).setup().get();

		click(settings.alertListPref);
		// Lets the background work that prepares the condition list finish before the latest
		// AlertDialog is read.
		finishBackgroundWork();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The row index comes from settings.allConditions, so the test does not depend on where
		// "sunny" sits in the list.
		int sunny = Arrays.asList(settings.allConditions).indexOf("sunny");
		dialog.getListView().performItemClick(dialog.getListView().getChildAt(sunny), sunny, sunny);

		String stored = WeatherUtils.getStringPref("alert_list", "");
		// Checked with contains, since the stored list keeps other entries too.
		assertTrue(stored, Arrays.asList(stored.split(",")).contains("sunny"));
		// The default alert conditions stay chosen.
		assertTrue(stored, Arrays.asList(stored.split(",")).contains("thunderstorm"));
	}

	@Test
	public void theSoundPickerPreselectsTheDefaultSoundUntilOneIsChosen() {
		AppPreferences settings = Robolectric.buildActivity(AppPreferences.class).setup().get();

		click(settings.alertSoundPref);

		Intent picker = shadowOf(settings).getNextStartedActivity();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		// With no sound chosen yet, the ringtone picker is preselected with the system's default
		// notification sound.
		assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
				(Uri) picker.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
	}

	@Test
	public void aPresetBackgroundIsStoredAndTheCustomOneOpensTheImagePicker() {
		AppPreferences settings = Robolectric.buildActivity(AppPreferences.class).setup().get();

		click(settings.backgroundPref);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.background_list)).performItemClick(null, 2, 2);
		idle();
		// Preset row 2 stores dark_background as 2 and marks theme_changed, without starting any
		// activity.
		assertEquals(2, WeatherUtils.getIntPref("dark_background"));
		assertTrue(WeatherUtils.getBoolPref("theme_changed", false));
		assertNull(shadowOf(settings).getNextStartedActivity());

		click(settings.backgroundPref);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.background_list)).performItemClick(null, 5, 5);
		idle();
		Intent picker = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.getData());
		assertEquals("image/*", picker.getType());
	}
}
