/*
 * Shows the device's position on an embedded map, with its coordinates, place name and country,
 * and lets the user refresh it or share a map snapshot. onCreate picks a light or dark theme,
 * layout and background from stored preferences, wires the views and listeners, then adds a map
 * fragment whose onMapReady either shows the first saved location or calls requestLocation.
 * requestLocation checks the fine-location permission and runs LocationFetchTask on a worker
 * executor; the task polls the locator for up to 20 seconds, settles on a fetched or saved Place,
 * and hands it to showLocation on the main thread. The paused flag is set in onPause and cleared
 * on each request, and the task's polling loop reads it to stop early. Sharing runs
 * ShareImageTask, which asks the map for a snapshot through SnapshotShareCallback; shareImage
 * builds the send intent from a stored image file and the coordinate texts.
 */
package com.drabeto.weatheradfree.view;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.core.WorkerPool;
import app.core.BaseActivity;
import com.drabeto.weatheradfree.controller.WeatherUpdateHelper;
import app.core.LocationHelper;
import app.core.NetworkHelper;
import app.core.LocationStore;
import app.core.AppUtils;
import app.core.WeatherUtils;
import weather.util.WeatherFormatter;
import com.drabeto.weatheradfree.Typefaces;
import app.model.Place;
import app.model.WeatherData;
import com.weather.app.listener.DismissDialogClickListener;
import com.weather.app.listener.EnableLocationClickListener;
import com.weather.app.listener.NavigationItemListener;
import com.weather.app.listener.PermissionDialogDismissListener;
import com.weather.app.listener.ProgressCancelListener;
import com.weather.app.listener.RefreshClickListener;
import com.weather.app.listener.SnapshotShareCallback;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.AppRef;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.io.File;

/**
 * Fields start null and onCreate assigns each one only while it is still null, so most views and
 * helpers are looked up once per instance; the map itself arrives later through onMapReady.
 */
public class MyLocationActivity extends BaseActivity implements OnMapReadyCallback {
	
	public static final int ZERO_CODE = 0;
	
	/**
	 * Stays null until onMapReady runs; showLocation calls it inside a try block, so a call before
	 * the map is ready, or after onDestroy clears it, throws and is swallowed with the map left
	 * unchanged.
	 */
	public GoogleMap googleMap = null;
	
	public LocationStore locationStore = null;
	
	public WeatherUtils prefs = null;
	
	public TextView latitudeValue = null;
	
	public TextView latitudeName = null;
	
	public TextView longitudeValue = null;
	
	public TextView longitudeName = null;
	
	public TextView weatherAddress = null;
	
	public TextView locationText = null;
	
	public ImageView fab = null;
	
	public CheckBox satViewCheckBox = null;
	
	/**
	 * Written on the main thread by onPause and requestLocation and read on a worker thread by
	 * LocationFetchTask, which stops waiting for a fix once it is true and shows no error message
	 * when it is set.
	 */
	public boolean paused = false;
	
	public View decorView = null;
	
	public Toolbar toolbar;
	public DrawerLayout drawerLayout;
	public NavigationView navigationView;
	public TextView headerText;
	
	public LinearLayout mapContainer;
	public SupportMapFragment mapFragment;
	
	public ProgressDialog progressDialog;
	
	public Handler handler;
	public WeatherUpdateHelper locationSettingsHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(prefs == null) {
			prefs = WeatherUtils.getInstance();
		}
		
