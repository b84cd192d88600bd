/*
 * Switches a ForecastFragment between a day list and a set of graphs. It swaps the visibility of
 * the two views, saves the mode through WeatherUtils.setForecastListMode, fills whichever view
 * becomes visible, and sets the button icon to the other mode. It then detaches and reattaches
 * every fragment of the activity so their views are rebuilt.
 */
package app.task;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.drabeto.weatheradfree.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import app.core.WeatherUtils;
import app.model.Place;

public final class ViewToggleListener implements View.OnClickListener {
    public final ForecastFragment fragment;
    public final ScrollView graphView;
    public final ListView listView;
    public final List forecasts;
    public final Place place;
    public final FloatingActionButton toggleButton;

    public ViewToggleListener(ForecastFragment fragment, ScrollView scrollView, ListView listView, ArrayList arrayList, Place place, FloatingActionButton floatingActionButton) {
        this.fragment = fragment;
        this.graphView = scrollView;
        this.listView = listView;
        this.forecasts = arrayList;
        this.place = place;
        this.toggleButton = floatingActionButton;
    }

    @Override
    public final void onClick(View view) {
        boolean isExpanded = ForecastFragment.compact;
        ForecastFragment forecastFragment = this.fragment;
        forecastFragment.getClass();

        int imageResId;
        // Only a visible graph view switches to the list; a graph view that is GONE or INVISIBLE
        // switches to graphs.
        if (this.graphView.getVisibility() == View.VISIBLE) {
            this.graphView.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
            WeatherUtils.getInstance().getClass();
            WeatherUtils.setForecastListMode("list");
            forecastFragment.setupDayList(this.listView, this.forecasts, this.place);
            // The button shows the mode that the next tap switches to: the chart icon while the
            // list is up, and the list icon while the graphs are up.
            imageResId = R.drawable.ic_menu_line_chart;
        } else {
            this.graphView.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.GONE);
            WeatherUtils.getInstance().getClass();
            WeatherUtils.setForecastListMode("graph");
            // All five graphs are drawn into rootView from the same forecasts, and only when
            // switching to graphs; list mode rebuilds only the list, through setupDayList.
            forecastFragment.populateTempGraph(forecastFragment.rootView, this.forecasts);
            forecastFragment.populateWindGraph(forecastFragment.rootView, this.forecasts);
            forecastFragment.populateHumidityGraph(forecastFragment.rootView, this.forecasts);
            forecastFragment.populatePressureGraph(forecastFragment.rootView, this.forecasts);
            forecastFragment.populatePrecipGraph(forecastFragment.rootView, this.forecasts);
            imageResId = R.drawable.ic_menu_list;
        }

        this.toggleButton.setImageResource(imageResId);
        FragmentTransaction transaction = forecastFragment.activity.getSupportFragmentManager().beginTransaction();
        // Detaching and then reattaching every fragment recreates their views so they pick up the
        // new mode. The detach is committed first: AndroidX's FragmentManager folds a detach and
        // an attach of one fragment within one transaction into nothing.
        List<Fragment> pages = forecastFragment.activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment2 : pages) {
            transaction.detach(fragment2);
        }
        // commitNow applies the detach at once, so the attach below, which is committed
        // asynchronously, runs after it.
        transaction.commitNow();
        transaction = forecastFragment.activity.getSupportFragmentManager().beginTransaction();
        for (Fragment fragment2 : pages) {
            transaction.attach(fragment2);
        }
        transaction.commit();
    }
}
