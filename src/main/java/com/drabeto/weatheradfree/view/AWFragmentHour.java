/*
 * A fragment that lists the hour forecasts for the location at position mIndex. It follows the
 * same flow as the day fragment: load the location and its hour forecasts, inflate a layout chosen
 * by theme, and attach an HourForecastAdapter. It also passes the sunrise and sunset times from
 * the location's current condition to the adapter. mIndex is restored from saved state, broadcast
 * is a static shared by all instances, and any exception leaves the returned view null.
 */
package com.drabeto.weatheradfree.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.AppDatasource;
import com.drabeto.weatheradfree.controller.AppSharedPreferences;
import com.drabeto.weatheradfree.controller.HourForecastAdapter;
import com.drabeto.weatheradfree.model.AWGeoPoint;
import com.drabeto.weatheradfree.model.HourForecast;
import com.drabeto.weatheradfree.model.Location;

import java.util.List;

public class AWFragmentHour extends Fragment {

	/**
	 * This key string matches the one AWFragmentDay uses. Each fragment saves into its own state
	 * bundle, so the two keys do not collide.
	 */
	private static final String KEY_CONTENT = "AWFragment:Index";
	/**
	 * This static is separate from AWFragmentDay's flag, but it is shared by every hour fragment.
	 * The last newInstance call decides its value, and it is not saved with the instance state.
	 */
	private static boolean broadcast;
	
	private int mIndex;
  
	/**
	 * The index is set on the field directly, not through arguments. After recreation it is
	 * recovered only from the bundle that onSaveInstanceState wrote.
	 */
	public static final AWFragmentHour newInstance(int index, boolean _broadcast){
        AWFragmentHour f = new AWFragmentHour();
        broadcast = _broadcast;
        f.mIndex = index;
        return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Without a saved key, the value set by newInstance is kept.
		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)){
			mIndex = savedInstanceState.getInt(KEY_CONTENT);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(KEY_CONTENT, mIndex);
		super.onSaveInstanceState(outState);
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = null;
		
		// Every failure below, such as a missing location, a null weather set or a missing list
		// view, is swallowed by the empty catch.
		try{
			AppDatasource ds = new AppDatasource();
    		
    		Location location = ds.getLocationByIndex(mIndex);
    		List<HourForecast> hourForecasts = ds.getHourForecasts(location.getLocationId());
    		
    		if (AppSharedPreferences.getInstance().getAppTheme().equals("light"))
    		{
    			view = inflater.inflate(R.layout.hourly_weather, container, false);
    		}
    		else
    		{
    			view = inflater.inflate(R.layout.hourly_weather_dark, container, false);
    		}
			
			ListView hour_forecast_list = (ListView)view.findViewById(R.id.hour_forecast_list);
		
			AWGeoPoint point = new AWGeoPoint(location.getLocationLatitude(), location.getLocationLongitude());
			HourForecastAdapter hour_adapter;
			
			// Sunrise and sunset come from the current condition, so every hour row is given the
			// same pair of times. This line relies on getWeatherSet and getCurrentCondition
			// returning non-null values.
			String sunrise = location.getWeatherSet().getCurrentCondition().getSunrise();
			String sunset = location.getWeatherSet().getCurrentCondition().getSunset();
			
    		if (AppSharedPreferences.getInstance().getAppTheme().equals("light"))
    		{
    			hour_adapter = new HourForecastAdapter(this.getActivity(), R.layout.hour_forecast_item, hourForecasts, 
    					point, sunrise, sunset, broadcast);
    		}
    		else
    		{
    			hour_adapter = new HourForecastAdapter(this.getActivity(), R.layout.hour_forecast_item_dark, hourForecasts, 
    					point, sunrise, sunset, broadcast);
    		}
			
			hour_forecast_list.setAdapter(hour_adapter);
			
		}catch(Exception ex){}
		
		// The view is null when an exception was caught. Otherwise it is the inflated layout with
		// the adapter already attached.
		return view;
	}
}
