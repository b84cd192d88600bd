package com.drabeto.weatheradfree.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import androidx.drawerlayout.widget.DrawerLayout;

import app.core.BaseActivity;
import com.drabeto.weatheradfree.controller.GeoCitiesHelper;
import app.util.WeatherIcons;
import app.core.LocationStore;
import com.drabeto.weatheradfree.controller.AnonyAppDatasource;
import com.drabeto.weatheradfree.controller.AnonyLocationUpdateHelper;
import app.core.NetworkHelper;
import app.core.WeatherUtils;
import weather.util.WeatherFormatter;
import app.core.WorkerPool;
import com.drabeto.weatheradfree.Typefaces;
import app.util.DateUtils;
import app.model.WeatherData;
import app.model.Place;
import app.model.WeatherData2;
import com.weather.app.listener.NavigationItemListener;
import app.task.DismissOnCancelListener;

import com.drabeto.weatheradfree.R;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows weather information on google Maps fragment.
 */
public class WeatherMapActivity extends BaseActivity implements OnMapReadyCallback {
    public GoogleMap googleMap = null;
    public LocationStore locationStore = null;
    public AnonyAppDatasource mapHelper = null;
    public AnonyLocationUpdateHelper savedLocationStore = null;
    public WeatherUtils prefs;
    public Toolbar toolbar;
    public WeatherData2[] weatherLayers;
    public WeatherIcons iconResolver = null;
    public Bitmap markerBitmap;
    public ProgressDialog progressDialog;
    public List<WeatherData> locations = null;
    public Handler handler;
    // refresh handler
    public Handler refreshHandler;

    public CheckBox satelliteCheckBox = null;

    public DrawerLayout drawerLayout;
    // Navigation view
    public NavigationView navigationView;
    // header text view
    public TextView headerTextView;

    // map layout
    public LinearLayout mapLayout;

    // saved location names
    public List<String> savedLocationNames;

    // map fragment
    public SupportMapFragment mapFragment;

    // center latitude
    public double centerLatitude;
    // center longitude
    public double centerLongitude;

    public View decorView = null;
    /**
     * Incremented by MapDataLoadTask on the UI thread when a city is already saved or its fetch
     * failed. It is subtracted from the marker total in addMarker.
     */
    public int skippedCount = 0;
    /**
     * Incremented once for each non-null location passed to addMarker, saved or predefined, and
     * compared against the expected marker total there.
     */
    public int processedCount = 0;

    /**
     * On create.
     */
    @SuppressLint("InflateParams")
    @SuppressWarnings("static-access")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (prefs == null)
            prefs = WeatherUtils.getInstance();

        if (locationStore == null)
            locationStore = new LocationStore();

        if (mapHelper == null)
            mapHelper = new AnonyAppDatasource();

        if (savedLocationStore == null)
            savedLocationStore = new AnonyLocationUpdateHelper();

        if (iconResolver == null)
            iconResolver = WeatherIcons.INSTANCE;

        // Initialize the member handler
        if (handler == null)
            handler = new Handler();

        // Set theme
        if (prefs.getTheme().equals("light")) {
            // The theme is set before setContentView so the inflated views pick it up. The light
            // and dark layouts differ, so each branch inflates its own.
            this.setTheme(R.style.AppTheme);
            getWindow().setBackgroundDrawableResource(R.drawable.light_background);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getWindow().setStatusBarColor(getResources().getColor(R.color.color_transparent));

            setContentView(R.layout.activity_map);

            if (decorView == null)
                decorView = getWindow().getDecorView();

            Typefaces.overrideFonts(this, decorView, "Archivo-Regular.ttf");
        } else {
            this.setTheme(R.style.AppDarkTheme);

            int backId = prefs.getIntPref("dark_background");

            if (backId == 0)
                getWindow().setBackgroundDrawableResource(R.drawable.bg_s_def);
            else if (backId == 1)
                getWindow().setBackgroundDrawableResource(R.drawable.bg_s);
            else if (backId == 2)
                getWindow().setBackgroundDrawableResource(R.drawable.bg_s1);
            else if (backId == 3)
                getWindow().setBackgroundDrawableResource(R.drawable.bg_s2);
            else if (backId == 4)
                getWindow().setBackgroundDrawableResource(R.drawable.bg_s3);
            else if (backId == 5) {
                // Background index 5 is a user image. An empty path, or an image that cannot be
                // decoded, falls back to the default background. Any index outside 0 to 5 leaves
                // the window background unchanged.
                if (!prefs.getCustomBackground().equals("")) {
                    Drawable drawable = Drawable.createFromPath(prefs.getCustomBackground());

                    if (drawable != null)
                        getWindow().setBackgroundDrawable(drawable);
                    else
                        getWindow().setBackgroundDrawableResource(R.drawable.bg_s_def);
                } else
                    getWindow().setBackgroundDrawableResource(R.drawable.bg_s_def);
            }

            setContentView(R.layout.activity_map_dark);

            if (decorView == null)
                decorView = getWindow().getDecorView();

            Typefaces.overrideFonts(this, decorView, "Roboto-Light.ttf");
        }

