/*
 * Runs the main weather screen. It builds a themed layout, a forecast pager over the saved
 * locations, a navigation drawer and a toolbar menu, then starts location lookups and weather
 * downloads on WorkerPool.EXECUTOR. State is held in public fields such as currentLocation,
 * pagerAdapter, the dialogs and the receiver, and the listeners and tasks built here are each
 * given this activity. During a refresh, a blocking ProgressDialog shows when no location is saved
 * and the swipe spinner shows otherwise; dismissLoading clears both. Results from other screens
 * come back through onActivityResult, where stored flags decide whether to rebuild the pager, look
 * up the device location, reload weather or recreate the activity.
 */
package com.drabeto.weatheradfree.view;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.media.n_2;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.AppRef;
import com.google.android.material.navigation.NavigationView;

import app.core.AppUtils;
import app.core.BaseActivity;
import app.core.FontHelper;
import app.core.ForecastPagerAdapter;
import app.core.LocationHelper;
import app.core.NetworkHelper;
import app.core.NotificationHelper;
import app.core.ViewClickHandler;
import app.core.WeatherUpdater;
import app.core.WeatherUtils;
import app.core.WorkerPool;

import app.model.Place;
import app.model.WeatherData;

import app.task.ActivityStarter;
import app.task.DialogDismissListener;
import app.task.LocationSearchDialog;
import app.task.LocationSearchTask;
import app.task.LocationTask;
import app.task.MainActivityCancelListener;
import app.task.MainActivityDrawerListener;
import app.task.MainActivityLayoutTask;
import app.task.MainActivityLocationCancelListener;
import app.task.MainActivityRunnable;
import app.task.MainActivityTouchListener;
import app.task.MainDialogClickListener;
import app.task.MainDismissListener;
import app.task.MainNavigationListener;
import app.task.ReceiverRegistrar;
import app.task.TimezoneDialog;
import app.task.MainRefreshReceiver;
import app.task.WeatherFetchTask;

import java.io.File;

import weather.util.WeatherFormatter;

public class MainActivity extends BaseActivity {
	public static final int INITIAL_INDEX = 0;

	/**
	 * Location of the visible page. It is reset to null in onCreate and read again from
	 * pagerAdapter.getLocationAt before location tasks, weather fetches and the timezone dialog
	 * use it.
	 */
	public WeatherData currentLocation = null;

	public SwipeRefreshLayout swipeRefreshLayout;
	public SlidingTabLayout tabLayout;

	public HackyViewPager viewPager;
	/**
	 * Set to true in onPause and set back to false in onCreate and on every showProgress call.
	 */
	public boolean paused = false;

	public Toolbar toolBar;
	public TextView headerText;
	public ImageView globeIcon;

	public n_2 mediaHelper;
	public NotificationHelper notificationHelper;
	public NetworkHelper widgetHelper;
	public View decorView = null;
	public ForecastPagerAdapter pagerAdapter;
	public String[] weatherTypes;

	/**
	 * Created in onCreate with no arguments, so it is bound to the thread running onCreate. Work
	 * posted here, such as page layout or opening another screen, runs after the current callback
	 * returns.
	 */
	public Handler handler2 = null;
	public int pendingOffset = 0;
	public boolean refreshPending = false;

	public WeatherUtils prefs;
	public WeatherUpdater updater;

	public NavigationView navigationView;
	public DrawerLayout drawerLayout;
	public MainActivityDrawerListener drawerListener;
	public MenuItem graphMenuItem;
	/**
	 * Built once and registered for AppUtils.ACTION_APPUPDATE_FINISHED when an update starts. It
	 * is unregistered in onDestroy.
	 */
	public MainRefreshReceiver updateReceiver;

	public LocationSearchDialog addLocationDialog;
	public ProgressDialog progressDialog;
	public AlertDialog changeProviderDialog;
	public Dialog noticeDialog;
	public TimezoneDialog timezoneDialog;

	/**
	 * Builds a yes/no prompt that cannot be cancelled. Yes goes to MainDialogClickListener with
	 * code 3 and no goes to DialogDismissListener with code 2. The dialog is stored in
	 * activity.changeProviderDialog so onDestroy can dismiss it. It is shown only while the
	 * activity is not finishing, because showing a dialog on a finishing window can raise a window
	 * error.
	 */
	public static void showChangeProviderDialog(MainActivity activity){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(WeatherFormatter.getString(R.string.change_provider) + "\n")
				.setCancelable(false)
				.setPositiveButton(WeatherFormatter.getString(R.string.yes),
						new MainDialogClickListener(activity, 3));
		builder.setNegativeButton(WeatherFormatter.getString(R.string.no), 
				new DialogDismissListener(2));
		activity.changeProviderDialog = builder.create();
		if(!activity.isFinishing())
			activity.changeProviderDialog.show();
	}

