/*
 * Keeps the radar activity it was built with. On each selection it calls that activity's method
 * for the item's id and then reads the activity's drawerLayout, which must be set before the first
 * selection.
 */
package app.weather.core.listener;

import android.view.MenuItem;

import androidx.core.view.GravityCompat;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.view.WeatherRadarActivity;
import com.google.android.material.navigation.NavigationView;

/**
 * Drawer selection of the radar screen: each item opens its screen, then the drawer closes.
 */
public final class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {
    public final WeatherRadarActivity activity;

    public NavigationItemListener(WeatherRadarActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.menu_home) {
            activity.openHome();
        } else if (id == R.id.menu_weather) {
            activity.openMain();
        } else if (id == R.id.menu_faq) {
            activity.openFaq();
        } else if (id == R.id.menu_settings) {
            activity.openSettings();
        } else if (id == R.id.menu_about) {
            activity.openAbout();
        }
        // An id outside these five opens nothing, but the drawer still closes.
        activity.drawerLayout.closeDrawer(GravityCompat.START);
        // Returning true tells NavigationView the selection was handled, so it shows the item as
        // selected.
        return true;
    }
}
