/*
 * Handles drawer menu choices and swipe-to-refresh on the main screen. The four forecast items
 * each set the view offset, save it as "current_spin_index", set the toolbar title from
 * weatherTypes, mark a refresh as pending and re-enable swipe refresh. The daily and hourly views
 * also show the graph/list toggle. Other items open the city list, settings or the about screen.
 * After any choice a PostedAction with code 6 is posted to handler2, and pull-to-refresh reloads
 * the current location.
 */
package app.task;

import android.content.Intent;
import android.view.MenuItem;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.view.AboutActivity;
import com.drabeto.weatheradfree.view.MainActivity;
import com.google.android.material.navigation.NavigationView;

import weather.util.WeatherFormatter;

public final class MainNavigationListener implements SwipeRefreshLayout.OnRefreshListener, NavigationView.OnNavigationItemSelectedListener
{
    public final MainActivity activity;

    public MainNavigationListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem)
    {
        int flag = MainActivity.INITIAL_INDEX;

        int id = menuItem.getItemId();
        if (id == R.id.menu_5day)
        {
            activity.showFetchingProgress();
            // Offsets are 5-day 0, daily 1, hourly 2 and moon 3; each indexes weatherTypes for the
            // title and is the value saved, so the two must stay in step.
            activity.pendingOffset = 0;
            activity.prefs.storeIntPref(0, "current_spin_index");

            if (activity.getSupportActionBar() != null)
                activity.getSupportActionBar().setTitle(activity.weatherTypes[activity.pendingOffset]);

            // refreshPending only marks a refresh; no data load is started in this method.
            activity.refreshPending = true;
            activity.swipeRefreshLayout.setEnabled(true);

            if (activity.graphMenuItem != null)
            {
                // The 5-day view hides the graph toggle.
                activity.graphMenuItem.setVisible(false);
            }
        } else if (id == R.id.menu_hourly)
        {
            activity.showFetchingProgress();
            activity.pendingOffset = 2;
            activity.prefs.storeIntPref(2, "current_spin_index");

            if (activity.getSupportActionBar() != null)
                activity.getSupportActionBar().setTitle(activity.weatherTypes[activity.pendingOffset]);

            activity.refreshPending = true;
            activity.swipeRefreshLayout.setEnabled(true);

            if (activity.graphMenuItem != null)
            {
                activity.graphMenuItem.setVisible(true);
                // The toggle offers the other mode: if the stored list mode is not "list"
                // (ignoring case), it shows the list title and icon; otherwise it shows the graph
                // ones.
                if (!activity.prefs.getForecastListMode().equalsIgnoreCase("list"))
                {
                    activity.graphMenuItem.setTitle(WeatherFormatter.getString(R.string.option_menu_list));
                    activity.graphMenuItem.setIcon(R.drawable.list_icon);
                } else
                {
                    activity.graphMenuItem.setTitle(WeatherFormatter.getString(R.string.option_menu_graph));
                    activity.graphMenuItem.setIcon(R.drawable.graph_icon);
                }
            }
        } else if (id == R.id.menu_daily)
        {
            activity.showFetchingProgress();
            activity.pendingOffset = 1;
            activity.prefs.storeIntPref(1, "current_spin_index");

            if (activity.getSupportActionBar() != null)
                activity.getSupportActionBar().setTitle(activity.weatherTypes[activity.pendingOffset]);

            activity.refreshPending = true;
            activity.swipeRefreshLayout.setEnabled(true);

            if (activity.graphMenuItem != null)
            {
                activity.graphMenuItem.setVisible(true);
                if (!activity.prefs.getForecastListMode().equalsIgnoreCase("list"))
                {
                    activity.graphMenuItem.setTitle(WeatherFormatter.getString(R.string.option_menu_list));
                    activity.graphMenuItem.setIcon(R.drawable.list_icon);
                } else
                {
                    activity.graphMenuItem.setTitle(WeatherFormatter.getString(R.string.option_menu_graph));
                    activity.graphMenuItem.setIcon(R.drawable.graph_icon);
                }
            }

        } else if (id == R.id.menu_moon)
        {
            activity.showFetchingProgress();
            activity.pendingOffset = 3;
            activity.prefs.storeIntPref(3, "current_spin_index");

            if (activity.getSupportActionBar() != null)
                activity.getSupportActionBar().setTitle(activity.weatherTypes[activity.pendingOffset]);

            activity.refreshPending = true;
            activity.swipeRefreshLayout.setEnabled(true);

            if (activity.graphMenuItem != null)
            {
                // The moon view hides the graph toggle, like the 5-day view.
                activity.graphMenuItem.setVisible(false);
            }
        } else if (id == R.id.menu_cities)
        {
            activity.openCityList();
        } else if (id == R.id.menu_settings)
        {
            activity.openPreferences(22);
        } else if (id == R.id.menu_about)
        {
            // The about screen opens through an ActivityStarter with mode 1 posted to handler2,
            // after showProgress(3). REORDER_TO_FRONT brings an existing about instance forward,
            // and "fromHome" is set to true.
            activity.showProgress(3);
            Intent intent = new Intent(activity, AboutActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("fromHome", true);
            activity.handler2.post(new ActivityStarter(activity, intent, 1));
        }

        // This post runs for every item, including cities, settings and about, and the method
        // always returns true, so the item is shown as selected.
        activity.handler2.post(new androidx.lifecycle.PostedAction(6, activity));

        return true;
    }

    @Override
    public void onRefresh()
    {
        // Swipe-to-refresh reloads the location now on screen.
        int flag = MainActivity.INITIAL_INDEX;
        activity.refreshCurrentLocation();
    }
}
