package com.drabeto.weatheradfree.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.n_2;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.inputmethod.DrawerItemListener;
import androidx.drawerlayout.widget.DrawerLayout;

import com.drabeto.weatheradfree.R;
import com.google.android.material.navigation.NavigationView;

import app.core.BaseActivity;
import app.core.LocationHintAdapter;
import app.core.LocationListAdapter;
import app.core.LocationStore;
import app.core.ViewClickHandler;
import app.core.WeatherUtils;
import app.task.CityCancelListener;
import app.task.CityContextMenuListener;
import app.task.CityListClickListener;
import app.task.ClockUpdateReceiver;
import app.task.LocationSearchDialog;
import app.task.ReceiverRegistrar;

import weather.util.WeatherFormatter;

import java.util.List;

/**
 * The stored places. Row 0 of the list is the "add location" entry; the places follow it, so a
 * list position is the place index plus one. A tap opens the place in MainActivity, a long press
 * offers to delete it, and the drawer leads to the weather, About and the settings
 * (androidx.core.view.inputmethod.DrawerItemListener, default kind).
 */
public class CityListActivity extends BaseActivity {
    public static final int INITIAL_INDEX = 0;
    public static final int state = INITIAL_INDEX;

    public WeatherUtils prefs;
    /**
     * The same instance as prefs.
     */
    public WeatherUtils prefsHelper;
    public n_2 store;
    public LocationStore locationStore;
    public List locations;
    public List cities;
    public ListView listView;
    public View addView;
    public ProgressDialog loadingDialog;
    public LocationSearchDialog searchDialog;
    public Toolbar toolBar;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public TextView headerText;
    public ClockUpdateReceiver timeReceiver;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (prefs == null) prefs = WeatherUtils.getInstance();
        if (prefsHelper == null) prefsHelper = prefs;
        // Created before the drawer listener is set, because every drawer action posts to handler.
        if (handler == null) handler = new Handler();
        if (!WeatherUtils.getTheme().equals("light")) setTheme(R.style.AppDarkTheme);
        setContentView(R.layout.activity_city_list);

        if (toolBar == null) toolBar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(WeatherFormatter.getString(R.string.title_cities));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);
        }

        if (drawerLayout == null) drawerLayout = findViewById(R.id.drawer_layout);
        if (navigationView == null) navigationView = findViewById(R.id.nav_view);
        if (headerText == null) headerText = navigationView.getHeaderView(0).findViewById(R.id.header_text);
        headerText.setText(WeatherFormatter.getString(R.string.title_cities));
        // Kind 0 takes the default branch of DrawerItemListener, which casts the target to
        // CityListActivity.
        navigationView.setNavigationItemSelectedListener(new DrawerItemListener(this, 0));

        if (loadingDialog == null) loadingDialog = new ProgressDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(new CityCancelListener(this, 0));

        if (store == null) store = new n_2(0);
        if (locationStore == null) locationStore = new LocationStore();

        if (listView == null) listView = findViewById(R.id.list_cities);
        // Passing the list as parent with false takes the list's layout parameters without
        // attaching the view. addHeaderView attaches it.
        addView = getLayoutInflater().inflate(R.layout.city_list_add, listView, false);
        ((TextView) addView.findViewById(R.id.city_label)).setText(WeatherFormatter.getString(R.string.option_menu_add));
        addView.setOnClickListener(new ViewClickHandler(this, 3));
        // Not selectable: the list itself neither clicks nor long-presses row 0.
        listView.addHeaderView(addView, null, false);
        listView.setOnItemClickListener(new CityListClickListener(this));

        reloadCities();

        // The local time of each place is redrawn every minute.
        if (timeReceiver == null) timeReceiver = new ClockUpdateReceiver(2, this);
        // ACTION_TIME_TICK reaches only receivers registered in code, once a minute.
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        // Both paths register the same receiver and filter, so the single unregister in onDestroy
        // covers either.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            ReceiverRegistrar.registerCityListReceiver(this, timeReceiver, filter);
        else
            registerReceiver(timeReceiver, filter);
    }

    /**
     * Reads the stored places again and shows them. With none stored and location detection off,
     * the only row offers to detect the device location; it has no delete menu.
     */
    public final void reloadCities() {
        // locations and cities are the same list object, so a change through one is seen through
        // the other.
        locations = locationStore.getAllLocations();
        cities = locations;
        // When places are stored, or location detection is on with none stored, the normal adapter
        // is used. An empty list can then show only the add row.
        if (locations.size() == 0 && !WeatherUtils.isGetMyLocation()) {
            // Without a context menu, the hint row cannot be long-pressed into deleting a place.
            listView.setOnCreateContextMenuListener(null);
            listView.setAdapter(new LocationHintAdapter(this, new String[]{""}, R.layout.city_list_hint));
        } else {
            listView.setOnCreateContextMenuListener(new CityContextMenuListener(this));
            listView.setAdapter(new LocationListAdapter(this, R.layout.city_list_item, locations, 1));
        }
    }

    /**
     * Both aliases only rerun reloadCities.
     */
    public final void reloadList() {
        reloadCities();
    }

    public final void refreshList() {
        reloadCities();
    }

    /**
     * Shows the loading dialog before another screen is started (type 3 is the fetching-data
     * message, as in MainActivity.showProgress); afterStartActivity closes it.
     */
    public final void setMode(int type) {
        try {
            if (!loadingDialog.isShowing()) {
                if (type == 3) {
                    loadingDialog.setMessage(WeatherFormatter.getString(R.string.strFetchingData));
                }
                if (!isFinishing()) loadingDialog.show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * setResultCode and closeDrawer only show the loading dialog. Neither sets a result nor
     * touches the drawer.
     */
    public final void setResultCode(int type) {
        setMode(type);
    }

    public final void closeDrawer(int type) {
        setMode(type);
    }

    /**
     * Also called from onDestroy, so a dialog still showing does not outlive the activity's
     * window.
     */
    public final void afterStartActivity() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * Back to the weather, as a new task.
     */
    public final void openWeather() {
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_CLEAR_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // CLEAR_TASK with NEW_TASK clears the task that holds this screen. finish() also ends this
        // screen directly.
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings (22, 23) can add places and change units or the time format.
        if (requestCode == 22 || requestCode == 23) {
            reloadCities();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens the drawer.
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        try {
            // Both calls share one try, so an unregister that throws is swallowed and
            // super.onDestroy still runs.
            afterStartActivity();
            unregisterReceiver(timeReceiver);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }
}
