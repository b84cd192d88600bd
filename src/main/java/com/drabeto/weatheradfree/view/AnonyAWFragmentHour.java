/*
 * Shows the hour-by-hour forecast list for one saved location, chosen by its position index. The
 * factory stores the index on each instance and the broadcast flag in a static field, and the
 * index is saved to and restored from the instance-state bundle. onCreateView loads the location
 * with its hour forecasts and binds them to a ListView through HourForecastAdapter. The adapter
 * also gets the location's coordinates and the current condition's sunrise and sunset strings.
 */
package com.drabeto.weatheradfree.view;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.AnonyAppDatasource;
import com.drabeto.weatheradfree.controller.AppSharedPreferences;
import com.drabeto.weatheradfree.controller.HourForecastAdapter;
import com.drabeto.weatheradfree.model.AWGeoPoint;
import com.drabeto.weatheradfree.model.HourForecast;
import com.drabeto.weatheradfree.model.Location;

import java.util.List;

public class AnonyAWFragmentHour extends Fragment {
	
	private static final String KEY_CONTENT = "AnonyAWFragment:Index";
	/**
	 * Static and shared by all instances of this class, so the most recent newInstance call
	 * decides the value every one of them hands to its adapter.
	 */
	private static boolean broadcast;
	
	private int mIndex;

    public static AnonyAWFragmentHour newInstance(int index, boolean _broadcast) {
    	AnonyAWFragmentHour fragment = new AnonyAWFragmentHour();
        fragment.mIndex = index;
        broadcast = _broadcast;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Without a saved bundle the index set by newInstance is kept; after recreation the saved
        // value replaces it.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
        	mIndex = savedInstanceState.getInt(KEY_CONTENT);
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTENT, mIndex);
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		AnonyAppDatasource anonyDs = new AnonyAppDatasource();
		
		Location location = anonyDs.getLocationByIndex(mIndex);
		List<HourForecast> hourForecasts = anonyDs.getHourForecasts(location.getLocationId());
		View view;
		if (AppSharedPreferences.getInstance().getAppTheme().equals("light"))  {
			view = inflater.inflate(R.layout.hourly_weather, container, false);
		} else {
			view = inflater.inflate(R.layout.hourly_weather_dark, container, false);
		}
		ListView hour_forecast_list = (ListView) view.findViewById(R.id.hour_forecast_list);
		AWGeoPoint point = new AWGeoPoint(location.getLocationLatitude(), location.getLocationLongitude());
		// Sunrise and sunset come from the current condition rather than from each hour entry, so
		// every row is given the same pair.
		String sunrise = location.getWeatherSet().getCurrentCondition().getSunrise();
		String sunset = location.getWeatherSet().getCurrentCondition().getSunset();
		HourForecastAdapter hour_adapter;
		if (AppSharedPreferences.getInstance().getAppTheme().equals("light")) {
			hour_adapter = new HourForecastAdapter(getActivity(), R.layout.hour_forecast_item, hourForecasts, point, sunrise, sunset, broadcast);	
		} else {
			hour_adapter = new HourForecastAdapter(getActivity(), R.layout.hour_forecast_item_dark, hourForecasts, point, sunrise, sunset, broadcast);
		}
		hour_forecast_list.setAdapter(hour_adapter);
		
		return view;
	}
}
