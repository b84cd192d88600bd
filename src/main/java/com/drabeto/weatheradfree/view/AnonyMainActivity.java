/*
 * Shows the weather screen for a city that is not saved yet, themed light or dark from
 * WeatherUtils settings, with a navigation drawer, a paged tab view and a toolbar whose titles
 * come from the weatherTypes string array. onCreate finds and configures the views, resets the
 * chosen forecast type to 0 and posts a HomeLoader to fill the pager. The options menu offers
 * sharing a screenshot and adding the city. Both actions run as AsyncTasks on WorkerPool.EXECUTOR
 * and show progressDialog in onPreExecute. dismissProgress closes that dialog when they finish.
 * Adding copies the city into AppDatasource, then starts MainActivity and finishes this screen.
 */
package com.drabeto.weatheradfree.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drabeto.weatheradfree.controller.AnonyLocationUpdateHelper;
import app.core.AppUtils;
import app.core.BaseActivity;
import com.drabeto.weatheradfree.controller.AnonyAppDatasource;
import com.drabeto.weatheradfree.controller.AppDatasource;
import app.core.WeatherUtils;
import weather.util.WeatherFormatter;
import app.core.WorkerPool;
import com.drabeto.weatheradfree.Typefaces;
import com.drabeto.weatheradfree.controller.AnonyAWFragmentAdapter;
import com.drabeto.weatheradfree.model.Location;
import com.drabeto.weatheradfree.model.DayForecast;
import com.drabeto.weatheradfree.model.HourForecast;
import app.core.UpdateAction;
import shared.weather.core.view.DrawerStateListener;
import shared.weather.core.view.HomeLoader;
import com.weather.app.listener.NavigationItemListener;

import com.drabeto.weatheradfree.R;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Entry screen used before any city is saved: it shows weather for the city AnonyAppDatasource returns,
 * and saving it with "add" hands control to MainActivity.
 */
public class AnonyMainActivity extends BaseActivity {

    public static final int defaultIndex = 0;
    public WeatherUtils settings;
    public AnonyAWFragmentAdapter pagerAdapter;
    public HackyViewPager viewPager;
    public NavigationView navigationView;
    public View decorView = null;
    public DrawerLayout.DrawerListener drawerListener;
    public DrawerLayout drawerLayout;
    public SlidingTabLayout tabLayout;
    public TextView headerText;
    public ImageView globeIcon;
    public Handler handler;
    public boolean pending;
    public AnonyLocationUpdateHelper helper;
    public SwipeRefreshLayout swipeRefresh;
    public ProgressDialog progressDialog;
    public String[] weatherTypes;
    public Toolbar toolbar;
    public int selectedIndex;

    /**
     * The Handler is made with the constructing thread's looper, which for an activity is the main
     * thread, so runnables posted to it in onCreate run on the UI thread.
     */
    public AnonyMainActivity() {

        handler = new Handler();

        decorView = null;

        pending = false;

        selectedIndex = 0;
    }

