/*
 * Sets up the app's home screen. Based on stored preferences it picks a light or dark layout,
 * window background and font, and it moves stored locations over when an old provider value is
 * found. It then wires six tiles to click listeners that are built with this activity, and it can
 * show a notice dialog built from intent extras. The handler and progressDialog fields created in
 * onCreate are shared by showProgress, openWeatherMap, openMyLocation and dismissProgress, so
 * onCreate must run before any of them. The lifecycle callbacks and the back key manage a progress
 * dialog and an exit confirmation dialog.
 */
package com.drabeto.weatheradfree.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import core.app.common.listener.AboutClickListener;
import core.app.common.listener.CitiesClickListener;
import core.app.common.listener.DialogNoListener;
import core.app.common.listener.DialogYesListener;
import core.app.common.listener.MapClickListener;
import core.app.common.listener.MyLocationClickListener;
import app.task.DismissOnCancelListener;
import core.app.common.listener.SettingsClickListener;
import core.app.common.listener.WeatherClickListener;
import app.core.BaseActivity;
import com.drabeto.weatheradfree.controller.WeatherUpdateHelper;
import core.app.common.util.ImageLinkClickListener;
import app.core.DialogButtonListener;
import app.core.WeatherUtils;
import app.core.NetworkHelper;
import weather.util.WeatherFormatter;
import com.drabeto.weatheradfree.Typefaces;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.AppRef;