	/**
	 * Clears both indicators that showProgress may have turned on, because which one is active
	 * depends on how many locations were saved at the time.
	 */
	public final void dismissLoading(){
		swipeRefreshLayout.setRefreshing(false);
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * Returns early while the swipe spinner is on, so a refresh already running is not started
	 * twice. With no saved location, it takes one of three paths: it runs a LocationTask with the
	 * true flag when the device location option is on and fine location is granted, it shows the
	 * permission dialog when that permission is missing, or it opens preferences with code 22.
	 * With saved locations, it only updates currentLocation from the visible page.
	 */
	public final void refreshWeather() {
		if (swipeRefreshLayout.isRefreshing())
			return;
		if (prefs.getLocationCount() == 0) {
			if (prefs.isGetMyLocation()) {
				if (ContextCompat.checkSelfPermission(AppRef.appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					new LocationTask(this).executeOnExecutor(WorkerPool.EXECUTOR, true);
				} else {
					showLocationPermissionDialog();
				}
			} else {
				// Code 22 brings the return into the 22/23 branch of onActivityResult.
				openPreferences(22);
			}
		} else {
			currentLocation = pagerAdapter.getLocationAt(viewPager.getCurrentItem());
		}
	}
	/**
	 * Posts a MainActivityLayoutTask for the given index instead of running it now. It runs on
	 * handler2's thread after the current callback has finished.
	 */
	public final void scheduleLocationUpdate(int index) {
		handler2.post(new MainActivityLayoutTask(index, this));
	}
	/**
	 * Shows the fetching message (type 3) first, then posts an ActivityStarter for the city list.
	 * REORDER_TO_FRONT brings an existing instance of that screen forward rather than stacking a
	 * new one.
	 */
	public final void openCityList() {
		showProgress(3);
		Intent i = new Intent(this, CityListActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		i.putExtra("fromHome", true);
		handler2.post(new ActivityStarter(this, i, 0));
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 5) {
			// With pages present, it moves to page 0 and stores that index, then chooses between a
			// device location lookup and a direct weather fetch for that page. With no pages, it
			// runs a plain LocationTask.
			if (this.pagerAdapter.count > 0) {
				currentLocation = pagerAdapter.getLocationAt(0);
				this.viewPager.setCurrentItem(0);
				prefs.setCurrentPageIndex(0);
				Place locInfo = AppUtils.toLocationInfo(currentLocation);

				if (ContextCompat.checkSelfPermission(AppRef.appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					LocationHelper mLocation = new LocationHelper(this, locInfo);

					// A non-empty status from LocationHelper leads to a device location lookup,
					// with the true flag only when no location is saved. An empty status fetches
					// weather for page 0's place directly, and only when at least one location
					// exists.
					if (!mLocation.status.equals("")) {
						if (prefs.getLocationCount() == 0)
							new LocationTask(this).executeOnExecutor(WorkerPool.EXECUTOR, true);
						else
							new LocationTask(this).executeOnExecutor(WorkerPool.EXECUTOR);
					} else {
						if (prefs.getLocationCount() > 0)
							new WeatherFetchTask(this).executeOnExecutor(WorkerPool.EXECUTOR, locInfo);
					}
				}else {
                    showLocationPermissionDialog();
				}
			}else{
                new LocationTask(this).executeOnExecutor(WorkerPool.EXECUTOR);
            }
		} else if (requestCode == 22 || requestCode == 23) {
			boolean mLoadWeather = false;
			String mStatus;
			// preferences_Changes is stored as the string "true" or "false". When it is "true",
			// the pager is rebuilt and laid out again at the saved spin index, then the flag is
			// written back as "false" so the rebuild happens once per change.
			mStatus = prefs.getStringPref("preferences_Changes", "false");

			if (mStatus.equals("true")) {

				createPagerAdapter(false);
				int currentIndex = prefs.getCurrentSpinIndex();
				scheduleLocationUpdate(currentIndex);
				prefs.storeStringPref("preferences_Changes", "false");
			}
			String strAutoLocRequest = prefs.getStringPref("auto_loc_request", "false");

			// A pending auto-location request is acted on only when the device location option is
			// on. In that branch, page 0 becomes current and a LocationTask runs, or the
			// permission dialog shows, and the flag is left untouched. In every other case the
			// flag is written back as "false".
			if ((strAutoLocRequest.equals("true"))) {

				if(prefs.isGetMyLocation()){
					viewPager.setCurrentItem(0);
					prefs.setCurrentPageIndex(0);
					currentLocation = pagerAdapter.getLocationAt(0);
					if (ContextCompat.checkSelfPermission(AppRef.appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
						if (prefs.getLocationCount() == 0)
							new LocationTask(this).executeOnExecutor(WorkerPool.EXECUTOR, true);
						else
							new LocationTask(this).executeOnExecutor(WorkerPool.EXECUTOR);
					}else{
                        showLocationPermissionDialog();
					}
				} else {
					prefs.storeStringPref("auto_loc_request", "false");
				}
			} else {
				prefs.storeStringPref("auto_loc_request", "false");
			}

			// After a provider change, an update starts. mLoadWeather is true only when no
			// location is saved; that makes startWeatherUpdate call updater.refreshWeather(true,
			// true) instead of updateWeather.
			if (prefs.getBoolPref("provider_changed", false)) {
				if (prefs.getLocationCount() == 0)
					mLoadWeather = true;
				startWeatherUpdate(mLoadWeather);
			}

			// A new language or theme takes effect when the screen is built again.
			boolean rebuild = prefs.getBoolPref("lang_changed", false) || prefs.getBoolPref("theme_changed", false);
			// rebuild was read before the flags are reset here, so resetting them does not lose
			// the request. Clearing them before recreate stops a later result from rebuilding the
			// screen again.
			if (prefs.getBoolPref("lang_changed", false)) {
				prefs.storeBoolPref("lang_changed", false);
			}

			if (prefs.getBoolPref("theme_changed", false)) {
				prefs.storeBoolPref("theme_changed", false);
			}
			if (rebuild) recreate();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// prefs must be set first, because the theme choice and almost every later step read it.
		if(prefs == null) prefs = WeatherUtils.getInstance();
		if(handler2 == null) handler2 = new Handler();
		paused = false;
		currentLocation = null;
		String theme = prefs.getTheme();
		String fontFile;
		// Any theme value other than "light" takes the dark path.
		if (theme.equals("light")) {
            // setTheme runs before setContentView in both branches, so the inflated views take the
            // chosen style.
            setTheme(R.style.AppTheme);
            this.getWindow().setBackgroundDrawableResource(R.drawable.light_background);
			this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.color_transparent));
            setContentView(R.layout.activity_main);
            fontFile= "Archivo-Regular.ttf";
        } else {
            setTheme(R.style.AppDarkTheme);
			// dark_background selects the window background. Values 0 to 4 map to fixed drawables.
			// Value 5 loads a custom image from the stored path, and falls back to the default
			// drawable when the path is empty or Drawable.createFromPath returns null, for example
			// for an unreadable file. Any other value keeps the theme's background.
			int mBackground = prefs.getIntPref("dark_background");
			if (mBackground == 0) {
				this.getWindow().setBackgroundDrawableResource(R.drawable.bg_s_def);
			} else if (mBackground == 1) {
				this.getWindow().setBackgroundDrawableResource(R.drawable.bg_s);
			} else if (mBackground == 2) {
				this.getWindow().setBackgroundDrawableResource(R.drawable.bg_s1);
			} else if (mBackground == 3) {
				this.getWindow().setBackgroundDrawableResource(R.drawable.bg_s2);
			} else if (mBackground == 4) {
				this.getWindow().setBackgroundDrawableResource(R.drawable.bg_s3);
			} else if (mBackground == 5) {
				if (prefs.getCustomBackground().equals("")) {
					this.getWindow().setBackgroundDrawableResource(R.drawable.bg_s_def);
				} else {
					final Drawable drawable = Drawable.createFromPath(prefs.getCustomBackground());
					if (drawable != null) {
						this.getWindow().setBackgroundDrawable(drawable);
					} else {
						this.getWindow().setBackgroundDrawableResource(R.drawable.bg_s_def);
					}
				}
			}

            setContentView(R.layout.activity_main_dark); 
            fontFile = "Roboto-Light.ttf";
        } 

		if(decorView == null) decorView = getWindow().getDecorView();
		// Applies the font file chosen with the theme, starting from the decor view. It runs after
		// setContentView so the layout's views are already attached.
		FontHelper.applyTypeface(decorView, fontFile);
		setTitle("");

		if(updater == null) updater = new WeatherUpdater();
		
		// The adapter is built before the pager is looked up. Its getLocationAt(0) is used further
		// down for the startup update check.
		createPagerAdapter(false);

		if (viewPager == null) viewPager = this.findViewById(R.id.pager);
		// Keeps up to three pages on each side of the current one alive, so swiping between nearby
		// locations does not rebuild their fragments.
		viewPager.setOffscreenPageLimit(3);

		// Navigation drawer
		if (drawerLayout == null) drawerLayout = findViewById(R.id.drawer_layout);
		if (navigationView == null) navigationView = findViewById(R.id.nav_view);
		if (headerText == null) headerText = navigationView.getHeaderView(0).findViewById(R.id.header_text);
		if(tabLayout == null) tabLayout = findViewById(R.id.tabs);
		if(globeIcon == null) globeIcon = findViewById(R.id.globe_icon);
		if(progressDialog == null) progressDialog = new ProgressDialog(this);
		if(mediaHelper == null) mediaHelper = new n_2(0);
		if(notificationHelper == null) notificationHelper = new NotificationHelper();
		if(widgetHelper == null) widgetHelper = new NetworkHelper(0);

		if (swipeRefreshLayout == null) swipeRefreshLayout = findViewById(R.id.swipeContainer);
		// Separate MainNavigationListener instances handle swipe-to-refresh here and drawer item
		// selection below.
		swipeRefreshLayout.setOnRefreshListener(new MainNavigationListener(this));
		swipeRefreshLayout.setColorSchemeResources(R.color.color_wg_bg_blue, R.color.color_wg_bg_green, R.color.color_wg_bg_yello, R.color.color_wg_bg_red);

		viewPager.setOnTouchListener(new MainActivityTouchListener(this));

		if (toolBar == null) toolBar = findViewById(R.id.tool_bar);
		setSupportActionBar(toolBar);
		this.weatherTypes = WeatherFormatter.getStringArray(R.array.weatherTypes);

		if (getSupportActionBar() != null) {
			// The title is read from weatherTypes only when the saved spin index is inside the
			// array. For example, with four entries an index of 4 leaves the title unset instead
			// of throwing.
			if (prefs.getCurrentSpinIndex() < this.weatherTypes.length) {
				getSupportActionBar().setTitle(this.weatherTypes[this.prefs.getCurrentSpinIndex()]);
			}

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);
		}
		headerText.setText(WeatherFormatter.getString(R.string.weather));
		// The drawer items read weatherTypes indices 0 to 3, so the array must hold at least four
		// entries.
		navigationView.getMenu().findItem(R.id.menu_5day).setTitle(this.weatherTypes[0]);
		navigationView.getMenu().findItem(R.id.menu_daily).setTitle(this.weatherTypes[1]);
		navigationView.getMenu().findItem(R.id.menu_hourly).setTitle(this.weatherTypes[2]);
		navigationView.getMenu().findItem(R.id.menu_moon).setTitle(this.weatherTypes[3]);
		navigationView.getMenu().findItem(R.id.menu_cities).setTitle(WeatherFormatter.getString(R.string.title_cities));
		navigationView.getMenu().findItem(R.id.menu_settings).setTitle(WeatherFormatter.getString(R.string.option_menu_setting));
		navigationView.getMenu().findItem(R.id.menu_about).setTitle(WeatherFormatter.getString(R.string.title_about_cat));
		navigationView.setNavigationItemSelectedListener(new MainNavigationListener(this));

		if(drawerListener == null) drawerListener = new MainActivityDrawerListener(this);
		drawerLayout.setDrawerListener(drawerListener);

		int currentIndex = prefs.getCurrentSpinIndex();
		// The pager is laid out for the saved spin index only when handler2 runs the posted task,
		// after onCreate returns.
		scheduleLocationUpdate(currentIndex);

		// A locationIndex extra other than -1 makes that page the current location and stores its
		// index. A value of -1 keeps the saved page. The pager position is not changed at this
		// point.
		if (getIntent().hasExtra("locationIndex")) {
			int locationIndex = getIntent().getIntExtra("locationIndex", 0);
			if (locationIndex != -1) {
				currentLocation = pagerAdapter.getLocationAt(locationIndex);
				prefs.setCurrentPageIndex(locationIndex);
			}
		}

		boolean mLoadWeather = false;
		String strAutoLocRequest = prefs.getStringPref("auto_loc_request", "false");
		// Starts a device location lookup for page 0 when an auto-location request is pending or
		// the updater reports page 0 as due. Without the device location option, the request flag
		// is cleared instead.
		if ((strAutoLocRequest.equals("true")) || updater.isUpdateNow(pagerAdapter.getLocationAt(0))) {
			if (prefs.isGetMyLocation()) {
				viewPager.setCurrentItem(0);
				prefs.setCurrentPageIndex(0);
				if (ContextCompat.checkSelfPermission(AppRef.appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

					new LocationTask(this).executeOnExecutor(WorkerPool.EXECUTOR);
				} else {
                    showLocationPermissionDialog();
				}
			} else {
				prefs.storeStringPref("auto_loc_request", "false");
			}
		} else {
			prefs.storeStringPref("auto_loc_request", "false");
		}
		// Weather Update on Startup
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.appContext);

		// updateOnStartup is read from the default SharedPreferences directly, not through prefs.
		// If anything in the block throws, the only recovery is turning the swipe spinner off.
		if (preferences.getBoolean("updateOnStartup", false)) {
			try {
				if (!swipeRefreshLayout.isRefreshing()) {
					showProgress(2);
					// The receiver is built only once. Whichever path creates it first, this one
					// (argument 0) or startWeatherUpdate (argument 1), fixes its argument for the
					// life of the activity.
					if(updateReceiver ==null) updateReceiver = new MainRefreshReceiver(this, 0);
					// From UPSIDE_DOWN_CAKE on, registration goes through ReceiverRegistrar; older
					// versions call registerReceiver directly.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
						ReceiverRegistrar.registerMainReceiver(this, updateReceiver, new IntentFilter(AppUtils.ACTION_APPUPDATE_FINISHED));
					} else {
						registerReceiver(updateReceiver, new IntentFilter(AppUtils.ACTION_APPUPDATE_FINISHED));
					}
					updater.updateWeatherAndNotify();
				}
			} catch (Exception e) {
				try {
					if (swipeRefreshLayout.isRefreshing()) {
						swipeRefreshLayout.setRefreshing(false);
					}
				} catch (Exception ignored) {
				}
			}
		}
		// Same provider-change check as when a screen returns with code 22 or 23.
		if (prefs.getBoolPref("provider_changed", false)) {
			if (prefs.getLocationCount() == 0)
				mLoadWeather = true;
			startWeatherUpdate(mLoadWeather);
		}
		updateDate();

		try {
			// A failure in the rate prompt is swallowed so it cannot stop startup.
			widgetHelper.showRateDialog(this);
		}catch (Exception ignored){}

		try {
			// Hints appear only once a location is saved and while show_perm_hint is true. From O
			// on, the optimization hint is shown, with the popup hint appended when the
			// lower-cased manufacturer name matches. Below O, only that manufacturer gets the
			// popup hint.
			if(prefs.getLocationCount() > 0){
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					if(prefs.getBoolPref("show_perm_hint", true)){
						String strMsg = WeatherFormatter.getString(R.string.optimization_hint);

						String xiaomi = Build.MANUFACTURER.toLowerCase();
						if (xiaomi.contains("xiaomi")) {
							strMsg = strMsg + "\n\n" + WeatherFormatter.getString(R.string.popup_permission_hint);
						} 
						showNoticeDialog(WeatherFormatter.getString(R.string.app_name), strMsg);
					}
				}else{
					String xiaomi = Build.MANUFACTURER.toLowerCase();
					if (xiaomi.contains("xiaomi")) {
						if(prefs.getBoolPref("show_perm_hint", true)){
							showNoticeDialog(WeatherFormatter.getString(R.string.app_name), WeatherFormatter.getString(R.string.popup_permission_hint));
						}
					}
				}
			}
			// The notification permission is requested only on TIRAMISU and later, while
			// ask_post_notification is false and the permission is not yet granted. The flag
			// becomes true only when a grant arrives with code 18, so after a refusal the request
			// is made again on the next start.
			if(!prefs.getBoolPref("ask_post_notification", false)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					if (ContextCompat.checkSelfPermission(AppRef.appContext, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 18);
					}
				}
			}
		}catch (Exception ignored){}
	}

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu.
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.menu, menu);
		menu.findItem(R.id.menu_refresh).setTitle(WeatherFormatter.getString(R.string.option_menu_update));
		if(graphMenuItem == null) graphMenuItem = menu.findItem(R.id.menu_graph);
		menu.findItem(R.id.menu_share).setTitle(WeatherFormatter.getString(R.string.share));
		menu.findItem(R.id.menu_delete).setTitle(WeatherFormatter.getString(R.string.option_menu_delete));
		menu.findItem(R.id.menu_widgetSettings).setTitle(WeatherFormatter.getString(R.string.title_widget_settings_cat));
		menu.findItem(R.id.menu_add).setTitle(WeatherFormatter.getString(R.string.option_menu_add));
		menu.findItem(R.id.menu_timezone).setTitle(WeatherFormatter.getString(R.string.timezone_offset));
		menu.findItem(R.id.menu_cities).setVisible(true);
		if(prefs.getCurrentSpinIndex() != 1 && prefs.getCurrentSpinIndex() != 2){			
			menu.findItem(R.id.menu_graph).setVisible(false);
		}else{
			menu.findItem(R.id.menu_graph).setVisible(true);
			if (prefs.getForecastListMode().equalsIgnoreCase("list")) {
				menu.findItem(R.id.menu_graph).setTitle(WeatherFormatter.getString(R.string.option_menu_graph));
				menu.findItem(R.id.menu_graph).setIcon(R.drawable.graph_icon);
			} else {
				menu.findItem(R.id.menu_graph).setTitle(WeatherFormatter.getString(R.string.option_menu_list));
				menu.findItem(R.id.menu_graph).setIcon(R.drawable.list_icon);
			}
		}
        return true;
    }

	/**
	 * With no saved location, a ProgressDialog is used; otherwise only the swipe spinner turns on.
	 * Types 1, 2 and 3 select the searching, updating and fetching messages. Any other type shows
	 * the dialog with whatever message it last had. Exceptions are ignored.
	 */
	public final void showProgress(int type) {
		try {
			paused = false;
			if (prefs.getLocationCount() == 0) {

				if (!progressDialog.isShowing()) {
					if (type == 1) {
						progressDialog.setMessage(WeatherFormatter.getString(R.string.strOnSearching));
					} else if (type == 2) {
						progressDialog.setMessage(WeatherFormatter.getString(R.string.strOnUpdating));
					} else if (type == 3) {
						progressDialog.setMessage(WeatherFormatter.getString(R.string.strFetchingData));
					}
					progressDialog.show();
				}

			} else {
				if(!swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(true); 
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Unlike showProgress, this always uses the dialog with the fetching message, whatever the
	 * location count.
	 */
	public final void showFetchingProgress() {
		try {
			if (!progressDialog.isShowing()) {
				progressDialog.setMessage(WeatherFormatter.getString(R.string.strFetchingData));
				progressDialog.show();
			}
		} catch (Exception ignored) { 
		}
	}

	/**
	 * Does nothing while the swipe spinner is on. Otherwise it shows progress, registers the
	 * finished-update receiver, and then calls either updater.refreshWeather(true, true) or
	 * updater.updateWeather, depending on mLoadWeather. On an exception the spinner is turned off.
	 */
	public final void startWeatherUpdate(boolean mLoadWeather) {
		try {
			if (swipeRefreshLayout.isRefreshing()) return;
			showProgress(2); 
			if(updateReceiver ==null) updateReceiver = new MainRefreshReceiver(this, 1);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
				ReceiverRegistrar.registerMainReceiver(this, updateReceiver, new IntentFilter(AppUtils.ACTION_APPUPDATE_FINISHED));
			} else {
				registerReceiver(updateReceiver, new IntentFilter(AppUtils.ACTION_APPUPDATE_FINISHED));
			}
			if (mLoadWeather) {
				updater.refreshWeather(true, mLoadWeather);
			} else {
				updater.updateWeather();
			}
		} catch (Exception e) {
			try {
				if (swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
			} catch (Exception ignored) {
			}
		}
	}
 
 
	/**
	 * On page 0 with the device location option on, it runs a location lookup, or shows the
	 * permission dialog when that permission is missing. Any other page, or page 0 without the
	 * option, fetches weather for that page's place when at least one location is saved.
	 * Exceptions are swallowed, so a failure leaves the indicators unchanged.
	 */
	public final void refreshCurrentLocation() {
		try {
			currentLocation = pagerAdapter.getLocationAt(viewPager.getCurrentItem());
			if (prefs.isGetMyLocation() && viewPager.getCurrentItem() == 0) {
				if (ContextCompat.checkSelfPermission(AppRef.appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					new LocationTask(this).executeOnExecutor(WorkerPool.EXECUTOR);
				}else{
                    showLocationPermissionDialog();
				}
			} else {
				if (prefs.getLocationCount() > 0) {
					Place locInfo = AppUtils.toLocationInfo(currentLocation);
					new WeatherFetchTask(this).executeOnExecutor(WorkerPool.EXECUTOR, locInfo);
				}
			}
		} catch (Exception ignored) {
		}
	}
 
	@Override
	public final void onBackPressed(){
		// An open drawer is closed first, so back leaves the screen only when the drawer is
		// already shut.
		if(drawerLayout.isDrawerOpen(GravityCompat.START)){
			drawerLayout.closeDrawer(GravityCompat.START);
		}else{
			super.onBackPressed();
		}
	}
	@Override
	public final void onDestroy() {  
		try {
			super.onDestroy();
			this.destroyAdView();
			try {
				if (updateReceiver != null) {
					unregisterReceiver(updateReceiver);
				}
			} catch (Exception ignored) {
			}
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			if (addLocationDialog != null && addLocationDialog.isShowing())
				addLocationDialog.dismiss();
			if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
				swipeRefreshLayout.setRefreshing(false);

			if (timezoneDialog != null && timezoneDialog.isShowing())
				timezoneDialog.dismiss();

			if(changeProviderDialog != null && changeProviderDialog.isShowing())
				changeProviderDialog.dismiss();
			// Once viewPager is null, the null check in onPrepareOptionsMenu keeps the menu from
			// using it.
			globeIcon.setImageBitmap(null); 
			this.pagerAdapter = null;
			this.viewPager.removeAllViews();
			this.viewPager = null;
			
		} catch (Exception e) {
		} finally { 
			System.gc();
		}
	}
	
 
	/**
	 * Shows the fetching message, then posts a MainActivityRunnable that carries the intent and
	 * the request code. refreshWeather passes 22 here.
	 */
	public final void openPreferences(int requestCode){
    	final Intent i = new Intent(this, AppPreferences.class);
		showProgress(3);
		handler2.post(new MainActivityRunnable(this, i, requestCode, 1));
    }
	
	 
	
	/**
	 * Resolves fileName inside the app's private files directory and shares it as a JPEG. The
	 * content URI comes from the FileProvider authority made of the package name plus ".provider",
	 * so the chooser receives a URI rather than a file path. getFileStreamPath throws for a name
	 * that contains a path separator.
	 */
	public final void shareImage(String fileName) {
		Intent share;
		File imageFileToShare;
		Uri uri;
		imageFileToShare = this.getFileStreamPath(fileName);
		if (imageFileToShare != null) {
			uri = FileProvider.getUriForFile(this, getPackageName()+ ".provider", imageFileToShare);

			share = new Intent(Intent.ACTION_SEND);
			share.setType("image/jpeg");
			share.putExtra(Intent.EXTRA_TITLE, WeatherFormatter.getString( R.string.weather));
			share.putExtra(Intent.EXTRA_SUBJECT, WeatherFormatter.getString(R.string.weather));
			share.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(share, WeatherFormatter.getString(R.string.share)));
		}
	}

	/**
	 * Replaces the adapter field with a new ForecastPagerAdapter on the support fragment manager
	 * and requests garbage collection. Every call in this class passes false for reset.
	 */
	public final void createPagerAdapter(boolean reset) {
		this.pagerAdapter = new ForecastPagerAdapter(getSupportFragmentManager(), reset);
    	System.gc();
	}
	 	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_add) {
			// A maximum of 10 locations: with 10 or more saved, adding is refused with a toast.
			// The search dialog is built once and reused, and new cancel and dismiss listeners are
			// set on each open.
			if(prefs.getLocationCount() >= 10){
				Toast.makeText(this, WeatherFormatter.getString(R.string.maximumLocationMsg), Toast.LENGTH_LONG).show();
			}else{ 
				if(addLocationDialog == null) addLocationDialog = new LocationSearchDialog(this, false);
				addLocationDialog.setOnCancelListener(new MainActivityLocationCancelListener(this));
				addLocationDialog.setOnDismissListener(new MainDismissListener(this, 0));
				if(!isFinishing()) addLocationDialog.show();
			}
			return true;
		}
		if (id == R.id.menu_cities) {
			openCityList();
			return true;
		}
		if (id == R.id.menu_graph) {
			// Shows the fetching dialog, flips the stored list/graph mode, lays the pager out
			// again at the current spin index, and swaps the item's title and icon to the other
			// mode. Any stored mode other than "list" switches to list.
			showFetchingProgress();
			if (prefs.getForecastListMode().equals("list")) {
				// Switch to Graph view
				prefs.setForecastListMode("graph");
				item.setTitle(WeatherFormatter.getString(R.string.option_menu_list));

				int currentIndex = prefs.getCurrentSpinIndex();

				scheduleLocationUpdate(currentIndex);
				item.setIcon(R.drawable.list_icon);
			} else {
				// Switch to List view
				prefs.setForecastListMode("list");
				item.setTitle(WeatherFormatter.getString(R.string.option_menu_graph));

				int currentIndex = prefs.getCurrentSpinIndex();
				scheduleLocationUpdate(currentIndex);
				item.setIcon(R.drawable.graph_icon);
			}
			return true;
		}
		if (id == R.id.menu_refresh) {
			refreshCurrentLocation();
			return true;
		}

		if (id == R.id.menu_share) {
			// Up to Q, sharing needs WRITE_EXTERNAL_STORAGE. When it is missing, it is requested
			// with code 15, and onRequestPermissionsResult starts the same task once granted.
			// Later versions run the task directly.
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q){
				if (ContextCompat.checkSelfPermission(AppRef.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 15);
				}else{
					new LocationSearchTask(this, 0).executeOnExecutor(WorkerPool.EXECUTOR);
				}
			}else{
				new LocationSearchTask(this, 0).executeOnExecutor(WorkerPool.EXECUTOR);
			}
			return true;
		}
		if (id == R.id.menu_delete) {
			// Page 0 cannot be deleted. Any other page gets a confirmation dialog whose yes button
			// goes to MainDialogClickListener with code 2.
			if (viewPager.getCurrentItem() == 0) {
				Toast.makeText(this, WeatherFormatter.getString(R.string.defaultLocationDelete), Toast.LENGTH_LONG).show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(WeatherFormatter.getString(R.string.confirmDelete)	+ "\n").setCancelable(false)
						.setPositiveButton(WeatherFormatter.getString(R.string.yes), new MainDialogClickListener(this, 2));
				builder.setNegativeButton(WeatherFormatter.getString(R.string.no),
						new DialogDismissListener(1));
				AlertDialog alertdialog = builder.create();
				if(!isFinishing()) alertdialog.show();
			}
			return true;
		}
		if (id == R.id.menu_timezone) {
			// The timezone dialog is built anew for the current page's location each time, and
			// nothing opens when that location is null.
			currentLocation = pagerAdapter.getLocationAt(viewPager.getCurrentItem());
			if(currentLocation != null) {
				timezoneDialog = new TimezoneDialog(this, currentLocation);
				timezoneDialog.setOnCancelListener(new MainActivityCancelListener(this, 0));
				timezoneDialog.setOnDismissListener(new MainDismissListener(this, 2));
				if (!isFinishing()) timezoneDialog.show();
			}
			return true;
		}
		if (id == R.id.menu_widgetSettings) { 
			// Widget settings use request code 22, the same as the preferences screen, so their
			// result takes the same path in onActivityResult.
			Intent i = new Intent(this, AppWidgetPreferences.class);
			showProgress(3);
			handler2.post(new MainActivityRunnable(this, i, 22, 0));
			return true;
		}
		
		if (id == android.R.id.home) {
			drawerLayout.openDrawer(GravityCompat.START);
			return true;
		}
		// Handle your other action bar items...
		return super.onOptionsItemSelected(item);
	}
	 
	@Override 
	public final boolean onPrepareOptionsMenu(Menu menu){ 
		try {
			if (viewPager != null)
				menu.findItem(R.id.menu_timezone).setVisible(viewPager.getCurrentItem() != 0);
		}catch (Exception ignored){}
		return super.onPrepareOptionsMenu(menu);
	} 
	
	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode == 15){
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				new LocationSearchTask(this, 0).executeOnExecutor(WorkerPool.EXECUTOR);
			} else {
				Toast.makeText(this, WeatherFormatter.getString(R.string.write_external_storage_permission_body), Toast.LENGTH_SHORT).show();
			}
		}
		if(requestCode == 13){
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// The flag is true only when no location is saved, matching the other LocationTask
				// calls.
				new LocationTask(this).executeOnExecutor(WorkerPool.EXECUTOR, (prefs.getLocationCount() <= 0));
				// Background location is requested on R and later, reusing code 13. Its own answer
				// comes back here: a grant runs the lookup again, and a denial shows the
				// fine-location toast.
				if (ContextCompat.checkSelfPermission(AppRef.appContext, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 13);
					}
				}
			} else {
				Toast.makeText(this, WeatherFormatter.getString(R.string.fine_location_permission_body), Toast.LENGTH_SHORT).show();
			}
			return;
		}
		if(requestCode == 18){
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                notificationHelper.updateTemperatureNotification();
				// Recording the grant stops onCreate from requesting the permission again.
				prefs.storeBoolPref("ask_post_notification", true);
			} else {
				Toast.makeText(this, WeatherFormatter.getString(R.string.enableAlert), Toast.LENGTH_SHORT).show();
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	
    @Override
    public final void onResume() {   
		// Exceptions from the super call are swallowed.
		try {
			super.onResume(); 
		}catch (Exception e){		} 
    }
       
    
    @Override
    public final void onPause() {   
		// paused is set before the super call, so it is true even if that call throws.
		paused = true;
		try {
			super.onPause();
		}catch (Exception e){		}
    }
	
	@Override
	public final void onStop() { 
		try {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			if (addLocationDialog != null && addLocationDialog.isShowing())
				addLocationDialog.dismiss();
			if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
				swipeRefreshLayout.setRefreshing(false);

			if (timezoneDialog != null && timezoneDialog.isShowing())
				timezoneDialog.dismiss();
			if (noticeDialog != null && noticeDialog.isShowing())
				noticeDialog.dismiss();

			prefs.storeBoolPref("provider_changed", false);
			super.onStop();
		}catch (Exception ignored){}
	}

	/**
	 * Fills the shared notice layout and leaves only the OK button visible; ViewClickHandler with
	 * code 0 handles that button. A new dialog is built on every call and replaces noticeDialog,
	 * which onStop dismisses. If any step throws, noticeDialog becomes null and nothing is shown.
	 * Dismissing the dialog calls MainDismissListener with code 1.
	 */
	public final void showLocationPermissionDialog() {
		String body = WeatherFormatter.getString(R.string.fine_location_permission_body);
		String title = WeatherFormatter.getString(R.string.fine_location_permission_title);
		Dialog dialog;
		try {
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.notice_dialog);
			dialog.setCanceledOnTouchOutside(false);

			TextView textTitle = dialog.findViewById(R.id.title);
			TextView textBody = dialog.findViewById(R.id.body);
			Button btn_positive = dialog.findViewById(R.id.btn_action1);
			Button btn_negative = dialog.findViewById(R.id.btn_action2);
			ImageView imageView = dialog.findViewById(R.id.image_view);

			textTitle.setText(title);
			textBody.setText(WeatherFormatter.formatText(body));

			btn_positive.setText(WeatherFormatter.getString(R.string.ok));
			btn_negative.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);

			btn_positive.setOnClickListener(new ViewClickHandler(dialog, 0));
		} catch (Exception e) {
			dialog = null;
		}
		noticeDialog = dialog;
		if (noticeDialog != null) {
			noticeDialog.setOnDismissListener(new MainDismissListener(this, 1));
			if (!noticeDialog.isShowing()) noticeDialog.show();
		}
	}
}
