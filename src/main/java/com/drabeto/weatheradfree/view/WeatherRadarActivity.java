/*
 * Shows a weather radar map in a WebView, first picking a light or dark theme and background from
 * the shared settings object and then inflating the matching layout. onCreate builds a query URL
 * from the first stored location and the configured temperature and wind units. It loads that map,
 * or, when the notice source returns a non-empty message, a small local HTML page with the message
 * instead. Two inner clients drive the progress bar from page start, progress and finish events.
 * The drawer and the open* methods lead to other screens, and most of those methods post the start
 * through mainHandler and close the wait dialog after it.
 */
package com.drabeto.weatheradfree.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import com.google.android.material.navigation.NavigationView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.WeatherUtils;
import app.core.BaseActivity;
import com.drabeto.weatheradfree.Typefaces;
import app.core.LocationStore;
import app.core.NetworkHelper;
import com.drabeto.weatheradfree.controller.AppUtil.ProgressTitle;
import app.model.WeatherData;
import app.task.DismissOnCancelListener;
import app.weather.core.listener.NavigationItemListener;

import com.drabeto.weatheradfree.R;

public class WeatherRadarActivity extends BaseActivity {

    /**
     * Static wrapper used by the runnables posted in openAbout, openSettings and openMain to close
     * the wait dialog on the given activity.
     */
    public static void hideProgress(WeatherRadarActivity te) {
        te.dismissProgress();
    }

    /**
     * These fields are public, and onCreate only fills each one while it is still null, so a value
     * already set before onCreate is kept.
     */
    public LocationStore locations = null;
    public LollipopFixedWebView webView;
    public ProgressBar progressBar;

    public ProgressDialog progressDialog;

    public Handler handler;

    public TextView headerText;

    public Handler mainHandler;
    public WeatherUtils settings;
    public NetworkHelper noticeSource;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public Toolbar toolbar;

