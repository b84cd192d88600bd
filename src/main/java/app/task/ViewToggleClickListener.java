/*
 * Switches the hourly forecast between a chart view and a list view on each click, records the
 * chosen mode through WeatherUtils, fills the newly shown view from the fragment's methods, and
 * swaps the button icon. It then detaches and reattaches all fragments in the activity's
 * FragmentManager so they rebuild with the new mode.
 */
package app.task;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.core.WeatherUtils;
import app.model.Place;

import com.drabeto.weatheradfree.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public final class ViewToggleClickListener implements View.OnClickListener {

	/**
	 * Holds the ArrayList passed to the constructor; it is handed unchanged to setupList and to
	 * each draw method.
	 */
	public final List cities;
	public final Place locationInfo;
	public final HourlyForecastFragment fragment;
	public final ScrollView graphView;
	public final ListView listView;
	public final String title;
	public final String subtitle;
	public final FloatingActionButton toggleButton;

	public ViewToggleClickListener(HourlyForecastFragment fragment, ScrollView graphView, ListView listView, ArrayList cities, Place locationInfo,
	                               String title, String subtitle, FloatingActionButton toggleButton) {
		this.fragment = fragment;
		this.graphView = graphView;
		this.listView = listView;
		this.cities = cities;
		this.locationInfo = locationInfo;
		this.title = title;
		this.subtitle = subtitle;
		this.toggleButton = toggleButton;
	}

	@Override
	public void onClick(View v) {
		// The chart's visibility is the only state read: VISIBLE switches to the list, and GONE or
		// INVISIBLE switches to the chart.
		if (graphView.getVisibility() == View.VISIBLE) {
			graphView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// The stored mode string is "list" or "graph", and it always matches the view made
			// visible in the same branch.
			WeatherUtils.getInstance().setForecastListMode("list");
			fragment.setupList(this.listView, this.cities, this.locationInfo, this.title, this.subtitle);
			toggleButton.setImageResource(R.drawable.ic_menu_line_chart);
		} else {
			graphView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			WeatherUtils.getInstance().setForecastListMode("graph");
			// All five charts are redrawn into the fragment's rootView each time the chart view is
			// shown, not only on first display.
			fragment.drawTempGraph(fragment.rootView, this.cities);
			fragment.drawWindGraph(fragment.rootView, this.cities);
			fragment.drawHumidityGraph(fragment.rootView, this.cities);
			fragment.drawPressureGraph(fragment.rootView, this.cities);
			fragment.drawPrecipGraph(fragment.rootView, this.cities);
			toggleButton.setImageResource(R.drawable.ic_menu_list);
		}

		// Detaching and then reattaching every fragment makes them rebuild their views after the
		// mode change. The detach is committed first: AndroidX's FragmentManager folds a detach
		// and an attach of one fragment within one transaction into nothing.
		FragmentManager fragmentManager = fragment.activity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The fragment list is read once and reused by both loops, so exactly the fragments that
		// were detached get reattached.
		List<Fragment> fragmentList = fragment.activity.getSupportFragmentManager().getFragments();
		for (Fragment frag : fragmentList) {
			fragmentTransaction.detach(frag);
		}
		fragmentTransaction.commitNow();
		fragmentTransaction = fragmentManager.beginTransaction();
		for (Fragment frag : fragmentList) {
			fragmentTransaction.attach(frag);
		}
		// The attach is committed asynchronously, unlike the detach above, so the views rebuild
		// after this click handler returns.
		fragmentTransaction.commit();
	}
}
