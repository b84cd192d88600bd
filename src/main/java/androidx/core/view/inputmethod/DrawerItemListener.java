/*
 * Turns navigation drawer selections into screen changes for one of two host activities, picked by
 * kind at construction. Each selection first queues a PostedAction on the host's handler 200 ms
 * out, then matches the menu item id. Except for the weather item on the city list screen, it
 * builds an Intent and posts an AboutActionRunnable or CityListActionRunnable holding it to that
 * same handler instead of starting it here. The return value follows the NavigationView contract:
 * true for a recognised id, false otherwise.
 */
package androidx.core.view.inputmethod;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.lifecycle.PostedAction;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.view.AboutActivity;
import com.drabeto.weatheradfree.view.AppPreferences;
import com.drabeto.weatheradfree.view.CityListActivity;
import com.drabeto.weatheradfree.view.MainActivity;
import com.google.android.material.navigation.NavigationView;

import app.task.AboutActionRunnable;
import app.task.CityListActionRunnable;

/**
 * Drawer item listener of the About and City list screens: target is cast to the screen the kind
 * names, so a mismatched target fails with ClassCastException.
 */
public final class DrawerItemListener implements NavigationView.OnNavigationItemSelectedListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public DrawerItemListener(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        boolean handled = true;
        // Only kind 1 is handled explicitly; every other kind falls to the default branch and
        // assumes target is a CityListActivity.
        switch (this.kind) {
            case 1: {
                AboutActivity activity = (AboutActivity) target;
                // Queued before the id is checked, so it runs even when the id is unknown and
                // false is returned; the city list branch queues kind 5 instead of 3.
                activity.handler.postDelayed(new PostedAction(3, activity), 200L);
                int itemId = item.getItemId();
                if (itemId == R.id.menu_cities) {
                    // The cities and settings items close the drawer first; the weather item below
                    // does not.
                    activity.closeDrawer(3);
                    Intent intent = new Intent(activity, CityListActivity.class);
                    // REORDER_TO_FRONT brings an existing instance forward instead of stacking a
                    // new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // The cities, settings and about intents all carry fromHome set to true; the
                    // weather intent carries no extras.
                    intent.putExtra("fromHome", true);
                    // The last argument differs per item: 2 here, 0 for weather and 1 for
                    // settings; the CityListActionRunnable posts below use 2 for about and 1 for
                    // settings.
                    activity.handler.post(new AboutActionRunnable(activity, intent, 2));
                } else if (itemId == R.id.menu_weather) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    // New task, clearing any activities above and in it
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.handler.post(new AboutActionRunnable(activity, intent, 0));
                } else if (itemId == R.id.menu_settings) {
                    activity.closeDrawer(3);
                    Intent intent = new Intent(activity, AppPreferences.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("fromHome", true);
                    activity.handler.post(new AboutActionRunnable(activity, intent, 1));
                } else {
                    // Falls through to return false, so the selection is not reported as handled.
                    handled = false;
                }
                return handled;
            }
            default: {
                // Reached for any kind but 1, including 0 or negative values.
                CityListActivity activity = (CityListActivity) target;
                activity.handler.postDelayed(new PostedAction(5, activity), 200L);
                int itemId = item.getItemId();
                if (itemId == R.id.menu_weather) {
                    // Weather is delegated to the activity's openWeather, with no intent built and
                    // no drawer close done here.
                    activity.openWeather();
                } else if (itemId == R.id.menu_about) {
                    activity.closeDrawer(3);
                    Intent intent = new Intent(activity, AboutActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("fromHome", true);
                    activity.handler.post(new CityListActionRunnable(activity, intent, 2));
                } else if (itemId == R.id.menu_settings) {
                    activity.closeDrawer(3);
                    Intent intent = new Intent(activity, AppPreferences.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("fromHome", true);
                    activity.handler.post(new CityListActionRunnable(activity, intent, 1));
                } else {
                    handled = false;
                }
                return handled;
            }
        }
    }
}
