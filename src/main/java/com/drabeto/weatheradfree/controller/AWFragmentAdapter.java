/*
 * Pager adapter that makes one page per stored location and picks the fragment kind from the
 * spinner index saved in shared preferences. The constructor loads locations from the data source
 * and sets the page count to their number. setCount can later change the count within 1 to 10 and
 * refreshes the pager.
 */
package com.drabeto.weatheradfree.controller;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.drabeto.weatheradfree.model.Location;
import com.drabeto.weatheradfree.view.AWFragmentDay;
import com.drabeto.weatheradfree.view.AWFragmentHour;
import com.drabeto.weatheradfree.view.AWFragmentMoon;
import com.drabeto.weatheradfree.view.AWFragmentWeather;

import java.util.List;

public final class AWFragmentAdapter extends FragmentStatePagerAdapter {

	private AppSharedPreferences pref;
	
	private AppDatasource ds;
	private Handler handler;
	
	protected List<Location> locations;

	private int mCount;

	private boolean broadcast;
	
	/**
	 * Reloads from the data source only when the cached list is empty; returns null if it is still
	 * empty, otherwise the entry at position, which must lie within the list.
	 */
	public Location getLocation(int position){
		
		if(locations.size() == 0){
			locations = ds.getAllLocations();
		}
		
		return locations.size() > 0 ? locations.get(position) : null;
	}
	
	public AWFragmentAdapter(FragmentManager fm, boolean _broadcast) {
		super(fm);
		
		if(pref == null){
			pref = AppSharedPreferences.getInstance();
		}
		
		if(ds == null){
			ds = new AppDatasource();
		}
		
		if(handler == null){
			handler = new Handler();
		}
		
		
		if(locations == null){
			locations = ds.getAllLocations();
		}
		
		
		mCount = locations.size();
		broadcast = _broadcast;
        
	}
	

	@Override
	public Fragment getItem(int position) {
		
		Fragment fragment = null;
		// Index 0 to 3 picks the weather, day, hour or moon page; any other value falls back to
		// the weather page.
		switch (pref.getCurrentSpinIndex()) {
		case 0:
			fragment = AWFragmentWeather.newInstance(position, broadcast);
			break;
		case 1:
			fragment = AWFragmentDay.newInstance(position, broadcast);
			break;
		case 2:
			fragment = AWFragmentHour.newInstance(position, broadcast);
			break;
		case 3:
			fragment = AWFragmentMoon.newInstance(position, broadcast);
			break;
		default:
			fragment = AWFragmentWeather.newInstance(position, broadcast);
			break;
		}

		return fragment;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return locations.get(position).getLocationName();
	}

	/**
	 * Counts outside 1 to 10 are ignored, so 0 or 11 leaves mCount unchanged; an accepted count
	 * makes the pager rebuild its pages.
	 */
	public void setCount(int count) {
		if (count > 0 && count <= 10) {
			mCount = count;
			notifyDataSetChanged();
		}
	}
	
}