        // Activity title and home button
        this.setTitle(WeatherFormatter.getString(R.string.map));

        if (refreshHandler == null)
            // Initialize the handler
            refreshHandler = new Handler();

        if (drawerLayout == null) {
            // init drawer layout
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        }

        if (navigationView == null) {
            // init navigation view
            navigationView = (NavigationView) findViewById(R.id.nav_view);
        }

        // The header text view is looked up from the first navigation header, so the header must
        // be present in the layout.
        if (headerTextView == null) {
            // init header view
            View header = navigationView.getHeaderView(0);
            headerTextView = (TextView) header.findViewById(R.id.header_text);
        }

        if (mapLayout == null)
            mapLayout = (LinearLayout) findViewById(R.id.mapLayout);

        // Initialize progress dialog
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);

        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DismissOnCancelListener(0));

        if (toolbar == null)
            toolbar = (Toolbar) findViewById(R.id.tool_bar);

        setSupportActionBar(toolbar);

        // Get ActionBar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(WeatherFormatter.getString(R.string.map));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);
        }

        headerTextView.setText(WeatherFormatter.getString(R.string.map));

        // setup drawer menu items
        navigationView.getMenu().findItem(R.id.menu_home).setTitle(WeatherFormatter.getString(R.string.option_menu_home));
        navigationView.getMenu().findItem(R.id.menu_weather).setTitle(WeatherFormatter.getString(R.string.weather));
        navigationView.getMenu().findItem(R.id.menu_faq).setTitle(WeatherFormatter.getString(R.string.faq));
        navigationView.getMenu().findItem(R.id.menu_settings).setTitle(WeatherFormatter.getString(R.string.option_menu_setting));
        navigationView.getMenu().findItem(R.id.menu_about).setTitle(WeatherFormatter.getString(R.string.title_about_cat));
        navigationView.setNavigationItemSelectedListener(new NavigationItemListener(this));

        // A map fragment restored with a recreated activity is reused; otherwise a new one is
        // added after the layout is cleared. onMapReady is called once it is ready.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapLayout);
        if (mapFragment == null) {
            mapFragment = new SupportMapFragment();
            mapLayout.removeAllViews();
            getSupportFragmentManager().beginTransaction().add(R.id.mapLayout, mapFragment).commit();
        }
        mapFragment.getMapAsync(this);
    }

    /**
     * OnMapReadyCallback method
     * On map ready.
     */
    @SuppressWarnings("static-access")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        if (satelliteCheckBox == null)
            satelliteCheckBox = (CheckBox) findViewById(R.id.chk_sat_view);

        satelliteCheckBox.setText(WeatherFormatter.getString(R.string.sat_view));

        // Implement map type change listener
        satelliteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // Check the map type and set accordingly
                if (satelliteCheckBox.isChecked()) {
                    WeatherMapActivity.this.googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    // Change check text color
                    satelliteCheckBox.setTextColor(Color.WHITE);
                } else {
                    WeatherMapActivity.this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    // Change check text color
                    satelliteCheckBox.setTextColor(Color.BLACK);
                }
            }
        });

        // The checkbox is synced to the map's existing type after the listener is attached, so
        // setting it also runs the listener and sets the text colour to match.
        int mapType = this.googleMap.getMapType();

        // if current map type is satellite
        if (mapType == GoogleMap.MAP_TYPE_SATELLITE)
            // Set checked true
            satelliteCheckBox.setChecked(true);
        else
            // Set checked false
            satelliteCheckBox.setChecked(false);

        UiSettings uiSettings = this.googleMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);

        uiSettings = this.googleMap.getUiSettings();
        uiSettings.setCompassEnabled(true);

        GoogleMap.OnMarkerClickListener mapListener = new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The snippet is the "index:kind" key that OpenLocationTask parses.
                new OpenLocationTask().executeOnExecutor(WorkerPool.EXECUTOR, marker.getSnippet());
                return true;
            }
        };
        this.googleMap.setOnMarkerClickListener(mapListener);

        // The dialog stays up until the last marker is counted in addMarker or the network check
        // fails. Back cancels it through DismissOnCancelListener; touches outside it do not.
        showProgress(3);

        // fetch and render weather data based on map
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    loadLocations();
                } catch (Exception e) {
                }
            }
        });
    }

    @SuppressWarnings("static-access")
    @SuppressLint("InflateParams")
    private void loadLocations() {
        try {
            // Initialize network checker object
            NetworkHelper receiver = new NetworkHelper(1);

            // Initialize a map task
            MapDataLoadTask task;

            // List of locations
            int index = 0;

            // saved locations
            List<WeatherData> savedLocations;

            // Initialize saved locations
            savedLocationNames = new ArrayList<String>();

            // Clear the map
            try {
                // Clears markers left from any earlier load, so a reload does not draw duplicates.
                WeatherMapActivity.this.googleMap.clear();
            } catch (RuntimeRemoteException e) {
                throw e;
            }

            // Get saved locations
            savedLocations = locationStore.getAllLocations();

            // Only locality is kept, because doInBackground compares on locality alone when it
            // skips predefined cities.
            for (index = 0; index < savedLocations.size(); index++) {
                savedLocationNames.add(savedLocations.get(index).name);
            }

            // Get locations from pre-defined storage
            List<WeatherData> locationList = new ArrayList<WeatherData>();

            for (index = 0; index < GeoCitiesHelper.worldCities.length; index++) {
                // The locality is the part of the name before the first comma. A name with no
                // comma is used whole.
                String locality = GeoCitiesHelper.worldCities[index][0].split("\\,")[0];
                // name
                String name = GeoCitiesHelper.worldCities[index][0];
                // latitude
                String latitude = GeoCitiesHelper.worldCities[index][1];
                // longitude
                String longitude = GeoCitiesHelper.worldCities[index][2];

                WeatherData locationItem = new WeatherData();
                locationItem.name = locality;
                locationItem.detailedAddress = name;
                locationItem.latitude = latitude;
                locationItem.longitude = longitude;

                locationList.add(locationItem);
            }

            // Assign the location list
            locations = locationList;

            // Set array size of weather layers
            weatherLayers = new WeatherData2[locations.size()];

            String errorMessage = receiver.getUpdateBlockMessage();

            if (errorMessage != null) {
                // dismiss progress dialog
                dismissProgress();

                // show toast message
                Toast.makeText(WeatherMapActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                // One task per predefined city, each placing its own marker when it finishes, so
                // markers appear in completion order rather than list order. When the network
                // check returns an error message, no task starts and only saved locations are
                // drawn.
                for (int mapIndex = 0; mapIndex < locations.size(); mapIndex++) {
                    // Add location to map
                    task = new MapDataLoadTask();
                    // Execute task with index
                    task.executeOnExecutor(WorkerPool.EXECUTOR, mapIndex);
                }
            }

            // Saved markers are added synchronously, usually before any fetch finishes. Saved
            // location 0 sets the camera centre that is used once the last marker is counted.
            for (index = 0; index < savedLocations.size(); index++) {
                // add valid values to the google maps
                addMarker(savedLocations.get(index), index, false);
            }
        } catch (Exception error) {
        }
    }

    /**
     * Add marker to the weather map
     *
     * @param weatherLocation
     * @param index
     * @param isDefine
     */
    public final void addMarker(WeatherData weatherLocation, int index, boolean isDefine) {
        if (weatherLocation == null) {
            return;
        }

        try {
            int iconId = 0;
            int totalLocations = 0;

            // Counted before anything can fail, so a marker that throws further down still counts
            // toward the total that triggers the camera move and the progress dismissal.
            processedCount++;

            String locality = weatherLocation.name;

            // Set locality
            if (locality.length() > 15) {
                // Names longer than 15 characters are cut to their first 14 so the marker bubble
                // stays narrow. For example, a 20-character name is reduced to 14 characters.
                locality = locality.substring(0, 14);
            }

            // weather data
            WeatherData2 weatherData = weatherLocation.forecast;
            // latitude
            String latitude = weatherLocation.latitude;
            // longitude
            String longitude = weatherLocation.longitude;
            // units
            String units = prefs.getWeatherProvider();

            // Get icon id
            iconId = WeatherIcons.getIconResource(weatherData.settings.condition, new Place(latitude, longitude), 1, units,
                    "void", "void", "void");

            // createMarkerBitmap returns null on any failure. The descriptor call then receives
            // null, and any resulting exception is swallowed by the outer catch, so the marker is
            // silently skipped after it has already been counted.
            Bitmap customMarkerBmp = createMarkerBitmap(locality, WeatherFormatter.formatTemperature(weatherData.settings), iconId);

            // Latitude and longitude are stored as strings. A value that cannot be parsed throws
            // here, and the marker is dropped but still counted.
            LatLng latLng = new LatLng(Double.parseDouble(weatherLocation.latitude), Double.parseDouble(weatherLocation.longitude));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);

            // create the marker icon from the bitmap
            BitmapDescriptor markerIcon;
            markerIcon = BitmapDescriptorFactory.fromBitmap(customMarkerBmp);
            markerOptions.icon(markerIcon);

            // add pre-defined location
            if (isDefine) {
                // set marker to created object
                markerOptions.snippet(String.valueOf(index) + ":Anony");
            } else {
                // set marker to created object
                markerOptions.snippet(String.valueOf(index) + ":Saved");
            }
            // add marker to the map
            googleMap.addMarker(markerOptions);

            // set center latitude and longitude based on home location
            if (index == 0 && !isDefine) {
                // set center latitude
                centerLatitude = Double.parseDouble(weatherLocation.latitude);
                // set center longitude
                centerLongitude = Double.parseDouble(weatherLocation.longitude);
            }

            // Markers counted against this total: every predefined city plus every saved location,
            // less the cities skipped as already saved or failed. Example: 40 cities, 3 saved, 3
            // of those cities skipped gives 40 + 3 - 3 = 40, the number of markers actually
            // drawn.
            totalLocations = locations.size() + savedLocationNames.size() - skippedCount;

            // if all icons are loaded on map
            if (processedCount >= totalLocations) {
                // Move the camera to the center location
                CameraPosition cameraPosition = new CameraPosition(new LatLng(centerLatitude, centerLongitude),
                        6.0f, 0.0f, 0.0f);
                // create camera update
                CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);
                // apply camera update
                WeatherMapActivity.this.googleMap.moveCamera(update);

                // dismiss progress bar
                dismissProgress();
                // dismiss progress dialog
                dismissProgress();
            }

            // Run garbage collector
            System.gc();
        } catch (Exception error) {
        }
    }

    /**
     * Map data load task.
     */
    public class MapDataLoadTask extends AsyncTask<Integer, Void, Boolean> {

        public int index = 0;
        // request parameters
        public Place requestParams;

        public WeatherData location = null;

        @SuppressLint("InflateParams")
        @Override
        protected Boolean doInBackground(Integer... thisIndex) {
            boolean isSuccess = false;

            try {
                // Initialize weather fetcher object
                WeatherUtils wReceiver = new WeatherUtils();
                // weatherLayers and locations share this index, so both arrays must keep the same
                // order and size. loadLocations sizes weatherLayers from locations for this
                // reason.
                index = thisIndex[0];

                // Get the current location based on index
                location = locations.get(index);

                // savedLocationNames must be filled before any task runs. loadLocations builds it
                // before starting the tasks, and a name match here is on locality only, not on
                // coordinates.
                if (!savedLocationNames.contains(location.name)) {
                    // create a new request parameter
                    requestParams = new Place(location.latitude, location.longitude, location.name, location.detailedAddress);
                    // Fetch current weather
                    weatherLayers[index] = wReceiver.fetchWeather(true, requestParams, prefs.getWeatherProvider(), false);

                    // if weather item is not null
                    if (weatherLayers[index] != null) {
                        // update weather data
                        location.forecast = weatherLayers[index];
                        // set last update time
                        location.lastUpdate = DateUtils.getCurrentDateTime();

                        isSuccess = true;
                    }

                } else {
                    // A predefined city whose locality matches a saved location is not fetched, so
                    // it is not drawn twice. It is left out of the marker total in onPostExecute
                    // instead.
                }
            } catch (Exception e) {
            }

            return isSuccess;
        }

        /**
         * A callback method executed after the updates are made to UI
         */
        @Override
        protected void onPostExecute(Boolean isSuccess) {
            try {
                if (isSuccess) {
                    // Add marker
                    addMarker(location, index, true);
                } else {
                    // Also reached for the already-saved case above, because that path returns
                    // false, so such a city is counted in skippedCount once, here.
                    skippedCount++;

                    // if this was the last outstanding city, all markers are already placed
                    if (processedCount >= locations.size() + savedLocationNames.size() - skippedCount) {
                        WeatherMapActivity.this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                                new CameraPosition(new LatLng(centerLatitude, centerLongitude), 6.0f, 0.0f, 0.0f)));
                        dismissProgress();
                    }
                }
            } catch (Exception error) {
            }
        }
    }

    /**
     * Create marker bitmap.
     *
     * @param city
     * @param temperature
     * @param iconId
     * @return bitmap
     */
    @SuppressLint("InflateParams")
    public Bitmap createMarkerBitmap(String city, String temperature, int iconId) {
        try {
            // Inflate the layout into a view
            // Initialize LayoutInflater
            LayoutInflater inflater = getLayoutInflater();

            // Initialize linear layout
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.marker, null);

            if (view != null) {
                TextView tv = (TextView) view.findViewById(R.id.text_location);
                tv.setText(city);

                TextView tv2 = (TextView) view.findViewById(R.id.text_temp);
                tv2.setText(temperature);

                // weather icon image view
                ImageView icon = (ImageView) view.findViewById(R.id.marker_icon);

                icon.setImageResource(iconId);

                // enable drawing cache
                view.setDrawingCacheEnabled(true);

                // measure the view so it wraps its content
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // set layout
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

                // then we have to build a bitmap of our prepared view
                view.buildDrawingCache(true);
                // The drawing cache is copied because destroyDrawingCache below frees the
                // original. markerBitmap holds only the most recent marker, which is the one
                // onDestroy recycles.
                markerBitmap = view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
                // Set density
                markerBitmap.setDensity(Bitmap.DENSITY_NONE);
                // destroy the drawing cache
                view.destroyDrawingCache();
                // remove cached bitmap from memory
                view.setDrawingCacheEnabled(false);
                // return the complete bitmap
                return markerBitmap;
            } else
                return null;
        } catch (Exception error) {
        }

        return null;
    }

    /**
     * Dismiss location update progress
     */
    public final void dismissProgress() {
        try {
            // if progress bar is visible then hide
            if (progressDialog != null && progressDialog.isShowing()) {
                // Dismiss progress dialog
                progressDialog.dismiss();
            }
        } catch (Exception error) {
        }
    }

    /**
     * Show location update progress
     *
     * @param statusId 1 = Searching
     *                 2 = Updating
     *                 3 = Retrieving data
     */
    public final void showProgress(int statusId) {
        try {
            // if status id is searching
            if (statusId == 1)
                // set message
                progressDialog.setMessage(WeatherFormatter.getString(R.string.strOnSearching));
                // if status id is updating
            else if (statusId == 2)
                // set message
                progressDialog.setMessage(WeatherFormatter.getString(R.string.strOnUpdating));
                // if status id is retrieving data
            else if (statusId == 3)
                // set message
                progressDialog.setMessage(WeatherFormatter.getString(R.string.strFetchingData));

            // if progress isn't shown and activity not finishing
            if (!progressDialog.isShowing() && !isFinishing()) {
                // Show progress bar
                progressDialog.show();
            }
        } catch (Exception error) {
        }
    }

    /**
     * Back button pressed.
     */
    @Override
    public void onBackPressed() {
        // if drawer is opened
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            // close drawer
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Key down event.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Fix for the LG bug with the menu button
        if (keyCode == KeyEvent.KEYCODE_MENU && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN
                && Build.MANUFACTURER.compareTo("LGE") == 0) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Key up event.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Fix for the LG bug with the menu button
        if (keyCode == KeyEvent.KEYCODE_MENU && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN
                && Build.MANUFACTURER.compareTo("LGE") == 0) {
            openOptionsMenu();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * On create option menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);

        // set menu items
        menu.findItem(R.id.menu_refresh).setTitle(WeatherFormatter.getString(R.string.option_menu_update));
        menu.findItem(R.id.menu_share).setTitle(WeatherFormatter.getString(R.string.share));
        menu.findItem(R.id.menu_delete).setTitle(WeatherFormatter.getString(R.string.option_menu_delete));
        menu.findItem(R.id.menu_widgetSettings).setTitle(WeatherFormatter.getString(R.string.title_widget_settings_cat));
        menu.findItem(R.id.menu_add).setTitle(WeatherFormatter.getString(R.string.option_menu_add));
        menu.findItem(R.id.menu_timezone).setTitle(WeatherFormatter.getString(R.string.timezone_offset));

        // The map view shows only the timezone item. The other items are inflated so the shared
        // menu layout stays the same, then hidden.
        menu.findItem(R.id.menu_refresh).setVisible(false);
        menu.findItem(R.id.menu_share).setVisible(false);
        menu.findItem(R.id.menu_delete).setVisible(false);
        menu.findItem(R.id.menu_add).setVisible(false);
        menu.findItem(R.id.menu_widgetSettings).setVisible(false);
        return true;
    }

    /**
     * Select menu item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // open drawer
            drawerLayout.openDrawer(Gravity.START);

            // return true
            return true;
        }

        // return super on option item selected
        return super.onOptionsItemSelected(item);
    }

    /**
     * On pause.
     */
    @Override
    public void onPause() {
        try {
            super.onPause();
        } catch (Exception error) {
        }
    }

    /**
     * On resume.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (Exception error) {
        }
    }

    /**
     * On stop.
     */
    @Override
    public void onStop() {
        try {
            // The dialog is dismissed before stopping so that it does not outlive the visible
            // activity.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            super.onStop();
        } catch (Exception error) {
        }
    }

    /**
     * On destroy.
     */
    @Override
    public void onDestroy() {
        try {
            // recycle the last marker bitmap
            if (markerBitmap != null)
                markerBitmap.recycle();

            // dismiss progress dialog
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            // Close the map
            googleMap = null;

            // Force garbage collection
            System.gc();

            super.onDestroy();

            // free memory after leaving the map
            System.gc();
        } catch (Exception error) {
        }
    }

    /**
     * open main activity to view details of selected location
     * data according to the adapter position
     *
     * @param index integer value of the adapter position
     */
    private void openMainActivity(int index, boolean isUndefined) {
        Intent intent;

        // If map data is undefined
        if (isUndefined) {
            // Open main activity
            intent = new Intent(WeatherMapActivity.this, AnonyMainActivity.class);
        } else {
            // open the main activity
            intent = new Intent(WeatherMapActivity.this, MainActivity.class);
            // set index
            intent.putExtra("locationIndex", index);
        }

        // set from homepage
        intent.putExtra("fromHome", true);
        // start activity
        startActivity(intent);
    }

    /**
     * Open location task, on click on marker.
     */
    public class OpenLocationTask extends AsyncTask<String, Void, Boolean> {
        // key of the selected marker.
        public String lastKey = "";

        /**
         * A callback method executed before the updates are made to UI
         */
        @Override
        protected void onPreExecute() {
            // try to show progress bar
            try {
                // Show progress dialog
                showProgress(3);
            } catch (Exception error) {
            }
        }

        /**
         * Store the selected location if needed and open the main activity
         */
        @Override
        protected Boolean doInBackground(String... clickKey) {
            boolean isUndefined = false;

            try {
                lastKey = clickKey[0];

                String[] parts = lastKey.split("\\:");

                // Parses the "index:kind" snippet written in addMarker. A malformed key throws,
                // and the catch ignores it.
                int index = Integer.parseInt(parts[0]);

                // if the pre-defined location is selected
                if (parts[1].equals("Anony")) {
                    // If the size is zero then return true
                    if (locations.size() == 0)
                        return true;

                    // For a predefined location, index refers to locations and weatherLayers. For
                    // a saved location it is passed to MainActivity as locationIndex.
                    if (weatherLayers.length == 0)
                        return true;

                    // if its an undefined location
                    isUndefined = true;

                    // reset map helper
                    mapHelper.deleteAll();

                    // current location
                    WeatherData weatherLocation = locations.get(index);
                    // weather item
                    WeatherData2 item = weatherLayers[index];

                    // add weather data to the store
                    savedLocationStore.addLocation(weatherLocation, item);

                    // open main activity for the undefined location
                    openMainActivity(index, isUndefined);
                } else {
                    // open main activity if location already saved
                    openMainActivity(index, isUndefined);
                }

                // Progress is dismissed here, from the background thread, and again in
                // onPostExecute.
                dismissProgress();
            } catch (Exception error) {
            }
            // Returning null means onPostExecute receives a null Boolean. It ignores the value and
            // only dismisses the progress dialog.
            return null;
        }

        /**
         * A callback method executed after the updates are made to UI
         */
        @Override
        protected void onPostExecute(Boolean result) {
            // dismiss progress dialog
            dismissProgress();
        }
    }
}
