package com.drabeto.weatheradfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.media.n_2;
import android.view.View;
import android.widget.ListView;

import app.core.LocationStore;
import app.core.WeatherUtils;
import app.core.WorkerPool;
import app.model.Place;
import app.model.WeatherData;
import app.model.WeatherData2;

import com.drabeto.weatheradfree.view.AboutActivity;
import com.drabeto.weatheradfree.view.AppListActivity;
import com.drabeto.weatheradfree.view.AppPreferences;
import com.drabeto.weatheradfree.view.AppWidgetPreferences;
import com.drabeto.weatheradfree.view.CityListActivity;
import com.drabeto.weatheradfree.view.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/**
 * The city list, About, the app settings, the widget settings and the app chooser, each driven
 * through its own listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	@Before
	public void forgetTheDatabaseOfTheLastTest() {
		// The store keeps its connection in static fields, which outlive a test's application.
		LocationStore.database = null;
		LocationStore.helper = null;
	}

	private static void storePlace(String name) {
		WeatherData2 forecast = new WeatherData2();
		forecast.settings.hourPrecipitation = "+1";
		forecast.settings.uviDescription = "0";
		forecast.settings.condition = "sunny";
		new n_2(0).b(new Place("48.2", "16.4", name, name + ", Austria"), forecast, 1);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the tasks queued on the app's worker pool, then runs what they posted back. */
	private static void finishBackgroundWork() throws Exception {
		WorkerPool.EXECUTOR.submit(new Runnable() {
			@Override
			public void run() {
			}
		}).get(10, TimeUnit.SECONDS);
		idle();
	}

	@Test
	public void aTappedPlaceOpensInTheWeatherScreenAtItsIndex() {
		storePlace("Vienna");
		storePlace("Graz");
		CityListActivity activity = Robolectric.buildActivity(CityListActivity.class).setup().get();

		// Row 0 is "add location", so row 2 is the second place.
		activity.listView.performItemClick(null, 2, 0);
		idle();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("locationIndex", -1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aPlaceIsDeletedOnlyAfterTheConfirmation() {
		storePlace("Vienna");
		storePlace("Graz");
		CityListActivity activity = Robolectric.buildActivity(CityListActivity.class).setup().get();
		View row = activity.listView.getChildAt(2);

		activity.listView.showContextMenuForChild(row);
		idle();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		menu.getListView().performItemClick(null, 0, 0);
		idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, LocationStore.getLocationCount());

		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals(1, LocationStore.getLocationCount());
		assertEquals(1, activity.locations.size());
		assertEquals("Vienna", ((WeatherData) activity.locations.get(0)).name);
	}

	@Test
	public void theAboutDrawerOpensTheCityList() {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

		activity.navigationView.getMenu().performIdentifierAction(R.id.menu_cities, 0);
		idle();

		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CityListActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(89, started.requestCode);
	}

	@Test
	public void theWidgetStyleChooserStoresTheStyleAndShowsTheColourEntryForStyle5() {
		AppWidgetPreferences activity = Robolectric.buildActivity(AppWidgetPreferences.class).setup().get();
		assertEquals(null, activity.mainScreen.findPreference("widget_bg_color"));

		// Row 0 is the widget style entry.
		activity.getListView().performItemClick(null, 0, 0);
		idle();
		Dialog chooser = ShadowDialog.getLatestDialog();
		((ListView) chooser.findViewById(R.id.style_list)).performItemClick(null, 5, 5);
		idle();

		assertEquals(5, WeatherUtils.getWidgetStyle());
		assertEquals("Custom colour", activity.widgetStylePreference.getSummary());
		assertNotNull(activity.mainScreen.findPreference("widget_bg_color"));
	}

	@Test
	public void aTickedAlertConditionIsAddedToTheStoredList() throws Exception {
		AppPreferences activity = Robolectric.buildActivity(AppPreferences.class).setup().get();

		activity.alertListPref.getOnPreferenceClickListener().onPreferenceClick(activity.alertListPref);
		finishBackgroundWork();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		int sunny = java.util.Arrays.asList(activity.allConditions).indexOf("sunny");
		dialog.getListView().performItemClick(dialog.getListView().getChildAt(sunny), sunny, sunny);

		String stored = WeatherUtils.getStringPref("alert_list", "");
		assertTrue(stored, java.util.Arrays.asList(stored.split(",")).contains("sunny"));
		// The default alert conditions stay chosen.
		assertTrue(stored, java.util.Arrays.asList(stored.split(",")).contains("thunderstorm"));
	}

	@Test
	public void theSoundPickerPreselectsTheDefaultSoundUntilOneIsChosen() {
		AppPreferences activity = Robolectric.buildActivity(AppPreferences.class).setup().get();

		activity.alertSoundPref.getOnPreferenceClickListener().onPreferenceClick(activity.alertSoundPref);

		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
				(Uri) picker.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
	}

	@Test
	public void theCustomBackgroundOpensTheImagePicker() {
		AppPreferences activity = Robolectric.buildActivity(AppPreferences.class).setup().get();

		activity.backgroundPref.getOnPreferenceClickListener().onPreferenceClick(activity.backgroundPref);
		idle();
		Dialog chooser = ShadowDialog.getLatestDialog();
		((ListView) chooser.findViewById(R.id.background_list)).performItemClick(null, 5, 5);
		idle();

		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.getData());
		assertEquals("image/*", picker.getType());
	}

	@Test
	public void aPickedClockAppIsStored() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppListActivity.class);
		intent.putExtra("isClockApp", true);
		AppListActivity activity = Robolectric.buildActivity(AppListActivity.class, intent).setup().get();
		for (int i = 0; i < 100 && activity.listView.getAdapter() == null; i++) {
			Thread.sleep(20);
			idle();
		}

		activity.listView.getChildAt(0).performClick();

		assertEquals("com.drabeto.weatheradfree", WeatherUtils.getClockPackage());
		assertEquals(MainActivity.class.getName(), WeatherUtils.getClockClass());
	}
}