public class HomeActivity
	extends BaseActivity {

	/**
	 * Most view and helper fields are filled in onCreate behind null checks, so a value that is
	 * already set is reused rather than replaced.
	 */
	public Toolbar toolBar;
	public LinearLayout weatherLayout;
	public LinearLayout myLocationLayout;
	public LinearLayout citiesLayout;
	public LinearLayout mapLayout;
	public LinearLayout aboutLayout;
	public LinearLayout settingsLayout;
	public TextView weatherText;
	public TextView myLocationText;
	public TextView citiesText;
	public TextView mapText;
	public TextView aboutText;
	public TextView settingsText;
	public Handler handler;
	public ProgressDialog progressDialog;
	public NetworkHelper refresher;
	public Dialog exitDialog;
	public static final int DEFAULT_FLAG = 0;
	public WeatherUtils prefs;
	/**
	 * This stays null until it is taken from the window after setContentView. It is then passed as
	 * the root view for the font override.
	 */
	public View decorView = null;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The preference helper comes from a shared instance and is fetched only if the field is
		// still empty.
		if (prefs == null) {
			prefs = WeatherUtils.getInstance();
		}
		
		// The flag is read with a default of true and then stored as false, so this branch runs
		// only once while the stored data lasts.
		if (prefs.getBoolPref("first_run_v6000", true)) {
			//Application first run at this version
			prefs.storeBoolPref("first_run_v6000", false);
		}
		
		// When the stored provider equals the retired value, the provider is replaced and
		// provider_changed is set. Migration runs here only when at least one location is stored.
		// The same flag is checked again in onActivityResult for request 22.
		if (prefs.getWeatherProvider().equals("MyWeather2.com")) {
			prefs.storeDefaultString("weather_provider", "WorldWeatherOnline.com");
			prefs.storeBoolPref("provider_changed", true);
			if (prefs.getLocationCount() > 0) {
				WeatherUpdateHelper dataMigrator = new WeatherUpdateHelper();
				dataMigrator.migrate();
			}
		}
		
		// Any theme value other than "light" takes the dark branch. setTheme is called before
		// setContentView because a theme has to be in place before the layout is inflated.
		final String theme = prefs.getTheme();
		if (theme.equals("light")) {
			setTheme(R.style.AppTheme);
			getWindow().setBackgroundDrawableResource(R.drawable.light_background);
			// Window.setStatusBarColor exists only from API 21, so older devices skip the call.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setStatusBarColor(getResources().getColor(R.color.color_status_bar));
			}
			setContentView(R.layout.activity_home);
			if (decorView == null) {
				decorView = getWindow().getDecorView();
			}
			Typefaces.overrideFonts(this, decorView, "Archivo-Bold.ttf");
		} else {
			setTheme(R.style.AppDarkTheme);
			// Values 0 to 4 pick a built-in drawable. Value 5 loads the image at the stored custom
			// path, and any other value leaves the background that the theme gives. For example, i
			// = 5 with a path whose file cannot be decoded makes createFromPath return null, so
			// bg_s_def is used instead.
			int i = prefs.getIntPref("dark_background");
			if (i == 0) {
				getWindow().setBackgroundDrawableResource(R.drawable.bg_s_def);
			} else {
				if (i == 1) {
					getWindow().setBackgroundDrawableResource(R.drawable.bg_s);
				} else {
					if (i == 2) {
						getWindow().setBackgroundDrawableResource(R.drawable.bg_s1);
					} else {
						if (i == 3) {
							getWindow().setBackgroundDrawableResource(R.drawable.bg_s2);
						} else {
							if (i == 4) {
								getWindow().setBackgroundDrawableResource(R.drawable.bg_s3);
							} else {
								if (i == 5) {
									if (!prefs.getCustomBackground().equals("")) {
										Drawable bg = Drawable.createFromPath(prefs.getCustomBackground());
										if (bg != null) {
											getWindow().setBackgroundDrawable(bg);
										} else {
											getWindow().setBackgroundDrawableResource(R.drawable.bg_s_def);
										}
									} else {
										getWindow().setBackgroundDrawableResource(R.drawable.bg_s_def);
									}
								}
							}
						}
					}
				}
			}
			// The dark branch inflates its own layout and applies a different font to the whole
			// view tree.
			setContentView(R.layout.activity_home_dark);
			if (decorView == null) {
				decorView = getWindow().getDecorView();
			}
			Typefaces.overrideFonts(this, decorView, "Roboto-Light.ttf");
		}

		setTitle(WeatherFormatter.getString(R.string.app_name));

		if (handler == null)
			handler = new Handler();

		// These lookups only work after setContentView, because findViewById returns null before a
		// layout is inflated.
		if (weatherText == null)
			weatherText = (TextView) findViewById(R.id.text_weather_home);
		weatherText.setText(WeatherFormatter.getString(R.string.weather));

		if (myLocationText == null)
			myLocationText = (TextView) findViewById(R.id.text_mylocation_home);
		myLocationText.setText(WeatherFormatter.getString(R.string.title_my_location_cat));

		if (citiesText == null)
			citiesText = (TextView) findViewById(R.id.text_cities_home);
		citiesText.setText(WeatherFormatter.getString(R.string.title_cities));

		if (mapText == null)
			mapText = (TextView) findViewById(R.id.text_map_home);
		mapText.setText(WeatherFormatter.getString(R.string.map));

		if (aboutText == null)
			aboutText = (TextView) findViewById(R.id.text_about_home);
		aboutText.setText(WeatherFormatter.getString(R.string.title_about_cat));

		if (settingsText == null)
			settingsText = (TextView) findViewById(R.id.text_settings_home);
		settingsText.setText(WeatherFormatter.getString(R.string.option_menu_setting));

		if (progressDialog == null)
			progressDialog = new ProgressDialog(this);
		// Touching outside the dialog does not close it. A cancel from the back key is passed to
		// DismissOnCancelListener.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DismissOnCancelListener(0));

		if (weatherLayout == null)
			weatherLayout = (LinearLayout) findViewById(R.id.frm_weather);
		weatherLayout.setOnClickListener(new WeatherClickListener(this));

		// The helper is created with 0. Here it is only used to show the rating dialog.
		if (refresher == null)
			refresher = new NetworkHelper(0);
		
		if (myLocationLayout == null)
			myLocationLayout = (LinearLayout) findViewById(R.id.frm_mylocation);
		myLocationLayout.setOnClickListener(new MyLocationClickListener(this));

		if (citiesLayout == null)
			citiesLayout = (LinearLayout) findViewById(R.id.frm_cities);
		citiesLayout.setOnClickListener(new CitiesClickListener(this));

		if (mapLayout == null)
			mapLayout = (LinearLayout) findViewById(R.id.frm_map);
		mapLayout.setOnClickListener(new MapClickListener(this));

		if (aboutLayout == null)
			aboutLayout = (LinearLayout) findViewById(R.id.frm_about);
		aboutLayout.setOnClickListener(new AboutClickListener(this));

		if (settingsLayout == null)
			settingsLayout = (LinearLayout) findViewById(R.id.frm_settings);
		settingsLayout.setOnClickListener(new SettingsClickListener(this));

		if (toolBar == null)
			toolBar = (Toolbar) findViewById(R.id.tool_bar);
		// The toolbar must be set as the support action bar first, or getSupportActionBar() on the
		// next line could return null.
		setSupportActionBar(toolBar);
		
		getSupportActionBar().setTitle(WeatherFormatter.getString(R.string.app_name));
		updateDate();

		// Any exception from the rating dialog is swallowed, so the notice dialog below still gets
		// its chance to show.
		try {
			refresher.showRateDialog(this);
		} catch (Exception e) {}
		
		// The notice dialog appears only when the intent carries "body". Image and link default to
		// empty strings. The null checks below cover an extra that is present but holds no String
		// value, for which getStringExtra returns null.
		if (getIntent().hasExtra("body")) {
			String title = getIntent().getStringExtra("title");
			String body = getIntent().getStringExtra("body");
			String image = "";
			if (getIntent().hasExtra("image")) {
				image = getIntent().getStringExtra("image");
			}
			String link = "";
			if (getIntent().hasExtra("link")) {
				link = getIntent().getStringExtra("link");				
			}
			final Dialog dialog = new Dialog(HomeActivity.this);
			dialog.setContentView(R.layout.notice_dialog);
			dialog.setCanceledOnTouchOutside(false);
			final TextView txtTitle = (TextView) dialog.findViewById(R.id.title);
			final TextView txtBody = (TextView) dialog.findViewById(R.id.body);
			final Button btnYes = (Button) dialog.findViewById(R.id.btn_action1);
			final Button btnNo = (Button) dialog.findViewById(R.id.btn_action2);
			final ImageView image_view = (ImageView) dialog.findViewById(R.id.image_view);
			txtTitle.setText(title);
			txtBody.setText(body);
			btnYes.setText(WeatherFormatter.getString(R.string.ok));
			// The notice has a single OK button, so the second button is hidden.
			btnNo.setVisibility(View.GONE);
			// A non-empty image value makes the view visible and hands the string to
			// ImageLoadTask, which runs in the background. Otherwise the view is collapsed.
			if (image != null && !image.isEmpty()) {
				image_view.setVisibility(View.VISIBLE);
				ImageLoadTask imageLoadTask = new ImageLoadTask(image_view);
				imageLoadTask.execute(image);
			} else {
				image_view.setVisibility(View.GONE);
			}
			if (link != null && !link.isEmpty()) {
				image_view.setOnClickListener(new ImageLinkClickListener(this, link));
			}
			// Email addresses, phone numbers, web URLs and map addresses in the body become
			// tappable links.
			int pattern = (Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.WEB_URLS | Linkify.MAP_ADDRESSES);
			Linkify.addLinks(txtBody, pattern);			
			btnYes.setOnClickListener(new DialogButtonListener(1, this, dialog));
			// An activity that is already finishing would fail to attach a new dialog window, so
			// no dialog is shown then.
			if (!isFinishing()) {
				dialog.show();
			}
		}
	}

	@Override
	public void onResume() {
		// Exceptions from the superclass resume are swallowed, and the same is done for pause
		// below.
		try {
			super.onResume();
		} catch (Exception e) {}
	}

	@Override
	public void onPause() {
		try {
			super.onPause();
		} catch (Exception e) {}
	}

	@Override
	public void onDestroy() {
		// Open dialogs are dismissed before super.onDestroy so their windows are not left attached
		// to a destroyed activity. Any exception is swallowed.
		try {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			if (exitDialog != null) {
				if (exitDialog.isShowing()) {
					exitDialog.dismiss();
				}
			}
			System.gc();
			super.onDestroy();
			System.gc();
		} catch (Exception e) {}
	}

	@Override
	public void onStop() {
		try {
			// Only the progress dialog is closed on stop. The exit dialog is left for onDestroy.
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			super.onStop();
		} catch (Exception e) {}
	}

	@SuppressLint("InflateParams")
	public final void confirmOpenMap(final boolean who) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.alert_dialog_checkbox, null);
		final CheckBox skipBox = (CheckBox) view.findViewById(R.id.skip);
		builder.setView(view);
		builder.setMessage(Html.fromHtml(WeatherFormatter.getString(R.string.confirmOpenMap)));
		builder.setPositiveButton(WeatherFormatter.getString(R.string.yes),
		new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (skipBox.isChecked()) {
					prefs.putBoolean("askBeforeOpenMap", false);
				} else {
					prefs.putBoolean("askBeforeOpenMap", true);
				}
				if (who == true) {
					openWeatherMap();
				} else {
					openMyLocation();
				}
			}
		});
		builder.setNegativeButton(WeatherFormatter.getString(R.string.no),
		new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// On No, the preference is written only when the box is checked, and then it is
				// stored as false. An unchecked box leaves the stored value unchanged.
				if (skipBox.isChecked()) {
					if (skipBox.isChecked()) {
						prefs.putBoolean("askBeforeOpenMap", false);
					} else {
						prefs.putBoolean("askBeforeOpenMap", true);
					}
				}
			}
		});
		if (!isFinishing()) {
			builder.show();
		}
	}

	/**
	 * The progress dialog is shown with message 3, then the start is posted to the handler so it
	 * runs after the current message finishes. REORDER_TO_FRONT brings an existing
	 * WeatherMapActivity forward instead of stacking a new one. The progress dialog is dismissed
	 * right after startActivity returns.
	 */
	public final void openWeatherMap() {
		showProgress(3);
		final Intent intent = new Intent(this, WeatherMapActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("fromHome", true);
		handler.post(new Runnable() {
			@Override
			public void run() {
				startActivity(intent);
				dismissProgress(HomeActivity.this);
			}

		});
	}
	
	/**
	 * This follows the same steps as openWeatherMap, but the target is MyLocationActivity.
	 */
	public final void openMyLocation() {
		showProgress(3);
		final Intent intent = new Intent(this, MyLocationActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("fromHome", true);
		handler.post(new Runnable() {
			@Override
			public void run() {
				startActivity(intent);
				dismissProgress(HomeActivity.this);
			}

		});
	}

	/**
	 * Builds a Yes/No dialog with a "don't show again" checkbox that is passed to both button
	 * listeners. The message goes through WeatherFormatter.formatText before display. Any
	 * exception while building it returns null instead of a dialog.
	 */
	public Dialog createNoticeDialog(Context context, String title, String message) {
		try {
			final Dialog dialog = new Dialog(context);
			dialog.setContentView(R.layout.notice_dialog);
			dialog.setCanceledOnTouchOutside(false);
			final TextView txtTitle = (TextView) dialog.findViewById(R.id.title);
			final TextView txtBody = (TextView) dialog.findViewById(R.id.body);
			final Button btnYes = (Button) dialog.findViewById(R.id.btn_action1);
			final Button btnNo = (Button) dialog.findViewById(R.id.btn_action2);
			final ImageView image_view = (ImageView) dialog.findViewById(R.id.image_view);
			final CheckBox skip = (CheckBox) dialog.findViewById(R.id.skip);
			txtTitle.setText(title);
			txtBody.setText(WeatherFormatter.formatText(message));
			btnYes.setText(WeatherFormatter.getString(R.string.yes));
			btnNo.setVisibility(View.VISIBLE);
			btnNo.setText(WeatherFormatter.getString(R.string.no));
			image_view.setVisibility(View.GONE);
			skip.setVisibility(View.VISIBLE);
			skip.setText(WeatherFormatter.getString(R.string.dont_show_again));
			btnYes.setOnClickListener(new DialogYesListener(this, skip, dialog));
			btnNo.setOnClickListener(new DialogNoListener(this, skip, dialog));
			return dialog;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * which picks the message: 1 is searching, 2 is updating and 3 is fetching data. Any other
	 * value keeps the previous message. The dialog is shown only if it is not already showing and
	 * the activity is not finishing.
	 */
	public final void showProgress(int which) {
		try {
			if (which == 1) {
				progressDialog.setMessage(WeatherFormatter.getString(R.string.strOnSearching));
			} else if (which == 2) {
				progressDialog.setMessage(WeatherFormatter.getString(R.string.strOnUpdating));
			} else if (which == 3) {
				progressDialog.setMessage(WeatherFormatter.getString(R.string.strFetchingData));
			}
			if (!progressDialog.isShowing() && !isFinishing()) {
				progressDialog.show();
			}
		} catch (Exception e) {}
	}

	/**
	 * For request 22, migration runs while provider_changed is set, and the language and theme
	 * change flags are cleared. For request 89, only the theme flag is cleared.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 22) {
			if (prefs.getBoolPref("provider_changed", false)) {
				WeatherUpdateHelper dataMigrator = new WeatherUpdateHelper();
				dataMigrator.migrate();
			}
			if (prefs.getBoolPref("lang_changed", false)) {
				prefs.storeBoolPref("lang_changed", false);
			}
			if (prefs.getBoolPref("theme_changed", false)) {
				prefs.storeBoolPref("theme_changed", false);
			}
		} else if (requestCode == 89) {
			if (prefs.getBoolPref("theme_changed", false)) {
				prefs.storeBoolPref("theme_changed", false);
			}
		}
	}

	/**
	 * All six items get localized titles. The first five are then hidden, so only the timezone
	 * item stays visible. Returning true makes the menu display.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		menu.findItem(R.id.menu_refresh).setTitle(WeatherFormatter.getString(R.string.option_menu_update));
		menu.findItem(R.id.menu_share).setTitle(WeatherFormatter.getString(R.string.share));
		menu.findItem(R.id.menu_delete).setTitle(WeatherFormatter.getString(R.string.option_menu_delete));
		menu.findItem(R.id.menu_add).setTitle(WeatherFormatter.getString(R.string.option_menu_add));
		menu.findItem(R.id.menu_widgetSettings).setTitle(WeatherFormatter.getString(R.string.title_widget_settings_cat));
		menu.findItem(R.id.menu_timezone).setTitle(WeatherFormatter.getString(R.string.timezone_offset));
		menu.findItem(R.id.menu_refresh).setVisible(false);
		menu.findItem(R.id.menu_share).setVisible(false);
		menu.findItem(R.id.menu_delete).setVisible(false);
		menu.findItem(R.id.menu_add).setVisible(false);
		menu.findItem(R.id.menu_widgetSettings).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The home button is consumed and does nothing.
			case android.R.id.home:
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On LGE devices at API 16 or lower, the menu key press is consumed here. onKeyUp then
		// opens the options menu itself. compareTo == 0 requires an exact match of the
		// manufacturer string.
		if (keyCode == KeyEvent.KEYCODE_MENU && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.MANUFACTURER.compareTo("LGE") == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.MANUFACTURER.compareTo("LGE") == 0) {
			openOptionsMenu();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		try {
			// The default shared preferences are read from the application context for
			// "confirmBeforeExit". It defaults to true, so the exit prompt is shown unless
			// it is turned off.
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppRef.context);
			if (sharedPreferences.getBoolean("confirmBeforeExit", true)) {
				// The dialog is kept in a field so that onDestroy can dismiss it. If
				// createNoticeDialog returned null, show() throws and the catch below swallows it,
				// so back does nothing.
				exitDialog = createNoticeDialog(HomeActivity.this, WeatherFormatter.getString(android.R.string.dialog_alert_title), WeatherFormatter.getString(R.string.confirm_exit));
				exitDialog.show();
			} else {
				super.onBackPressed();
			}
		}catch(Exception e){}
	}
	
	/**
	 * Static so that posted runnables can pass in the activity. It dismisses that activity's
	 * progress dialog only if it exists and is showing, and it swallows any exception.
	 */
	public static void dismissProgress(HomeActivity m) {
		try {
			if (m.progressDialog != null) {
				if (m.progressDialog.isShowing()) {
					m.progressDialog.dismiss();
				}
			}
		} catch (Exception e) {}
	}
}