    /**
     * Static so the inner tasks can call it with the outer instance. Any exception, including a
     * null progressDialog before onCreate has run, is swallowed, so a task finishing late cannot
     * crash here.
     */
    public static void dismissProgress(AnonyMainActivity app) {

        try {

            if (app.progressDialog.isShowing()) {
                app.progressDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Settings come from the shared WeatherUtils singleton. The null checks here and below
        // keep views that were already assigned instead of looking them up again.
        if (settings == null) {
            settings = WeatherUtils.getInstance();
        }
        // The theme is applied before setContentView so the layout inflates with it. Light and
        // dark each use their own layout, background and font file.
        if (settings.getTheme().equals("light")) {
            setTheme(R.style.AppTheme);
            getWindow().setBackgroundDrawableResource(R.drawable.light_background);

            // Window.setStatusBarColor exists only from API 21 (Lollipop), so older devices keep
            // the theme's status bar.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.color_transparent));
            }

            setContentView(R.layout.activity_main);
            if (decorView == null) {
                decorView = getWindow().getDecorView();
            }
            Typefaces.overrideFonts(AnonyMainActivity.this, decorView, "Archivo-Regular.ttf");
        } else {
            setTheme(R.style.AppDarkTheme);
            // dark_background values 0 to 4 pick bundled drawables, and 5 picks a user image path.
            // Any other value leaves the window background the dark theme supplies.
            switch (settings.getIntPref("dark_background")) {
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
                    // An empty custom path, or a file that Drawable.createFromPath cannot decode
                    // (it returns null), falls back to the default dark background.
                    if (settings.getCustomBackground().equals("") == false) {
                        Drawable img = Drawable.createFromPath(settings.getCustomBackground());
                        if (img != null) {
                            getWindow().setBackgroundDrawable(img);
                        } else {
                            getWindow().setBackgroundDrawableResource(R.drawable.bg_s_def);
                        }
                    } else {
                        getWindow().setBackgroundDrawableResource(R.drawable.bg_s_def);
                    }
                    break;
                default:
            }

            setContentView(R.layout.activity_main_dark);
            if (decorView == null) {
                decorView = getWindow().getDecorView();
            }
            Typefaces.overrideFonts(AnonyMainActivity.this, decorView, "Roboto-Light.ttf");
        }

        setTitle("");

        if (pagerAdapter == null) {
            pagerAdapter = new AnonyAWFragmentAdapter(getSupportFragmentManager(), false);
        }

        if (viewPager == null) {
            viewPager = (HackyViewPager) findViewById(R.id.pager);
        }

        // Keeps up to three pages on each side of the visible one alive, so swiping between
        // forecast pages does not rebuild them.
        viewPager.setOffscreenPageLimit(3);

        if (drawerLayout == null) {
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        }

        if (navigationView == null) {
            navigationView = (NavigationView) findViewById(R.id.nav_view);
        }

        if (headerText == null) {
            headerText = (TextView) navigationView.getHeaderView(0).findViewById(R.id.header_text);
        }

        if (tabLayout == null) {
            tabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
        }

        if (globeIcon == null) {
            globeIcon = (ImageView) findViewById(R.id.globe_icon);
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }

        if (helper == null) {
            helper = new AnonyLocationUpdateHelper();
        }

        if (swipeRefresh == null) {
            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        }
        // Pull-to-refresh is switched off on this screen; the layout is still looked up so the
        // field is set.
        swipeRefresh.setEnabled(false);

        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.tool_bar);
        }
        setSupportActionBar(toolbar);

