/*
 * Exercises the items of the main screen's options menu on a MainActivity started with stored
 * places. A menu click goes through Robolectric's activity shadow and then runs the main looper
 * until idle. Tests that search, fetch or share also call finishBackgroundWork before checking the
 * LocationStore, the tab strip, started intents or the current page. Places come from
 * MainScreenTest.storeTwoPlaces, and where weather is fetched the services point at the local
 * WeatherServer.
 */
package com.drabeto.weatheradfree;

import static com.drabeto.weatheradfree.MainScreenTest.deviceAt;
import static com.drabeto.weatheradfree.MainScreenTest.finishBackgroundWork;
import static com.drabeto.weatheradfree.MainScreenTest.forgetFileProviderRoots;
import static com.drabeto.weatheradfree.MainScreenTest.page;
import static com.drabeto.weatheradfree.MainScreenTest.start;
import static com.drabeto.weatheradfree.MainScreenTest.storeTwoPlaces;
import static com.drabeto.weatheradfree.MainScreenTest.tab;
import static com.drabeto.weatheradfree.MainScreenTest.text;
import static com.drabeto.weatheradfree.MainScreenTest.useStandInServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.media.n_2;
import android.view.View;

import com.drabeto.weatheradfree.view.AppWidgetPreferences;
import com.drabeto.weatheradfree.view.CityListActivity;
import com.drabeto.weatheradfree.view.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.LocationStore;
import app.core.WeatherUtils;
import app.model.Place;
import app.model.WeatherData;
import app.task.FiveDayFragment;
import app.util.DateUtils;
import weather.util.WeatherFormatter;

