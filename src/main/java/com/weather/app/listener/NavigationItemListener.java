/*
 * Handles drawer taps. After closing the drawer, it either switches the unsaved city's screen to
 * one of four page kinds in place, restarts the task at the home screen, opens the FAQ page in a
 * browser, or starts another screen.
 */
package com.weather.app.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.view.AboutActivity;
import com.drabeto.weatheradfree.view.AnonyMainActivity;
import com.drabeto.weatheradfree.view.AppPreferences;
import com.drabeto.weatheradfree.view.CityListActivity;
import com.drabeto.weatheradfree.view.HomeActivity;
import com.drabeto.weatheradfree.view.MainActivity;
import com.google.android.material.navigation.NavigationView;

import java.util.Arrays;

/**
 * Drawer of the my-location and weather map screens: Home, Weather, FAQ, Settings and About; on
 * the unsaved city's screen (AnonyMainActivity) also Cities and its four page kinds.
 */
public final class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {
	public final AppCompatActivity activity;

	public NavigationItemListener(AppCompatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		((DrawerLayout) activity.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
		int id = item.getItemId();
		// kind is the item's position in this list, or -1 for any other item; for example,
		// menu_hourly gives 2, which is both the stored spinner index and the title index into
		// weatherTypes.
		int kind = Arrays.asList(R.id.menu_5day, R.id.menu_daily, R.id.menu_hourly, R.id.menu_moon).indexOf(id);
		Intent intent;
		// On any other activity, the four page items match none of the later checks and return
		// false.
		if (kind >= 0 && activity instanceof AnonyMainActivity) {
			// The pages are built again in this kind once the drawer has closed.
			AnonyMainActivity anony = (AnonyMainActivity) activity;
			// The chosen kind is saved under current_anony_spin_index, so the choice persists.
			anony.settings.storeIntPref(kind, "current_anony_spin_index");
			anony.getSupportActionBar().setTitle(anony.weatherTypes[kind]);
			anony.selectedIndex = kind;
			anony.pending = true;
			return true;
		} else if (id == R.id.menu_home) {
			// Home becomes the only screen of the task.
			intent = new Intent(activity, HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(intent);
			activity.finish();
			return true;
		} else if (id == R.id.menu_faq) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example/weather/faq")));
			return true;
		} else if (id == R.id.menu_weather) {
			intent = new Intent(activity, MainActivity.class);
		} else if (id == R.id.menu_cities) {
			intent = new Intent(activity, CityListActivity.class);
		} else if (id == R.id.menu_settings) {
			intent = new Intent(activity, AppPreferences.class);
		} else if (id == R.id.menu_about) {
			intent = new Intent(activity, AboutActivity.class);
		} else {
			// Returning false tells the NavigationView that the item was not handled.
			return false;
		}
		// REORDER_TO_FRONT brings a running instance of the target forward instead of stacking a
		// second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Each of the four remaining screens receives fromHome set to true.
		intent.putExtra("fromHome", true);
		activity.startActivity(intent);
		return true;
	}
}
