/*
 * A fragment that lists the day forecasts for the location at position mIndex. When its view is
 * created, it loads the location and that location's day forecasts through AppDatasource. It then
 * inflates the light or dark layout according to the app theme and attaches a DayForecastAdapter
 * whose item layout matches the theme. mIndex survives recreation through the saved state bundle.
 * If any step throws, the fragment returns no view.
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
import com.drabeto.weatheradfree.controller.DayForecastAdapter;
import com.drabeto.weatheradfree.model.AWGeoPoint;
import com.drabeto.weatheradfree.model.DayForecast;
import com.drabeto.weatheradfree.model.Location;

import java.util.List;

public class AWFragmentDay extends Fragment{

	private static final String KEY_CONTENT = "AWFragment:Index";
	/**
	 * This flag is static, so it is shared by every AWFragmentDay, and the most recent newInstance
	 * call sets it for all of them. It is not written to the saved state.
	 */
	private static boolean broadcast;
	
	private int mIndex;
	
  
	/**
	 * The index is set directly on the field rather than through an arguments bundle. A fragment
	 * that the system recreates gets the index back only through onSaveInstanceState and onCreate.
	 */
	public static final AWFragmentDay newInstance(int index, boolean _broadcast)
	{
        AWFragmentDay f = new AWFragmentDay();
        f.mIndex = index;
        broadcast = _broadcast;
        return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The index is restored only when the saved key is present. Otherwise mIndex keeps the
		// value set by newInstance, or 0 if the fragment was built another way.
		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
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
		// If getLocationByIndex returns null, the next line throws a NullPointerException. The
		// catch below absorbs it, along with any inflation or database error, and the method
		// returns a null view.
		try{
			AppDatasource ds = new AppDatasource();
    	
    		Location location = ds.getLocationByIndex(mIndex);
    		List<DayForecast> dayForecasts = ds.getDayForecasts(location.getLocationId());
    		
    		// Only the exact string "light" selects the light layouts. Any other theme value falls
    		// through to the dark layout, and the adapter choice below uses the same test.
    		if (AppSharedPreferences.getInstance().getAppTheme().equals("light"))
    		{
    			view = inflater.inflate(R.layout.forecast_10_day, container, false);
    		}
    		else
    		{
    			view = inflater.inflate(R.layout.forecast_10_day_dark, container, false);
    		}
		   
			ListView day_forecast_list = (ListView)view.findViewById(R.id.day_forecast_list);
		
			// The adapter gets the location's stored latitude and longitude as a geo point,
			// together with the shared broadcast flag.
			AWGeoPoint point = new AWGeoPoint(location.getLocationLatitude(), location.getLocationLongitude());
			DayForecastAdapter day_adapter;
			
    		if (AppSharedPreferences.getInstance().getAppTheme().equals("light"))
    		{
    			day_adapter = new DayForecastAdapter(this.getActivity(), R.layout.day_forecast_item, dayForecasts, 
    					point, broadcast);
    		}
    		else
    		{
    			day_adapter = new DayForecastAdapter(this.getActivity(), R.layout.day_forecast_item_dark, dayForecasts, 
    					point, broadcast);
    		}
			
			day_forecast_list.setAdapter(day_adapter);
		}catch(Exception ex){}
		return view;
	}
}
