/*
 * Shows the day-by-day forecast list for one saved location, chosen by its position index.
 * newInstance stores the index on the new instance and the broadcast flag in a static field.
 * onCreate restores the index from saved state. onCreateView loads the location and its day
 * forecasts, then binds them to a ListView through DayForecastAdapter, using layouts chosen by the
 * app theme.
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
import com.drabeto.weatheradfree.controller.DayForecastAdapter;
import com.drabeto.weatheradfree.model.AWGeoPoint;
import com.drabeto.weatheradfree.model.DayForecast;
import com.drabeto.weatheradfree.model.Location;

import java.util.List;

public class AnonyAWFragmentDay extends Fragment {
	
	private static final String KEY_CONTENT = "AnonyAWFragment:Index";
	/**
	 * Static, so each newInstance call overwrites it for every instance of this class; it is
	 * passed unchanged to the adapter.
	 */
	private static boolean broadcast;
	
	/**
	 * Position of the location in the datasource; it survives recreation only through the bundle
	 * written in onSaveInstanceState.
	 */
	private int mIndex;

    public static AnonyAWFragmentDay newInstance(int index, boolean _broadcast) {
    	AnonyAWFragmentDay fragment = new AnonyAWFragmentDay();
        fragment.mIndex = index;
        broadcast = _broadcast;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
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
		List<DayForecast> dayForecasts = anonyDs.getDayForecasts(location.getLocationId());
		View view;
		// Any theme value other than exactly "light" falls through to the dark layout, and the
		// same test before building the adapter picks the matching row layout.
		if (AppSharedPreferences.getInstance().getAppTheme().equals("light")) {
			view = inflater.inflate(R.layout.forecast_10_day, container, false);
		} else {
			view = inflater.inflate(R.layout.forecast_10_day_dark, container, false);
		}
		ListView day_forecast_list = (ListView) view.findViewById(R.id.day_forecast_list);
		AWGeoPoint point = new AWGeoPoint(location.getLocationLatitude(), location.getLocationLongitude());
		DayForecastAdapter day_adapter;
		if (AppSharedPreferences.getInstance().getAppTheme().equals("light")) {
			day_adapter = new DayForecastAdapter(getActivity(), R.layout.day_forecast_item, dayForecasts, point, broadcast);	
		} else {
			day_adapter = new DayForecastAdapter(getActivity(), R.layout.day_forecast_item_dark, dayForecasts, point, broadcast);
		}
		day_forecast_list.setAdapter(day_adapter);
		
		return view;
	}
}
