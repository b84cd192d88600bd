/*
 * Robolectric tests of HomeActivity, built directly with a chosen intent through start, which
 * idles the main looper afterwards so that work posted during startup has already run. Navigation
 * is checked through next, which names the next started activity or gives null when nothing was
 * started. Preferences are set and read through the default SharedPreferences and WeatherUtils.
 * Dialogs are reached through Robolectric's latest-dialog shadows or through the activity's
 * exitDialog field.
 */
package com.drabeto.weatheradfree.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.media.n_2;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.WeatherUtils;
import app.model.Place;
import app.model.WeatherData2;

import com.drabeto.weatheradfree.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The older tile home screen, started directly (no route of the program leads to it): its six
 * tiles, the ask-before-opening-a-map dialog, the push notice, the exit prompt and the one-time
 * provider switch.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * The same default preferences that the activity and WeatherUtils read.
	 */
	private static SharedPreferences defaults() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static HomeActivity start(Intent intent) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		// The main looper is idled after setup, so dialogs and other work posted from onCreate
		// have already happened when the test starts checking.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	private static String next(HomeActivity home) {
		Intent started = shadowOf(home).getNextStartedActivity();
		// Returns null when nothing was started, so a null result shows that a click opened no
		// screen.
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void sixTilesOpenTheirScreens() {
		// askBeforeOpenMap is turned off so that the map and my-location tiles open at once,
		// without the question dialog.
		defaults().edit().putBoolean("askBeforeOpenMap", false).commit();
		HomeActivity home = start(new Intent());
		assertEquals(home.getString(R.string.title_my_location_cat), home.myLocationText.getText().toString());
		// the main screen's menu without its graph, time-zone and cities items
		assertFalse(home.toolBar.getMenu().findItem(R.id.menu_graph).isVisible());
		assertFalse(home.toolBar.getMenu().findItem(R.id.menu_timezone).isVisible());
		assertFalse(home.toolBar.getMenu().findItem(R.id.menu_cities).isVisible());

		home.weatherLayout.performClick();
		assertEquals(MainActivity.class.getName(), next(home));
		home.citiesLayout.performClick();
		assertEquals(CityListActivity.class.getName(), next(home));
		home.aboutLayout.performClick();
		assertEquals(AboutActivity.class.getName(), next(home));
		home.settingsLayout.performClick();
		// Settings is started for a result with request code 22; the next test sends its result
		// back.
		assertEquals(22, shadowOf(home).getNextStartedActivityForResult().requestCode);
		home.mapLayout.performClick();
		// The map screen only starts after the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WeatherMapActivity.class.getName(), next(home));
		home.myLocationLayout.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MyLocationActivity.class.getName(), next(home));
		assertFalse(home.progressDialog.isShowing());
	}

	@Test
	public void backFromSettingsClearsTheLanguageAndThemeFlags() {
		HomeActivity home = start(new Intent());
		WeatherUtils.storeBoolPref("lang_changed", true);
		WeatherUtils.storeBoolPref("theme_changed", true);
		home.settingsLayout.performClick();
		// Sends RESULT_OK back to the activity; the flags are read with a default of true, so
		// false shows they were written.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertFalse(WeatherUtils.getBoolPref("lang_changed", true));
		assertFalse(WeatherUtils.getBoolPref("theme_changed", true));
	}

	@Test
	public void mapAsksFirstAndTheBoxStopsTheQuestion() {
		HomeActivity home = start(new Intent());
		home.mapLayout.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Answering no opens nothing and keeps the question on for next time.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(next(home));
		assertTrue(WeatherUtils.isAskBeforeOpenMap());

		home.myLocationLayout.performClick();
		ask = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) ask.findViewById(R.id.skip)).setChecked(true);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MyLocationActivity.class.getName(), next(home));
		assertFalse(WeatherUtils.isAskBeforeOpenMap());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pushNoticeShowsItsImageAndOpensItsLink() throws Exception {
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notice.png");
		FileOutputStream out = new FileOutputStream(png);
		// An 8 by 4 PNG in the cache dir, passed as a file URI in the "image" extra, so its width
		// identifies the image that is shown.
		Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		HomeActivity home = start(new Intent().putExtra("title", "News").putExtra("body", "A new radar")
				.putExtra("image", png.toURI().toString()).putExtra("link", "https://example.org/news"));

		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("News", ((TextView) notice.findViewById(R.id.title)).getText().toString());
		assertEquals(View.GONE, notice.findViewById(R.id.btn_action2).getVisibility());
		ImageView image = notice.findViewById(R.id.image_view);
		// The image appears later, so the test polls up to 250 times with a 20 ms sleep each time,
		// idling the main looper on each pass.
		for (int i = 0; i < 250 && image.getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		image.performClick();
		Intent link = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://example.org/news", link.getDataString());
		// The first button closes the notice.
		notice.findViewById(R.id.btn_action1).performClick();
		assertFalse(notice.isShowing());
	}

	@Test
	public void noNoticeWithoutABody() {
		start(new Intent().putExtra("title", "News"));
		// A title without "body" shows no dialog at all.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void exitIsConfirmed() {
		HomeActivity home = start(new Intent());
		// The first back press shows the exit dialog instead of finishing.
		home.onBackPressed();
		assertFalse(home.isFinishing());
		home.exitDialog.findViewById(R.id.btn_action1).performClick();
		assertTrue(home.isFinishing());
		// Confirming the exit leaves confirmBeforeExit stored as true, read here with a default of
		// false.
		assertTrue(defaults().getBoolean("confirmBeforeExit", false));
	}

	@Test
	public void noWithDontShowAgainStaysAndTurnsThePromptOff() {
		HomeActivity home = start(new Intent());
		home.onBackPressed();
		((CheckBox) home.exitDialog.findViewById(R.id.skip)).setChecked(true);
		home.exitDialog.findViewById(R.id.btn_action2).performClick();
		assertFalse(home.isFinishing());
		assertFalse(home.exitDialog.isShowing());

		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void myWeather2IsSwitchedToWorldWeatherOnlineOnce() {
		// A stored place with the provider set to MyWeather2.com sets up the switch at start.
		new n_2(0).addLocation(new Place("48.85", "2.35", "Paris", "Paris, France"), new WeatherData2(), 1);
		defaults().edit().putString("weather_provider", "MyWeather2.com").commit();
		start(new Intent());
		assertEquals("WorldWeatherOnline.com", WeatherUtils.getWeatherProvider());
		assertTrue(WeatherUtils.getBoolPref("provider_changed", false));

		// The flag is cleared and a second start leaves it clear, because the provider is already
		// WorldWeatherOnline.com and no switch happens again.
		WeatherUtils.storeBoolPref("provider_changed", false);
		start(new Intent());
		assertFalse(WeatherUtils.getBoolPref("provider_changed", false));
	}
}