		// Only the exact value "light" selects the light theme; any other stored value falls
		// through to the dark theme branch.
		if(prefs.getTheme().equals("light")) {
			// setTheme comes before setContentView so that the layout is inflated with this
			// theme's attributes.
			setTheme(R.style.AppTheme);
			
			getWindow().setBackgroundDrawableResource(R.drawable.light_background);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setStatusBarColor(getResources().getColor(R.color.color_transparent));
			}
			setContentView(R.layout.activity_my_location);
			// The decor view is read after setContentView so the font override walks the freshly
			// inflated hierarchy.
			if(decorView == null) {
				decorView = getWindow().getDecorView();
			}
			Typefaces.overrideFonts(this, decorView, "Archivo-Regular.ttf");
		} else {
			setTheme(R.style.AppDarkTheme);
			
			//set background image
			
			switch (prefs.getIntPref("dark_background")) {
			case 0:
				getWindow().setBackgroundDrawableResource(R.drawable.bg_s_def);
				break;
				
			case 1:
				getWindow().setBackgroundDrawableResource(R.drawable.bg_s);
				break;
				
			case 2:
				getWindow().setBackgroundDrawableResource(R.drawable.bg_s1);
				break;

			case 3:
				getWindow().setBackgroundDrawableResource(R.drawable.bg_s2);
				break;
				
			case 4:
				getWindow().setBackgroundDrawableResource(R.drawable.bg_s3);
				break;
				
			case 5:
				Drawable drawable = null;
				// An empty path skips decoding; createFromPath returns null when the file cannot
				// be decoded, and that case falls back to the default dark background.
				if(!prefs.getCustomBackground().equals("")) {
					drawable = Drawable.createFromPath(prefs.getCustomBackground());
				}
				if(drawable != null) {
					getWindow().setBackgroundDrawable(drawable);
				} else {
					getWindow().setBackgroundDrawableResource(R.drawable.bg_s_def);
				}
				break;
			}
			
			setContentView(R.layout.activity_my_location_dark);
			if(decorView == null) {
				decorView = getWindow().getDecorView();
			}
			Typefaces.overrideFonts(this, decorView, "Roboto-Light.ttf");
		}

		//set title	
		setTitle(WeatherFormatter.getString(R.string.title_my_location_cat));
		
		//initialize helpers
		if(locationStore  == null) {
			locationStore = new LocationStore();
		}
		
		if(handler == null) {
			handler = new Handler();
		}
		
		if(locationSettingsHelper == null) {
			locationSettingsHelper = new WeatherUpdateHelper();
		}
		
		if(drawerLayout == null) {
			drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		}
		
		if(navigationView == null) {
			navigationView = (NavigationView) findViewById(R.id.nav_view);
		}
		
		// The header text lives inside header view 0 of the navigation view, so navigationView
		// must be resolved before this lookup.
		if(headerText == null) {
			headerText = (TextView) navigationView.getHeaderView(0).findViewById(R.id.header_text);
		}
		
		//initialize elements
		if(mapContainer == null) {
			mapContainer = (LinearLayout) findViewById(R.id.mapLayout);
		}
		if(latitudeValue == null) {
			latitudeValue = (TextView) findViewById(R.id.latitudeValue);
		}
		if(latitudeName == null) {
			latitudeName  = (TextView) findViewById(R.id.latitudeName);
		}
		if(longitudeValue == null) {
			longitudeValue = (TextView) findViewById(R.id.longitudeValue);
		}
		if(longitudeName == null) {
			longitudeName  = (TextView) findViewById(R.id.longitudeName);
		}
		if(locationText == null) {
			locationText = (TextView) findViewById(R.id.location);
		}
		if(weatherAddress == null) {
			weatherAddress = (TextView) findViewById(R.id.weather_address);
		}
		
		//init progress dialog
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(this);	
		}
		// The dialog cannot be closed by touching outside it; a back-press cancel goes to
		// ProgressCancelListener instead.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new ProgressCancelListener(this));
		
		if(fab == null) {
			fab = (FloatingActionButton) findViewById(R.id.fab);
		}
		
		fab.setOnClickListener(new RefreshClickListener(this));
		
		//setup toolbar
		if(toolbar == null) {
			toolbar = (Toolbar) findViewById(R.id.tool_bar);
		}
		setSupportActionBar(toolbar);
		if(getSupportActionBar() != null) {
			getSupportActionBar().setTitle(WeatherFormatter.getString(R.string.title_my_location_cat));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);
		}
		
		headerText.setText(WeatherFormatter.getString(R.string.title_my_location_cat));
		// Navigation menu titles are replaced at runtime with strings from WeatherFormatter, so
		// the text in the menu resource is overwritten.
		navigationView.getMenu().findItem(R.id.menu_home).setTitle(WeatherFormatter.getString(R.string.option_menu_home));
		navigationView.getMenu().findItem(R.id.menu_weather).setTitle(WeatherFormatter.getString(R.string.weather));
		navigationView.getMenu().findItem(R.id.menu_faq).setTitle(WeatherFormatter.getString(R.string.faq));
		navigationView.getMenu().findItem(R.id.menu_settings).setTitle(WeatherFormatter.getString(R.string.option_menu_setting));
		navigationView.getMenu().findItem(R.id.menu_about).setTitle(WeatherFormatter.getString(R.string.title_about_cat));
		
		navigationView.setNavigationItemSelectedListener(new NavigationItemListener(this));
		
		updateDate();
		
		// Each onCreate builds a new map fragment; the container is emptied before the fragment is
		// added, and getMapAsync later calls onMapReady on this activity.
		mapFragment = new SupportMapFragment();
		mapContainer.removeAllViews();
		getSupportFragmentManager().beginTransaction().add(R.id.mapLayout, mapFragment).commit();
		mapFragment.getMapAsync(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The home button opens the drawer, because onCreate enabled it with a menu icon instead
		// of the usual up arrow.
		if(itemId == android.R.id.home) {
			drawerLayout.openDrawer(GravityCompat.START);
			return true;
		} else if(itemId == R.id.menu_refresh) {
			requestLocation();
			return true;
		} else if(itemId == R.id.menu_share) {
			// With write permission the share task runs at once; otherwise permission is requested
			// with code 15, and onRequestPermissionsResult runs the same task when it is granted.
			if(ContextCompat.checkSelfPermission(AppRef.context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
				ShareImageTask task = new ShareImageTask();
				task.executeOnExecutor(WorkerPool.EXECUTOR);
			} else {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 15);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// The first back press only closes an open drawer; a later press finishes the activity.
		if(drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
		} else {
			finish();
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For one manufacturer at API level 16 or lower, the menu key's down event is consumed
		// here and onKeyUp opens the options menu instead; every other device gets the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_MENU
				&& android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN
				&& Build.MANUFACTURER.compareTo("LGE") == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU
				&& android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN
				&& Build.MANUFACTURER.compareTo("LGE") == 0) {
			openOptionsMenu();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Static so the inner tasks can call it with the outer instance; exceptions are swallowed, for
	 * example when the dialog's window has already been torn down.
	 */
	public static void dismissProgress(MyLocationActivity activity) {
		try {
			if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
		} catch (Exception e) {}
	}
	
	/**
	 * which selects the message: 1 searching, 2 updating, 3 fetching data; any other value keeps
	 * the previous message. The dialog is shown only when it is not already visible and the
	 * activity is not finishing.
	 */
	public final void showProgress(int which) {
		try {
			if(which == 1) {
				progressDialog.setMessage(WeatherFormatter.getString(R.string.strOnSearching));
			} else if(which == 2) {
				progressDialog.setMessage(WeatherFormatter.getString(R.string.strOnUpdating));
			} else if(which == 3) {
				progressDialog.setMessage(WeatherFormatter.getString(R.string.strFetchingData));
			}
			if(!progressDialog.isShowing() && !isFinishing()) {
				progressDialog.show();
			}
		} catch (Exception e) {}
	}

	public static void showToast(MyLocationActivity mla, String msg) {
		Toast.makeText(mla, msg, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 5 starts a new location request whatever resultCode is returned.
		switch (requestCode) {
			case 5:
				requestLocation();
				break;
		}
	}
	
	/**
	 * Clearing paused first lets the fetch loop run even if the activity was paused earlier.
	 */
	public void requestLocation() {
		paused = false;
			
		if (ContextCompat.checkSelfPermission(AppRef.context, Manifest.permission.ACCESS_FINE_LOCATION)
			== PackageManager.PERMISSION_GRANTED) {
			LocationFetchTask fetchWeatherTask = new LocationFetchTask();
			fetchWeatherTask.executeOnExecutor(WorkerPool.EXECUTOR);
		} else {
			final String permanentlyDeniedDialogTitle = WeatherFormatter.getString(R.string.fine_location_permission_title);
			final String permanentlyDeniedDialogBody = WeatherFormatter.getString(R.string.fine_location_permission_body);
			// createPermissionDialog is inherited and may return null, in which case no dialog is
			// shown and no fetch starts.
			permissionDialog = createPermissionDialog(this, permanentlyDeniedDialogTitle, permanentlyDeniedDialogBody);
			if(permissionDialog != null) {
				permissionDialog.setOnDismissListener(new PermissionDialogDismissListener(this));
				
				if (!permissionDialog.isShowing()) {
					permissionDialog.show();
				}
			}
		}
	}
	
	/**
	 * onPreExecute runs on the main thread and prepares the helper, the saved location and the
	 * deadline; doInBackground waits for a fix and picks a Place; onPostExecute shows it or
	 * reports why not, then stops location updates.
	 */
	public class LocationFetchTask extends AsyncTask<Integer, Void, Boolean> {
		
		/**
		 * Supplies a blocking message through getUpdateBlockMessage; a non-null message aborts the
		 * fetch and is later shown as a toast.
		 */
		public NetworkHelper helper;
		
		public String message;
		
		/**
		 * Absolute wall-clock time in milliseconds. For example, if onPreExecute runs at 1,000,000
		 * the loop gives up once the current time passes 1,020,000.
		 */
		public long deadline;
		
		/**
		 * Ends as the Place to display: the geocoded fix, or the saved location as a fallback.
		 */
		public Place fetchedLocation = null;
		
		public Place savedLocation = null;
		
		public WeatherData savedWeatherLocation = null;
		
		/**
		 * Set only when the polling loop passes the deadline; onPostExecute uses it to show the
		 * generic failure toast.
		 */
		public boolean timedOut = false;
		
		public LocationHelper locator = null;
		
		@Override
		public void onPreExecute() {
			try {
				showProgress(1);
				paused = false;
				if(helper == null) {
					helper = new NetworkHelper(1);
				}
				// Index 0 of the location store serves as the saved location; with none stored,
				// savedLocation stays null and the locator is built with null.
				if(prefs.getLocationCount() > 0) {
					savedWeatherLocation = locationStore.getLocationByIndex(0);
					savedLocation = AppUtils.toLocationInfo(savedWeatherLocation);
				}
				if(locator == null) {
					locator = new LocationHelper(MyLocationActivity.this, savedLocation);
				}
				
				deadline = System.currentTimeMillis() + 20000;
				
			} catch (Exception e) {
				Log.i("devex_location", "", e);
			}
		}
		
		@Override
		public Boolean doInBackground(Integer... params) {
			try {
				// Runs on a worker thread; if onPreExecute threw before creating the helper or
				// locator, the first use here throws and the catch returns false.
				Log.i("devex_location", paused + " : " + locator.status);
				
				// A non-null message means fetching is blocked, so no location is requested and
				// false is returned with the message kept for onPostExecute.
				message = helper.getUpdateBlockMessage();
				if(message == null) {
					//start fetching location
					locator.requestLocation(false);
					
					// Waits in one-second steps until the locator has a fix, the activity pauses,
					// the locator reports a non-empty status (an error, returned at once as
					// false), or the deadline passes; a 20-second deadline allows about 21 checks.
					while(locator.lastLocation == null && !paused) {
						if(!locator.status.equals("")) {
							//location error found
							return false;
						}
						if(System.currentTimeMillis() > deadline) {
							timedOut = true;
							break;
						}
						Thread.sleep(1000);
					}
					
					boolean isGoodLocation = true;
					if(!timedOut && locator.lastLocation != null) {
						fetchedLocation = new Place();
						fetchedLocation.latitude = String.valueOf(locator.lastLocation.getLatitude());
						fetchedLocation.longitude = String.valueOf(locator.lastLocation.getLongitude());
						
						if(prefs.getLocationCount() > 0) {
							savedWeatherLocation = locationStore.getLocationByIndex(0);
							savedLocation = AppUtils.toLocationInfo(savedWeatherLocation);
						}
						
						// When isSameLocation holds, the fresh coordinates are reverse geocoded;
						// an empty latitude from geocoding falls back to the saved location. When
						// it does not hold, the saved location is used as is.
						if(locator.isSameLocation(savedLocation, fetchedLocation)) {
							WeatherUtils reverseGCTask = new WeatherUtils();
				        	fetchedLocation = reverseGCTask.reverseGeocode(fetchedLocation.latitude,
				        			fetchedLocation.longitude);
				        	
				        	if(fetchedLocation.latitude.equals("")) {
				        		fetchedLocation = savedLocation;
				        	}
						} else {
							fetchedLocation = savedLocation;
						}
						
					} else {
						// A timeout, or a pause before any fix, falls back to the saved location.
						fetchedLocation = savedLocation;
					}
					
					// Last fallback: index 0 is read again. The result is good only if that gives
					// a Place with a non-empty latitude, and it is false when nothing is saved.
					// For example, a timeout with no saved locations ends here with false.
					if(fetchedLocation == null || fetchedLocation.latitude.equals("")) {
						if(prefs.getLocationCount() > 0) {
							savedWeatherLocation = locationStore.getLocationByIndex(0);
							fetchedLocation = AppUtils.toLocationInfo(savedWeatherLocation);
							if(fetchedLocation == null || fetchedLocation.latitude.equals("")) {
								isGoodLocation = false;
							} else {
								isGoodLocation = true;
							}
						} else {
							isGoodLocation = false;
						}
					}
					
					if(isGoodLocation) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			} catch (Exception e) {
				// Any exception, including a NullPointerException from a null latitude, ends the
				// task as a failure.
				Log.e("devex_location", "", e);
				return false;
			}
		}
		
		@Override
		public void onPostExecute(Boolean isGoodLocation) {
			if(isGoodLocation) {
				showLocation(fetchedLocation);
				try {
					prefs.useDetailedZoom();
				} catch (Exception e) {}
				
			} else {
				// Failure messages are skipped when paused. Otherwise the helper message comes
				// first; then a locator status, where "Location Disabled" gets a prompt and any
				// other status a toast that includes it; then the timeout toast. A failure with
				// empty status and no timeout, such as an exception, shows nothing.
				if(!paused) {
					if(message == null) {
						if(!locator.status.equals("")) {
							if(locator.status.equals("Location Disabled")) {
								//show alert to enable location fetching in settings
								try {
									AlertDialog.Builder builder = new AlertDialog.Builder(MyLocationActivity.this);
								    builder.setMessage(WeatherFormatter.getString(R.string.strLocationDisabledMsg)
								    		+ "\n")
								           .setCancelable(false)
								           .setPositiveButton(WeatherFormatter.getString(R.string.yes),
								        		   new EnableLocationClickListener(MyLocationActivity.this));
								    builder.setNegativeButton(WeatherFormatter.getString(R.string.no),
								    		new DismissDialogClickListener(MyLocationActivity.this));
								    AlertDialog alert = builder.create();
								    if(!isFinishing()) {
								    	alert.show();
								    }
								} catch (Exception e) {}
								// the locator is not stopped in this case
								dismissProgress(MyLocationActivity.this);
								// Returns before the removeLocationUpdates call below, so the locator
								// keeps running while the enable-location prompt is shown.
								return;
							} else {
								showToast(MyLocationActivity.this, WeatherFormatter.getString(R.string.strLocationFailed)
											+ " : " + locator.status);
							}
						} else if(timedOut) {
							showToast(MyLocationActivity.this, WeatherFormatter.getString(R.string.strLocationFailed));
						}
					} else {
						showToast(MyLocationActivity.this, message);
					}
				}
			}
			
			// Every path except the disabled-location prompt stops the locator's updates here;
			// errors from the client are ignored.
			if(locator != null) {
				try {
					locator.fusedClient.removeLocationUpdates(locator.callback);
				} catch (Exception e) {}
			}
			dismissProgress(MyLocationActivity.this);
		}
	}
	
	/**
	 * In right-to-left languages the value and label views swap roles, so shareImage must read
	 * latitudeName and longitudeName in that case and latitudeValue and longitudeValue otherwise.
	 */
	public final void showLocation(final Place fetchedLocation) {
		try {
			if(AppUtils.isRtlLanguage()) {
				latitudeValue.setText(WeatherFormatter.getString(R.string.latitude) + " ");
				latitudeName.setText(fetchedLocation.latitude);
				longitudeValue.setText(WeatherFormatter.getString(R.string.longitude) + " ");
				longitudeName.setText(fetchedLocation.longitude);
			} else {
				latitudeValue.setText(fetchedLocation.latitude);
				latitudeName.setText(WeatherFormatter.getString(R.string.latitude) + " ");
				longitudeValue.setText(fetchedLocation.longitude);
				longitudeName.setText(WeatherFormatter.getString(R.string.longitude) + " ");
			}

			// name and country are set before the map work, so a later failure in parsing or on
			// the map still leaves the text updated.
			locationText.setText(fetchedLocation.name);
			weatherAddress.setText(fetchedLocation.country);
			
			String shortName = fetchedLocation.name;
			if (shortName.length() > 15) {
				shortName = shortName.substring(0, 14);
			}
			// create marker
			final double latitude = Double.parseDouble(fetchedLocation.latitude);
			final double longitude = Double.parseDouble(fetchedLocation.longitude);
			
			MarkerOptions marker = new MarkerOptions();
			marker.position(new LatLng(latitude, longitude));
			marker.title(fetchedLocation.name);
			marker.snippet(fetchedLocation.country);
			
			// adding marker
			// Clearing first leaves only the current location's marker on the map.
			googleMap.clear();
			googleMap.addMarker(marker);
			
			CameraPosition cameraPosition = null;
			// Zoom 18 gives a street-level view and 10 a city-level view; tilt and bearing of 0
			// keep the map flat and facing north.
			if(prefs.useDetailedZoom()) {
				cameraPosition = new CameraPosition(new LatLng(latitude, longitude), 18.0f, 0.0f, 0.0f);
			} else {
				cameraPosition = new CameraPosition(new LatLng(latitude, longitude), 10.0f, 0.0f, 0.0f);
			}
			CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
			googleMap.moveCamera(cameraUpdate);
			
		} catch (Exception e) {}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);

		// Titles come from WeatherFormatter; the add, delete and widget settings items are then
		// hidden, leaving refresh, share and timezone visible.
		menu.findItem(R.id.menu_refresh).setTitle(WeatherFormatter.getString(R.string.option_menu_update));
		menu.findItem(R.id.menu_share).setTitle(WeatherFormatter.getString(R.string.share));
		menu.findItem(R.id.menu_delete).setTitle(WeatherFormatter.getString(R.string.option_menu_delete));
		menu.findItem(R.id.menu_widgetSettings).setTitle(WeatherFormatter.getString(R.string.title_widget_settings_cat));
		menu.findItem(R.id.menu_add).setTitle(WeatherFormatter.getString(R.string.option_menu_add));
		menu.findItem(R.id.menu_timezone)
		.setTitle(WeatherFormatter.getString(R.string.timezone_offset));
		menu.findItem(R.id.menu_add).setVisible(false);
		menu.findItem(R.id.menu_delete).setVisible(false);
		menu.findItem(R.id.menu_widgetSettings).setVisible(false);
	    
		return true;
	}

	/**
	 * The background step only posts the snapshot request to the main thread and returns true at
	 * once, so onPostExecute dismisses the progress dialog as soon as the request is posted, not
	 * when the snapshot arrives.
	 */
	public class ShareImageTask extends AsyncTask<Integer, Void, Boolean> {
		
		@Override
		public void onPreExecute() {
			showProgress(3);
		}
		
		@Override
		public Boolean doInBackground(Integer... params) {
			try {
				SnapshotShareCallback snapshotCallback = new SnapshotShareCallback(MyLocationActivity.this);
				// The map takes calls on the main thread only.
				runOnUiThread(() -> googleMap.snapshot(snapshotCallback));
				
				return true;
			} catch (Exception e) {
				Log.e("ShareImage", "", e);
				return false;
			}
		}

		@Override
		public void onPostExecute(Boolean result) {
			dismissProgress(MyLocationActivity.this);
		}
	}
	
	/**
	 * The name is resolved inside the app's private files directory and exposed through a
	 * FileProvider whose authority is the package name plus ".provider", which must match a
	 * provider declared in the manifest.
	 */
	public void shareImage(String imagePath) {
		File file = getFileStreamPath(imagePath);

		if (file != null) {
			
			Uri imageUri = FileProvider.getUriForFile(this,
					this.getPackageName() + ".provider", file);
			
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			shareIntent.putExtra(Intent.EXTRA_TITLE, WeatherFormatter.getString(R.string.title_my_location_cat));
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, WeatherFormatter.getString(R.string.title_my_location_cat));
			
			// The body text holds the latitude, the longitude and a map web address built from the
			// same two values at zoom 16, read from whichever views showLocation filled with
			// numbers.
			if(AppUtils.isRtlLanguage()) {
				shareIntent.putExtra(Intent.EXTRA_TEXT, WeatherFormatter.getString(R.string.latitude) + " "
						+ latitudeName.getText().toString()
						+ "\n"
						+ WeatherFormatter.getString(R.string.longitude) + " "
						+ longitudeName.getText().toString()
						+ "\n\nhttps://www.google.com/maps/@"
						+ latitudeName.getText().toString()
						+ ","
						+ longitudeName.getText().toString() + ",16z");
			} else {
				shareIntent.putExtra(Intent.EXTRA_TEXT, WeatherFormatter.getString(R.string.latitude) + " "
						+ latitudeValue.getText().toString()
						+ "\n"
						+ WeatherFormatter.getString(R.string.longitude) + " "
						+ longitudeValue.getText().toString()
						+ "\n\nhttps://www.google.com/maps/@"
						+ latitudeValue.getText().toString()
						+ ","
						+ longitudeValue.getText().toString() + ",16z");
			}
			shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			
			startActivity(Intent.createChooser(shareIntent, WeatherFormatter.getString(R.string.share)));
			
		} else {
			Log.e("ShareImage", "File is null");
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		// An empty grantResults array means the request was cancelled and is treated as a denial.
		// Code 13 starts the location fetch and code 15 the share task, matching the share request
		// made in onOptionsItemSelected.
		switch (requestCode) {
			case 13: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					LocationFetchTask fetchWeatherTask = new LocationFetchTask();
					fetchWeatherTask.executeOnExecutor(WorkerPool.EXECUTOR);

				} else {
					Toast.makeText(this, "Permission denied to read your location", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 15: {
				
				if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					ShareImageTask task = new ShareImageTask();
					task.executeOnExecutor(WorkerPool.EXECUTOR);
					
				} else {
					Toast.makeText(this, "Permission denied to write to External storage", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Holds the last dialog built by requestLocation and is replaced on each request that lacks
	 * permission.
	 */
	public Dialog permissionDialog;
	
	@Override
	public void onPause() {
		// Set before super so a running fetch loop stops at its next check, within about a second,
		// and its failure messages stay silent.
		paused = true;
		try {
			super.onPause();
		} catch (Exception e) {}
	}
	
	@Override
	public void onResume() {
		try {
			super.onResume();
		} catch (Exception e) {}
	}
	
	@Override
	public void onStop() {
		try {
			// The progress dialog is dismissed on stop so it does not outlive the visible window;
			// onDestroy repeats the check in case it was shown again.
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			super.onStop();
		} catch (Exception e) {}
	}
	
	@Override
	public void onDestroy() {
		try {
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			// Clearing the map reference makes any later showLocation or snapshot call fail inside
			// its own catch instead of reaching a destroyed map.
			googleMap = null;

			System.gc();
			
			try {
				System.gc();
			} catch (Exception e) {}
			
			super.onDestroy();
			
		} catch (Exception e) {}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Stores the map for showLocation and ShareImageTask; nothing draws on it before this
		// callback.
		this.googleMap = googleMap;
		UiSettings uiSettings = googleMap.getUiSettings();
		
			uiSettings.setMapToolbarEnabled(false);
		if(satViewCheckBox == null) {
			satViewCheckBox = (CheckBox) findViewById(R.id.chk_sat_view);
		}
		satViewCheckBox.setText(WeatherFormatter.getString(R.string.sat_view));
		satViewCheckBox
		.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (satViewCheckBox.isChecked()) {
					// satellite map
					MyLocationActivity.this.googleMap.setMapType(2);
					satViewCheckBox.setTextColor(Color.WHITE);
				} else {
					// normal map
					MyLocationActivity.this.googleMap.setMapType(1);
					satViewCheckBox.setTextColor(Color.BLACK);
				}
			}
		});
		
		// Syncs the checkbox with the map's current type; a CompoundButton runs its listener only
		// when setChecked actually changes the box's state.
		int mapType;
		mapType = this.googleMap.getMapType();
		if (mapType == 2) {
			satViewCheckBox.setChecked(true);
		} else {
			satViewCheckBox.setChecked(false);
		}
		
		uiSettings = this.googleMap.getUiSettings();
		
			uiSettings.setZoomControlsEnabled(true);
	
		uiSettings = this.googleMap.getUiSettings();
	
			uiSettings.setCompassEnabled(true);
		
		// With at least one saved location, index 0 is shown at once and no fetch starts; only
		// when nothing is saved does the activity request the device location.
		if(prefs.getLocationCount() > 0) {
			WeatherData savedLocation = locationStore.getLocationByIndex(0);
			Place myPlaceSaved = new Place(savedLocation.latitude, savedLocation.longitude,
					savedLocation.name, savedLocation.detailedAddress);
			
			showLocation(myPlaceSaved);
		} else {
			requestLocation();
		}
	}
}
