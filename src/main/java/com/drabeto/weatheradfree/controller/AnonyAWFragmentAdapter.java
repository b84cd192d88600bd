/*
 * Pager adapter like the regular location pager, but it reads locations from the anonymous data
 * source and picks the fragment kind from the anonymous spinner index in shared preferences. The
 * constructor caches the location list and takes the page count from its size. setCount may
 * override that count within 1 to 10, and getPageTitle reads names from the cached list.
 */
package com.drabeto.weatheradfree.controller;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.drabeto.weatheradfree.model.Location;
import com.drabeto.weatheradfree.view.AnonyAWFragmentDay;
import com.drabeto.weatheradfree.view.AnonyAWFragmentHour;
import com.drabeto.weatheradfree.view.AnonyAWFragmentMoon;
import com.drabeto.weatheradfree.view.AnonyAWFragmentWeather;

import java.util.List;

public final class AnonyAWFragmentAdapter extends FragmentStatePagerAdapter {

	private AppSharedPreferences pref;
	
	private AnonyAppDatasource anonyDs;
	
	protected List<Location> locations;

	private int mCount;

	private boolean broadcast;
	
	/**
	 * Refills the cache from the anonymous source only when it is empty, returning null if nothing
	 * is stored.
	 */
	public Location getLocation(int position){
		
		if(locations.size() == 0){
			locations = anonyDs.getAllLocations();
		}
		
		return locations.size() > 0 ? locations.get(position) : null;
	}
	
	public AnonyAWFragmentAdapter(FragmentManager fm, boolean _broadcast) {
		super(fm);
		
		if(pref == null){
			pref = AppSharedPreferences.getInstance();
		}
		
		if(anonyDs == null){
			anonyDs = new AnonyAppDatasource();
		}
		
		if(locations == null){
			locations = anonyDs.getAllLocations();
		}
		broadcast = _broadcast;
		
		mCount = locations.size();
        
	}
	

	@Override
	public Fragment getItem(int position) {
		
		Fragment fragment = null;
		// Values 0 to 3 select the weather, day, hour or moon page; unknown values default to the
		// weather page.
		switch (pref.getCurrentAnonySpinIndex()) {
		case 0:
			fragment = AnonyAWFragmentWeather.newInstance(position, broadcast);
			break;
		case 1:
			fragment = AnonyAWFragmentDay.newInstance(position, broadcast);
			break;
		case 2:
			fragment = AnonyAWFragmentHour.newInstance(position, broadcast);
			break;
		case 3:
			fragment = AnonyAWFragmentMoon.newInstance(position, broadcast);
			break;
		default:
			fragment = AnonyAWFragmentWeather.newInstance(position, broadcast);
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
		// Position must lie within the cached list, since the title comes straight from its entry.
		return locations.get(position).getLocationName();
	}

	/**
	 * Only counts from 1 to 10 are applied; for example 5 sets mCount to 5 and notifies the pager,
	 * while 0 does nothing.
	 */
	public void setCount(int count) {
		if (count > 0 && count <= 10) {
			mCount = count;
			notifyDataSetChanged();
		}
	}

	
}
