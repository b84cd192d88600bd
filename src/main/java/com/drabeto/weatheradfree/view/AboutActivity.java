/*
 * Shows the app name and installed version under a toolbar whose home button opens the navigation
 * drawer. onCreate builds everything in order: theme, layout, toolbar, drawer header and item
 * listener, the progress dialog, then the two texts. The drawer listener calls closeDrawer to show
 * the progress dialog while it starts another screen. Back first closes an open drawer and only
 * otherwise leaves the screen.
 */
package com.drabeto.weatheradfree.view;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.inputmethod.DrawerItemListener;
import androidx.drawerlayout.widget.DrawerLayout;

import com.drabeto.weatheradfree.R;
import com.google.android.material.navigation.NavigationView;

import app.core.BaseActivity;
import app.core.WeatherUtils;
import app.task.DismissCancelListener;

import weather.util.WeatherFormatter;

/**
 * The About screen: app name and version, with the drawer to the weather, the city list and the
 * settings (androidx.core.view.inputmethod.DrawerItemListener kind 1).
 */
public class AboutActivity extends BaseActivity {
    public static final int flag = 0;

    /**
     * Created once in onCreate and shown only by closeDrawer; its cancel is handled by
     * DismissCancelListener kind 0.
     */
    public ProgressDialog dialog;
    public Toolbar toolBar;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public TextView headerText;
    public TextView appNameText;
    public TextView versionText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // settings and handler are inherited from BaseActivity; each is created only while still
        // null.
        if (settings == null) settings = WeatherUtils.getInstance();
        if (handler == null) handler = new Handler();
        // The theme must be set before setContentView so the layout inflates with it; any stored
        // value other than "light" selects the dark style.
        if (!WeatherUtils.getTheme().equals("light")) setTheme(R.style.AppDarkTheme);
        setContentView(R.layout.activity_about);

        if (toolBar == null) toolBar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolBar);
        // The action bar can be absent, so the title and menu icon are set only when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(WeatherFormatter.getString(R.string.title_about_cat));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);
        }

        if (drawerLayout == null) drawerLayout = findViewById(R.id.drawer_layout);
        if (navigationView == null) navigationView = findViewById(R.id.nav_view);
        if (headerText == null) headerText = navigationView.getHeaderView(0).findViewById(R.id.header_text);
        headerText.setText(WeatherFormatter.getString(R.string.title_about_cat));
        navigationView.setNavigationItemSelectedListener(new DrawerItemListener(this, 1));

        if (dialog == null) dialog = new ProgressDialog(this);
        // Touching outside does not dismiss it, so the back key is the only way to cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DismissCancelListener(0, this));

        if (appNameText == null) appNameText = findViewById(R.id.txt_app_name);
        if (versionText == null) versionText = findViewById(R.id.txt_version);
        appNameText.setText(WeatherFormatter.getString(R.string.app_name));
        try {
            // If the package lookup fails, the version text keeps whatever the layout gave it.
            versionText.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    /**
     * Shows the progress dialog before another screen is started from the drawer (type 3 is the
     * fetching-data message, as in MainActivity.showProgress); AboutActionRunnable closes it once
     * the screen is started.
     */
    public final void closeDrawer(int type) {
        try {
            if (!dialog.isShowing()) {
                // Any other type reuses the message the dialog already has.
                if (type == 3) {
                    dialog.setMessage(WeatherFormatter.getString(R.string.strFetchingData));
                }
                // Nothing is shown while the activity is finishing, and exceptions from showing
                // are swallowed.
                if (!isFinishing()) dialog.show();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens the drawer.
        if (item.getItemId() == android.R.id.home) {
            // Returning true marks the item handled, so the superclass does not act on the home
            // button.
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
}