/**
 * The main screen's menu: add a place, delete the shown one, refresh, share a screenshot, the
 * time-zone offset of a place and the widget settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/**
	 * Fails the test if the shadow reports the item was not handled. It then idles the main looper
	 * so dialogs and updates posted by the handler have run before the caller checks them.
	 */
	static void click(MainActivity activity, int item) {
		assertTrue(shadowOf(activity).clickMenuItem(item));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aPlaceFoundBySearchIsAddedAsTheLastPageAndShown() throws Exception {
		useStandInServer();
		storeTwoPlaces();
		MainActivity activity = start();
		click(activity, R.id.menu_add);
		assertTrue(activity.addLocationDialog.isShowing());

		activity.addLocationDialog.countryInput.setText("Tokyo");
		// The search finishes in background work whose result is posted back, so the dialog and
		// tabs are checked only after finishBackgroundWork.
		activity.addLocationDialog.searchButton.performClick();
		finishBackgroundWork();

		assertFalse(activity.addLocationDialog.isShowing());
		// Two stored places plus Tokyo make three tabs; the new one is index 2 and the pager has
		// turned to it.
		assertEquals(3, activity.tabLayout.tabStrip.getChildCount());
		assertEquals("Tokyo", tab(activity, 2));
		assertEquals(2, activity.viewPager.getCurrentItem());
		WeatherData tokyo = new LocationStore().getLocationByIndex(2);
		// The page shows the newly stored place's current temperature, formatted the way
		// WeatherFormatter formats it.
		assertEquals(WeatherFormatter.formatTemperature(tokyo.forecast.current),
				text(page(activity, FiveDayFragment.class, 2).rootView, R.id.temperature));
	}

	@Test
	public void noPlaceIsAddedBeyondTheTenth() {
		storeTwoPlaces();
		// Adds places 3 to 10, bringing the total to ten. Latitude strings differ per place, from
		// "43" for i = 3 to "410" for i = 10.
		for (int i = 3; i <= 10; i++)
			new n_2(0).addLocation(new Place("4" + i, "2", "Place " + i, "Place " + i), MainScreenTest.forecast("20"), 1);
		MainActivity activity = start();
		click(activity, R.id.menu_add);

		// At ten places the dialog is not created at all, and the limit message is shown as a
		// toast instead.
		assertNull(activity.addLocationDialog);
		assertEquals(WeatherFormatter.getString(R.string.maximumLocationMsg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theShownPlaceIsDeletedAfterConfirmingButTheFirstIsKept() {
		storeTwoPlaces();
		MainActivity activity = start();
		// The current page is 0, and deleting it is refused with a toast.
		click(activity, R.id.menu_delete);
		assertEquals(WeatherFormatter.getString(R.string.defaultLocationDelete), ShadowToast.getTextOfLatestToast());

		activity.viewPager.setCurrentItem(1);
		click(activity, R.id.menu_delete);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation text is the confirmDelete string followed by a newline.
		assertEquals(WeatherFormatter.getString(R.string.confirmDelete) + "\n", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// London is gone from the store and the tabs, and the remembered page falls back to 0.
		assertEquals(1, LocationStore.getLocationCount());
		assertEquals(1, activity.tabLayout.tabStrip.getChildCount());
		assertEquals("Paris", tab(activity, 0));
		assertEquals(0, WeatherUtils.getCurrentPageIndex());
	}

	@Test
	public void refreshOnTheFirstPageFetchesTheWeatherWhereTheDeviceIs() throws Exception {
		useStandInServer();
		storeTwoPlaces();
		// the first place follows the device and was fetched half an hour ago
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("get_my_location", true).commit();
		// The first place's last update is set to 30 * 60000 ms earlier, written in the format the
		// store keeps.
		WeatherData first = new LocationStore().getLocationByIndex(0);
		first.lastUpdate = DateUtils.formatDate(new Date(System.currentTimeMillis() - 30 * 60000L), "yyyy/MM/dd HH:mm", TimeZone.getDefault(), false);
		LocationStore.updateLocation(first);
		// Both location permissions are granted, so the refresh can read the position set by
		// deviceAt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		deviceAt(35.6762, 139.6503);
		MainActivity activity = start();
		click(activity, R.id.menu_refresh);
		finishBackgroundWork();

		WeatherData stored = new LocationStore().getLocationByIndex(0);
		// The first place is replaced by the place at the device's position, now with a fetched
		// seven-day forecast. The count stays at two.
		assertEquals("Tokyo", stored.name);
		assertEquals(7, new LocationStore().getDayForecasts(stored.id).size());
		assertEquals("Tokyo", tab(activity, 0));
		assertEquals(2, LocationStore.getLocationCount());
	}

	/**
	 * Native graphics mode draws real pixels, so the shared screenshot decodes to a bitmap with a
	 * real width.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareSendsAScreenshotThroughTheAppsFileProvider() throws Exception {
		storeTwoPlaces();
		MainActivity activity = start();
		// FileProvider keeps its path roots in a static cache. Clearing it makes the provider
		// resolve this test's files folder.
		forgetFileProviderRoots();
		click(activity, R.id.menu_share);
		finishBackgroundWork();

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual ACTION_SEND intent, carried in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri shot = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", shot.getScheme());
		assertEquals("com.drabeto.weatheradfree.provider", shot.getAuthority());
		// The content URI's last segment names the file in the activity's files folder. The JPEG
		// read from it must be as wide as the window's decor view.
		byte[] jpeg = Files.readAllBytes(new File(activity.getFilesDir(), shot.getLastPathSegment()).toPath());
		assertEquals(activity.getWindow().getDecorView().getWidth(), BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
		assertFalse(activity.swipeRefreshLayout.isRefreshing());
	}

	@Test
	public void aManualTimeZoneOffsetSetsThePlacesClock() {
		storeTwoPlaces();
		MainActivity activity = start();
		// The time-zone item is hidden on the first page. It shows after turning to page 1 and
		// rebuilding the menu.
		assertFalse(activity.toolBar.getMenu().findItem(R.id.menu_timezone).isVisible());

		activity.viewPager.setCurrentItem(1);
		activity.invalidateOptionsMenu();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.toolBar.getMenu().findItem(R.id.menu_timezone).isVisible());
		click(activity, R.id.menu_timezone);
		activity.timezoneDialog.manualRadio.performClick();
		// An offset of 5.5 hours is entered, so the place's clock must read as GMT+05:30.
		activity.timezoneDialog.offsetInput.setText("5.5");
		activity.timezoneDialog.okButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(activity.timezoneDialog.isShowing());
		WeatherData london = new LocationStore().getLocationByIndex(1);
		// forecast() stored "+1.0" in hourPrecipitation and "0" in uviDescription. After OK, the
		// entered offset appears in hourPrecipitation and the earlier +1.0 in uviDescription.
		assertEquals("M|+5.5", london.forecast.current.hourPrecipitation);
		assertEquals("N|+1.0", london.forecast.current.uviDescription);
		String clock = text(page(activity, FiveDayFragment.class, 1).rootView, R.id.localTime);
		assertEquals(DateUtils.formatNowLocalized(Locale.getDefault(), WeatherUtils.isRemoveHourZero(), TimeZone.getTimeZone("GMT+05:30")), clock);
	}

	@Test
	public void aTimeZoneChangeOnTheHourlyPagesKeepsTheGlobeHidden() {
		storeTwoPlaces();
		// Spin index 2 starts on the hourly pages, where the globe icon is gone from the start.
		WeatherUtils.storeIntPref(2, "current_spin_index");
		MainActivity activity = start();
		assertEquals(View.GONE, activity.globeIcon.getVisibility());

		activity.viewPager.setCurrentItem(1);
		activity.invalidateOptionsMenu();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.toolBar.getMenu().findItem(R.id.menu_timezone).isVisible());
		click(activity, R.id.menu_timezone);
		activity.timezoneDialog.manualRadio.performClick();
		// OK is pressed without typing an offset; the globe must stay hidden all the same.
		activity.timezoneDialog.okButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.GONE, activity.globeIcon.getVisibility());
	}

	@Test
	public void widgetSettingsAndCitiesOpenTheirScreens() {
		storeTwoPlaces();
		MainActivity activity = start();
		click(activity, R.id.menu_widgetSettings);

		// Both screens are started for a result, and the refresh spinner stays off after the
		// first.
		Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(AppWidgetPreferences.class.getName(), opened.getComponent().getClassName());
		assertFalse(activity.swipeRefreshLayout.isRefreshing());

		assertTrue(activity.toolBar.getMenu().findItem(R.id.menu_cities).isVisible());
		click(activity, R.id.menu_cities);
		assertEquals(CityListActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