        weatherTypes = WeatherFormatter.getStringArray(R.array.weatherTypes);
        if (getSupportActionBar() != null) {
            if (settings.getIntPref("current_anony_spin_index") < weatherTypes.length)
                getSupportActionBar().setTitle(weatherTypes[settings.getIntPref("current_anony_spin_index")]);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);
        }

        headerText.setText(WeatherFormatter.getString(R.string.weather));
        // Drawer items take the first four weatherTypes entries by position, so the array must
        // have at least four entries or this throws.
        navigationView.getMenu().findItem(R.id.menu_5day).setTitle(weatherTypes[0]);
        navigationView.getMenu().findItem(R.id.menu_daily).setTitle(weatherTypes[1]);
        navigationView.getMenu().findItem(R.id.menu_hourly).setTitle(weatherTypes[2]);
        navigationView.getMenu().findItem(R.id.menu_moon).setTitle(weatherTypes[3]);
        navigationView.getMenu().findItem(R.id.menu_about).setTitle(WeatherFormatter.getString(R.string.title_about_cat));
        navigationView.getMenu().findItem(R.id.menu_faq).setTitle(WeatherFormatter.getString(R.string.faq));
        // Settings and home entries are hidden from the drawer on this screen, leaving the four
        // forecast types, about and FAQ.
        navigationView.getMenu().findItem(R.id.menu_settings).setVisible(false);
        navigationView.getMenu().findItem(R.id.menu_home).setVisible(false);

        navigationView.setNavigationItemSelectedListener(new NavigationItemListener(this));
        if (drawerListener == null) {
            drawerListener = new DrawerStateListener(this);
        }
        drawerLayout.setDrawerListener(drawerListener);

        // The forecast type is reset to the first entry on every create. The value read back is
        // therefore always 0 and is what HomeLoader receives.
        settings.storeIntPref(0, "current_anony_spin_index");
        int selectedIndex = settings.getIntPref("current_anony_spin_index");


        // Posted rather than run inline, so loading starts on a later main-loop turn after
        // onCreate has finished setting up the views.
        handler.post(new HomeLoader(this, false, selectedIndex));

        updateDate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu, menu);

        // Titles are set from WeatherFormatter strings. Of the six items titled here, delete,
        // refresh and widget settings are then hidden, leaving add, timezone and share visible.
        menu.findItem(R.id.menu_add).setTitle(WeatherFormatter.getString(R.string.option_menu_add));

        menu.findItem(R.id.menu_timezone).setTitle(WeatherFormatter.getString(R.string.timezone_offset));

        menu.findItem(R.id.menu_widgetSettings).setTitle(WeatherFormatter.getString(R.string.title_widget_settings_cat));

        menu.findItem(R.id.menu_refresh).setTitle(WeatherFormatter.getString(R.string.option_menu_update));

        menu.findItem(R.id.menu_share).setTitle(WeatherFormatter.getString(R.string.share));

        menu.findItem(R.id.menu_delete).setTitle(WeatherFormatter.getString(R.string.option_menu_delete));

        menu.findItem(R.id.menu_delete).setVisible(false);
        menu.findItem(R.id.menu_refresh).setVisible(false);
        menu.findItem(R.id.menu_widgetSettings).setVisible(false);
        return true;
    }

    /**
     * A still-showing dialog is dismissed before the activity goes. Errors from dismissing are
     * ignored, and super.onDestroy always runs in the finally block. System.gc only requests a
     * collection.
     */
    @Override
    public void onDestroy() {

        try {
            ProgressDialog progressDialog2 = progressDialog;
            if (progressDialog2 != null && progressDialog2.isShowing()) {
                progressDialog.dismiss();
            }
            System.gc();
        } catch (Exception ignored) {
        } finally {
            super.onDestroy();

            try {
                System.gc();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Neither task reads its parameters; the empty array just fills the varargs of
        // executeOnExecutor.
        Integer[] integerArray = new Integer[0];

        switch (item.getItemId()) {

            case R.id.menu_share:
                new ShareBitmapTask().executeOnExecutor(WorkerPool.EXECUTOR, integerArray);
                return true;

            case R.id.menu_add:

                // Adding is allowed only while fewer than 10 cities are saved. At 10 or more a
                // toast shows the limit message and no task starts.
                if (settings.getLocationCount() < 10) {

                    new AddLocationTask().executeOnExecutor(WorkerPool.EXECUTOR, integerArray);
                } else {
                    Toast.makeText(this, WeatherFormatter.getString(R.string.maximumLocationMsg), Toast.LENGTH_LONG).show();
                }
                return true;

            case android.R.id.home:
                // The toolbar's home icon, set to a menu drawable in onCreate, opens the drawer
                // instead of navigating up.
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void shareImage(String filePath) {

        // filePath is a bare file name in the app's private files directory, as written by
        // ShareBitmapTask with openFileOutput. The file is exposed through FileProvider with the
        // authority package name plus ".provider". An empty name sends nothing.
        File file = getFileStreamPath(filePath);

        if (!filePath.equals("")) {
            final Uri contentUriFile = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            intent.putExtra(android.content.Intent.EXTRA_TITLE, WeatherFormatter.getString(R.string.weather));
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, WeatherFormatter.getString(R.string.weather));
            intent.putExtra(android.content.Intent.EXTRA_STREAM, contentUriFile);
            startActivity(Intent.createChooser(intent, WeatherFormatter.getString(R.string.share)));
        }
    }

    /**
     * searchtype 1 shows the searching message, 2 the updating message and 3 the fetching-data
     * message. Any other value keeps the dialog's previous message. The dialog is shown only if it
     * is not already showing, and any exception is swallowed.
     */
    public final void showProgress(int searchtype) {

        try {

            if (searchtype == 1) {
                progressDialog.setMessage(WeatherFormatter.getString(R.string.strOnSearching));
            } else if (searchtype == 2) {
                progressDialog.setMessage(WeatherFormatter.getString(R.string.strOnUpdating));
            } else if (searchtype == 3) {
                progressDialog.setMessage(WeatherFormatter.getString(R.string.strFetchingData));
            }

            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Only when the drawer is closed does it leave the
        // activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The menu key is consumed here only on API 16 (JELLY_BEAN) or lower and only when the
        // manufacturer string equals "LGE" exactly. There onKeyUp opens the options menu itself.
        // Every other case gets the default handling.
        switch (keyCode) {

            case KeyEvent.KEYCODE_MENU:

                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    return super.onKeyDown(keyCode, event);
                }
                if (Build.MANUFACTURER.compareTo("LGE") == 0) {
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        switch (keyCode) {

            // Paired with onKeyDown: in the same LGE, API 16 or lower case the options menu is
            // opened on key release, and the event is reported as handled.
            case KeyEvent.KEYCODE_MENU:

                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    return super.onKeyUp(keyCode, event);
                }
                if (Build.MANUFACTURER.compareTo("LGE") == 0) {
                    openOptionsMenu();
                    return true;
                } else {
                    return super.onKeyUp(keyCode, event);
                }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onStop() {
        // Dismisses a dialog left showing when the screen stops. A task finishing afterwards calls
        // dismissProgress, which only dismisses a showing dialog and swallows errors.
        super.onStop();

        ProgressDialog progressDialog2 = progressDialog;
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Copies the city AnonyAppDatasource returns at index 0 and its forecasts into the AppDatasource, then
     * opens MainActivity.
     */
    public class AddLocationTask extends AsyncTask<Integer, Void, Boolean> {
        /**
         * previousCount and newCount are the saved-city counts before and after the copy. newIndex
         * stays -1 unless the copy raised the count past one; then it holds the index of the last
         * city, newCount - 1. Example: 2 saved before, 3 after gives newIndex 2.
         */
        public int previousCount;
        public int newCount;
        public int newIndex;

        AddLocationTask() {
            previousCount = 0;
            newCount = 0;
            newIndex = -1;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                AnonyAppDatasource reader = new AnonyAppDatasource();
                // Always takes the first city AnonyAppDatasource holds; its id selects the day and
                // hour forecasts copied with it.
                Location data = reader.getLocationByIndex(0);

                previousCount = settings.getLocationCount();

                List<DayForecast> forecast5 = reader.getDayForecasts(data.getLocationId());
                List<HourForecast> forecast12 = reader.getHourForecasts(data.getLocationId());
                AppDatasource cityStore = new AppDatasource();
                WeatherUtils.getStringPref("alert_list",
                        "thunderstorm,snow_storm,storm,chance_of_tstorm,chance_of_showers,freezing_drizzle,freezing_rain,heavy_rain,dust,icy,smoke,snow_showers,sand,rain_showers")
                        .split("\\,");

                // Errors while creating the city or its forecast lists are swallowed. The task
                // then still returns true, and the before and after counts decide what follows.
                try {
                    final long cityID = cityStore.createLocation(data);
                    cityStore.createDayForecastList(forecast5, cityID);
                    cityStore.createHourForecastList(forecast12, cityID);
                } catch (Exception ignored) {
                }
                newCount = settings.getLocationCount();
                // The new_location flag is set whether or not the copy added a city.
                settings.storeBoolPref("new_location", true);
                if (newCount > previousCount && newCount > 1) {
                    newIndex = newCount - 1;
                }
                return true;
            } catch (Exception saveException) {
                Log.e("addToMyCities", "", saveException);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {

            dismissProgress(AnonyMainActivity.this);
            if (success) {

                final AppDatasource cityStore = new AppDatasource();
                // When the copy raised the count past one (newIndex > 0), the city at newIndex is
                // deleted again and a HIDE action is posted through AppUtils.postWhenInteractive.
                // A first saved city (count 0 to 1, newIndex -1) is kept. Either way MainActivity
                // starts.
                if (newCount > 1 && newIndex > 0) {

                    cityStore.deleteLocation(cityStore.getLocationByIndex(newIndex));
                    AppUtils.postWhenInteractive(UpdateAction.HIDE);

                }
                Intent intent = new Intent(AnonyMainActivity.this, MainActivity.class);
                intent.putExtra("fromHome", true);
                startActivity(intent);
                // finish removes this screen from the back stack, so pressing back in MainActivity
                // does not return here.
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            // Shows the dialog with the fetching-data message (searchtype 3) before the copy
            // starts.
            showProgress(3);
        }
    }

    /**
     * Takes a screenshot of the window: onPreExecute grabs the decor view's drawing cache on the
     * UI thread, doInBackground writes it as a JPEG, and shareImage then offers that file to other
     * apps.
     */
    public class ShareBitmapTask extends AsyncTask<Integer, Void, Boolean> {
        public Bitmap bitmap;

        @Override
        protected Boolean doInBackground(Integer... params) {
            String fileName = "";
            FileOutputStream fo;
            try {

                // The current time in milliseconds names the file, so each share writes a new file
                // in the private files directory.
                fileName = System.currentTimeMillis() + ".jpeg";
                fo = openFileOutput(fileName, Context.MODE_PRIVATE);
                // JPEG quality 90 matches the "image/jpeg" type that shareImage declares for the
                // file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fo);
                fo.flush();
                fo.close();
                shareImage(fileName);
                return true;
            } catch (Exception e) {
                return false;
            } finally {
                // The captured bitmap is recycled and cleared in every outcome, including a failed
                // write, so it is not reused by a later share.
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Turns the decor view's drawing cache back off after the capture, undoing
            // onPreExecute.
            getWindow().getDecorView().setDrawingCacheEnabled(false);

            dismissProgress(AnonyMainActivity.this);
        }

        @Override
        protected void onPreExecute() {

            showProgress(3);
            // The drawing cache must be enabled before getDrawingCache can return the rendered
            // view. Both calls run here on the UI thread, before the background work starts.
            getWindow().getDecorView().setDrawingCacheEnabled(true);
            bitmap = getWindow().getDecorView().getDrawingCache();
        }
    }
}