    /**
     * Read only after setContentView, so the font override below reaches the views of the freshly
     * inflated layout.
     */
    public View decorView = null;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        if (settings == null) {
            settings = WeatherUtils.getInstance();
        }
        if (locations == null) {
            locations = new LocationStore();
        }
        if (noticeSource == null) {
            noticeSource = new NetworkHelper(0);
        }
        if (handler == null) handler = new Handler();
        // Any theme name other than "light" takes the dark branch; getTheme must not return null
        // here, or equals throws.
        String themeName = settings.getTheme();
        if (themeName.equals("light")) {
            // setTheme runs before setContentView so that the inflated layout picks up this
            // theme's attributes.
            setTheme(R.style.AppTheme);
            getWindow().setBackgroundDrawableResource(R.drawable.light_background);
            // setStatusBarColor exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(this.getResources().getColor(R.color.color_transparent));
            }
            setContentView(R.layout.activity_radar);
            if (decorView == null) decorView = getWindow().getDecorView();
            Typefaces.overrideFonts(WeatherRadarActivity.this, decorView, "Archivo-Medium.ttf");
        } else {
            setTheme(R.style.AppDarkTheme);
            // The value 0-4 picks a bundled wallpaper and 5 a user image path. Any other value
            // matches no case and leaves the window background as the theme set it.
            int wPaper = settings.getIntPref("dark_background");
            switch(wPaper) {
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
                    String selectedImage = settings.getCustomBackground();
                    Drawable dr;
                    // Falls back to the default dark wallpaper when no path is stored or when the
                    // file can't be decoded, in which case createFromPath returns null.
                    if (!selectedImage.equals("") && (dr = Drawable.createFromPath(selectedImage)) != null) {
                        getWindow().setBackgroundDrawable(dr);
                    } else {
                        getWindow().setBackgroundDrawableResource(R.drawable.bg_s_def);
                    }
                    break;
            }
            setContentView(R.layout.activity_radar_dark);
            if (decorView == null) decorView = getWindow().getDecorView();
            Typefaces.overrideFonts(WeatherRadarActivity.this, decorView, "Roboto-Light.ttf");
        }
        setTitle(getString(R.string.radar));
        if (mainHandler == null) {
            mainHandler = new Handler();
        }
        if (drawerLayout == null) {
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        }
        if (navigationView == null) {
            navigationView = (NavigationView) findViewById(R.id.nav_view);
        }
        if (headerText == null) {
            // Needs navigationView from the step above; getHeaderView(0) is the drawer's first
            // header.
            headerText = (TextView) navigationView.getHeaderView(0).findViewById(R.id.header_text);
        }
        if (webView == null) {
            // The cast requires the radarView element in both layouts to be a
            // LollipopFixedWebView.
            webView = (LollipopFixedWebView) findViewById(R.id.radarView);
        }
        if (progressBar == null) {
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
        }
        // Hidden until RadarPageClient.onPageStarted shows it for a page on the map host.
        progressBar.setVisibility(View.GONE);

        if (progressDialog == null) progressDialog = new ProgressDialog(this);
        // The back key can still cancel the dialog; only touches outside it are ignored.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DismissOnCancelListener(0));

        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.tool_bar);
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.radar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The up button shows a menu icon, and onOptionsItemSelected turns a press on it into
            // opening the drawer.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);
        }
        headerText.setText(getString(R.string.radar));
        navigationView.getMenu().findItem(R.id.menu_home).setTitle(getString(R.string.option_menu_home));
        navigationView.getMenu().findItem(R.id.menu_weather).setTitle(getString(R.string.weather));
        navigationView.getMenu().findItem(R.id.menu_faq).setTitle(getString(R.string.faq));
        navigationView.getMenu().findItem(R.id.menu_settings).setTitle(getString(R.string.option_menu_setting));
        navigationView.getMenu().findItem(R.id.menu_about).setTitle(getString(R.string.title_about_cat));
        // Hides the drawer entry for this screen itself.
        navigationView.getMenu().findItem(R.id.menu_radar).setVisible(false);
        navigationView.setNavigationItemSelectedListener(new NavigationItemListener(WeatherRadarActivity.this));
        super.updateDate();
        // An exception anywhere while building or loading the page is swallowed, so the activity
        // still opens with an unloaded WebView.
        try {

            String lat = "";
            String lon = "";

            // Only the first stored location is used. With none stored, lat and lon stay empty and
            // the URL carries "lat=&lon=".
            if (locations.getLocationCount() > 0) {
                WeatherData loc = locations.getLocationByIndex(0);
                lat = loc.latitude;
                lon = loc.longitude;
            }

            webView.getSettings().setJavaScriptEnabled(true);
            // Unit symbols are pre-percent-encoded for the query string: "%C2%B0C" is the UTF-8
            // bytes of the degree sign followed by C. Unit 1 selects Fahrenheit, any other value
            // Celsius.
            String temp = settings.getTempUnit() == 1 ? "%C2%B0F" : "%C2%B0C";

            // Maps the stored wind unit code, compared case-insensitively, to the query value,
            // with slashes pre-encoded as %2F, so "KPH" becomes km%2Fh. An unknown code leaves w
            // empty, and metricWind is sent blank.
            String w = "";
            if (settings.getWindUnit().equalsIgnoreCase("mph")) w = "mph";
            if (settings.getWindUnit().equalsIgnoreCase("kph")) w = "km%2Fh";
            if (settings.getWindUnit().equalsIgnoreCase("mps")) w = "m%2Fs";
            if (settings.getWindUnit().equalsIgnoreCase("bft")) w = "bft";
            if (settings.getWindUnit().equalsIgnoreCase("knt")) w = "kt";

            // Example: first location 48.2, 16.4 with Celsius and kph gives
            // ...?lat=48.2&lon=16.4&zoom=5&...&detailLat=48.2&detailLon=16.4&metricWind=km%2Fh&metricTemp=%C2%B0C&radarRange=-1.
            // The same coordinates serve as map centre and detail point, and the overlay name from
            // settings is inserted as it is.
            String url = "https://embed.windy.com/?lat=" + lat
                    + "&lon=" + lon
                    + "&zoom=5"
                    + "&level=surface&overlay=" + settings.getRadarOverlay()
                    + "&menu=&message=false&marker=true&calendar=&pressure=true&type=map&location=coordinates"
                    + "&detail=&detailLat=" + lat
                    + "&detailLon=" + lon
                    + "&metricWind=" + w
                    + "&metricTemp=" + temp
                    + "&radarRange=-1";
            // Both clients are set before any load, so the first page's start, progress and finish
            // already reach the progress bar.
            webView.setWebViewClient(new RadarPageClient());
            webView.setWebChromeClient(new RadarChromeClient());
            // A non-empty notice replaces the radar entirely: the map URL is built but never
            // loaded.
            String note = noticeSource.getUpdateBlockMessage();
            if (note != null && !note.isEmpty()) {
                // Icon drawn above the notice, embedded as a PNG data URI so that the page needs
                // no network access.
                String base64_icon = "iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAYAAACqaXHeAAAC4HpUWHRSYXcgcHJvZmlsZSB0eXBlIGV4aWYAAHja7ZdLkiMpDIb3nGKOkJIQEscheUT0Deb480NS6bKruiOmpxezcBIGUxtU4Wbqz/05ugW+upFKrfDAGVLAKbhtj0sKLN+k90dbfVpkD0hTqM+Ib1yFIJF4cc0egqUN4CuHUFkJdu/gDPMh1T4nW7sAxPfQ9he2tc1VK1Rg6qYpxOA+9x6+kH5+21Oo9MF9EiMVQDgHU2auCAP0GZQtSSMOnLHkBNlMMT3puWiY54DL2m2H7I3gX+oGknKsIHwmuN7LYoX56yKfo00D8XPR6XJ8yiEdpmAzjqN6F3FavuhjYWFv4C52aGK4zPqqxHo2Yqjop+fuBdxIrmTDRp70A5FmOCUaxlPuHGh0zP+8ReNLN1h3bPfCEwzkhPTHFQDVSbAAtWpKWZXQboHk10ai7Argk1ZesyxLrjeETZI+cXNj0DiXrSmOhvyWo0+xjhf4uc3MQbjNHigIBtPXCCd7Trnm4fw0OBKQNZrQBQkqi1oIKHThwPZUx1NSqpr4xAVy2fBERY+GiVYVaGCPuCThdnySaSODW3BAYGHzYADx0JrVoUBGlCV8gONS1tYc3BeUrfWjJIMN7WSATSuLxfya6KissbTjeCzHD2kfHOkHAPVRflGcYEkgtocxJ6jyebQxdkr9u34fPwxCTjR2DJdWj03etHkR1JPCFAfedAaNZI6934sgf/pxWnpAA8MbxaNcvSiXUYqRb1dLEsNVI+iBdBf3lh6sG/bpqinDwVUsOw4t9IPBC0wfbwcX2AgW0F+r5iL2izXzYr9wRBo2fCC3njepVjBcKsPfMlVC33T2ENEUu7ocjmGFpSYWMoOOs1PuVmZdR+lgq14K7B+9NJ9/xgp/jEnL3Q6HrDJYiCPsxX3CsXJ5eWCR7LuNC3jOSWbpPSjn9Ff5DnmdDjnGC26Qn0PpD54Jq4OeX11V/f1FTn1l4Ryj/GIpisNpJF8gUNOJXKPiY6nSCG2L/iR/fJ0xubWAPLabFSkeDPMHPoJYXbDH1j0+/HZWDQb5VX0YR+DBMVBCIVnCNuCUGRXdTALZLTvw1KnGmWrRXQp/A5TtQVeex4soZQstjsEKMceTFTIhTRIbUtIc2YAxVVGGtzKeJXq8tZPSRZrOCl9SfCvULMUJlq01HhcJZnwqzC3vEUifeXa268RZYIWzcoy7Ik+b3VT1osl6+57n//qQwIq6MpBrYHKkMZUoHYX8F2K7itHnvxYQ73jPoUR0I3F3Djcl6Zt5qsJFuEd+zj4mikdNHZHnR3EJlDvMa4AxE8ZddNS5cG4udN5kkOuSdNO8OoGt2ncnHdcH+P4a4CbaPkOqmaFIy6CjagAXWcHUOq3ZB6PT5Jsk+HTf3JqqJwLuCKi1L/ybNenJqSoRn4UFVfR40J/lIv7Y6XQeN+TcSH6tMUfr1B3/7r7CpdgUEfsTABSqVsecdQj2KnleamMPb26RgUO6DqDuUARqM/PUMDXGzVav5YFgVBbf+r++nkA1ghZsRIWQDQ6SPhVOVj5IOkg3LriOLAst6vKfSDs3/mOgFvASmH1CmMRAOqPnGaogJTCWaBLgPIVX1Ytm5PCs0WefLWmNnUenS/DwPJTbknpWQrb46MkrfnHghD4AOvWtJXW0+seFkEjZ7g2cqzYGOHhDlkLHFhhqEsliYfVdpkB6aOxvrTY3NG2MKeMOQUY1U5002oIcTaQs87vk4EF7TVZMO5doDYeZLF2Gt6GqvcSkGuizr64s0yJwCSpuihCLEahVz2QuJNUUgt7Cy8q4vM2gfjbqHfEZTp+LcNCwLQ+pqmpMXqVxWohsm/E1Ncm7b73OO6FFJpMd8B15q6H5QXZvct7N8UA8tj47Oq3jLOXxRu6LmI0RVm/n/qx3btz1GtOCw6hcE4vjdsdiXPDReFU/zYS4DSq8y+avBqZGgROdLOpYZnsNpmI92rbMz6Z6qpZCwtWPLwe281RlhXKbdfz8IiDSgsWHfHHKEpN3SGbI4qguQvEpJXc1LHhgA5VoKOdO9JnsAy73adnfANmGNxyqofXM5/2ibU8b3SkH/lEAxyD48oeP0htu8N+Vua8JEY7wv59TSevFjlVki4IF9leQFwmZR5hL+knu6smczIzSWncBr5B+ickCvy/eZurWgS8vY8qTpqWG73L1AXJzVsVKv5QJsAKEbNfyPhceu2SUS25WwWKHRDbms8f5Xs09/CWY3vocVxNWBdaDxdRvxED0dXoNGmBkkd5/U1+YW9NPyaei6vxsjSxgIWJLvvB0/rTJ0TeYuXem9IbcL0mxYtTY3HSnfy71S3VNopezdi0yLW6vy9g8n1djLGe/xALe/CingPUPbhonsma9p1zeTotHldS7NejXCKwvSXlVs4bjGbWl0hOjgZCMrXsbMU6/s3Gi+bbjQGuKCHuXsyMox/lSATj8sVfJuOpu/hjJIaGaH/5+wTTyYCHevKb4qqBvfiO/S2mWrIM8S326I1JRKxnP+bQlbssVE7OoGjQFwERfprFoBOKk6EVXmqTxZe9Rjh5zuGcZos+0Kk1boiJRHLIvqDDE7yWzj0P7dLOozjxaBQOOKrlnLczEEKB93viU28pG39FeGF4z2f+haiNbtRbchecyZnDEsEFIoRqLpIctcxX9rlYLVvBVTr6HI8fEvKgV8Gdx/s4K6jEAOLzdW0Xq6xgJBG/JKE2h2Ftjm5tDUC5G8O/ljzrFzMUXaXABveEFwzLOamDJSiL9C9YpLNhJG0bELWBUTAiVEfXfCwAQ";

                // TextUtils.htmlEncode escapes the notice, so characters such as < and & in it
                // show as text instead of being parsed as markup.
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
                        + "<br /><div><img src='data:image/png;base64," + base64_icon + "'/>"
                        + "<h4>" + TextUtils.htmlEncode(note) + "</h4></div>"
                        + "</body></html>";
                webView.loadData(html, "text/html", "utf-8");
            } else webView.loadUrl(url);
        } catch (Exception e) {}
    }

    /**
     * Titles are set from resources even on items that are hidden right after. Of the items named
     * here, only menu_timezone stays visible, and returning true lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        menu.findItem(R.id.menu_refresh).setTitle(getString(R.string.option_menu_update));
        menu.findItem(R.id.menu_share).setTitle(getString(R.string.share));
        menu.findItem(R.id.menu_delete).setTitle(getString(R.string.option_menu_delete));
        menu.findItem(R.id.menu_widgetSettings).setTitle(getString(R.string.title_widget_settings_cat));
        menu.findItem(R.id.menu_add).setTitle(getString(R.string.option_menu_add));
        menu.findItem(R.id.menu_timezone).setTitle(getString(R.string.timezone_offset));
        menu.findItem(R.id.menu_refresh).setVisible(false);
        menu.findItem(R.id.menu_share).setVisible(false);
        menu.findItem(R.id.menu_delete).setVisible(false);
        menu.findItem(R.id.menu_add).setVisible(false);
        menu.findItem(R.id.menu_widgetSettings).setVisible(false);

        return true;
    }

    /**
     * Dismisses a dialog that is still showing, then clears the WebView cache, disk files
     * included, and destroys the view. Exceptions from these steps are swallowed, and the finally
     * block ensures that super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            try { System.gc(); } catch (Exception ex1) {}
            try {
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                webView.clearCache(true);
                webView.destroy();
                System.gc();
            } catch (Exception e2) {}
        } finally {
            super.onDestroy();
        }
    }

    /**
     * Does nothing when there is no dialog or it is already hidden, and swallows any exception
     * that dismiss throws.
     */
    public final void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        } catch (Exception e) {}
    }

    /**
     * Back first closes an open drawer, then steps back through the WebView history, and only
     * falls through to the default behaviour when neither applies.
     */
    @Override
    public void onBackPressed() {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On builds up to API 16 whose manufacturer string is exactly "LGE", the Menu key-down is
        // consumed here so that onKeyUp can open the options menu itself.
        if ((keyCode == KeyEvent.KEYCODE_MENU) && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
                && (Build.MANUFACTURER.compareTo("LGE") == 0)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Pairs with onKeyDown: the consumed key-down is completed here by opening the options
        // menu directly.
        if ((keyCode == KeyEvent.KEYCODE_MENU) && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
                && (Build.MANUFACTURER.compareTo("LGE") == 0)) {
            this.openOptionsMenu();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // android.R.id.home is the toolbar's up button, which here opens the drawer rather than
        // navigating up.
        if (i == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        } else
            return super.onOptionsItemSelected(item);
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
        super.onStop();
        // Closes a wait dialog still showing once the activity leaves the screen, for example when
        // the posted hideProgress hasn't run yet.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the wait dialog, then posts the start to mainHandler, the main-thread handler created
     * in onCreate, so it runs on a later message-loop pass. REORDER_TO_FRONT brings an existing
     * About instance forward instead of stacking a new one.
     */
    public void openAbout() {
        showProgress(ProgressTitle.WAIT);
        Intent intentAbout = new Intent(this, AboutActivity.class);
        intentAbout.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intentAbout.putExtra("fromHome", true);
        final Intent intent = intentAbout;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                hideProgress(WeatherRadarActivity.this);
            }
        });
    }

    /**
     * Hands the FAQ address to whatever app handles ACTION_VIEW; when no app does, startActivity
     * throws ActivityNotFoundException.
     */
    public void openFaq() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example/weather/faq")));
    }

    /**
     * NEW_TASK together with CLEAR_TASK empties the current task so that Home starts fresh, and
     * finish() ends this screen in the posted runnable. No wait dialog is used here.
     */
    public final void openHome() {
        Intent intentHome = new Intent(this, HomeActivity.class);
        intentHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        final Intent intent = intentHome;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                finish();
            }
        });
    }

    public void openSettings() {
        showProgress(ProgressTitle.WAIT);
        Intent intentSettings = new Intent(this, AppPreferences.class);
        intentSettings.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intentSettings.putExtra("fromHome", true);
        final Intent intent = intentSettings;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Started for a result with request code 22; openMain uses 89 so that the two
                // results can be told apart.
                WeatherRadarActivity.this.startActivityForResult(intent, 22);
                hideProgress(WeatherRadarActivity.this);
            }
        });
    }

    public void openMain() {
        showProgress(ProgressTitle.WAIT);
        Intent intentWeather = new Intent(this, MainActivity.class);
        intentWeather.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intentWeather.putExtra("fromHome", true);
        final Intent intent = intentWeather;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WeatherRadarActivity.this.startActivityForResult(intent, 89);
                hideProgress(WeatherRadarActivity.this);
            }
        });
    }

    /**
     * Sets the message for SEARCH, UPDATE or WAIT, while any other state, including null, keeps
     * the previous message. It then shows the dialog only if the dialog is not already showing and
     * the activity is not finishing, and it swallows any exception, for example from a missing
     * dialog.
     */
    public final void showProgress(ProgressTitle state) {
        try {
            if (state == ProgressTitle.SEARCH) {
                progressDialog.setMessage(this.getString(R.string.strOnSearching));
            } else if (state == ProgressTitle.UPDATE) {
                progressDialog.setMessage(getString(R.string.strOnUpdating));
            } else if (state == ProgressTitle.WAIT) {
                progressDialog.setMessage(getString(R.string.strFetchingData));
            }
            if (!progressDialog.isShowing()) {
                if (isFinishing() == false) {
                    progressDialog.show();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Passes the page's load progress, 0 to 100, straight to the progress bar.
     */
    private class RadarChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
        }
    }

    /**
     * Keeps every navigation inside this WebView and lets only pages on the map host proceed.
     */
    private class RadarPageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs for every finished page, including one that onPageStarted sent back, so the bar
            // never stays visible.
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(100);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only pages on the map host show the progress bar. A page starting at any other
            // address makes the WebView go back one history step, for example after a link out of
            // the embedded map.
            if (url.startsWith("https://embed.windy.com")) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
            } else {
                webView.goBack();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every clicked link in this same WebView instead of an outside app; returning
            // true tells WebView that the load is handled here, and onPageStarted then decides
            // whether the new page stays.
            view.loadUrl(url);

            return true;
        }
    }

} // class ends...
