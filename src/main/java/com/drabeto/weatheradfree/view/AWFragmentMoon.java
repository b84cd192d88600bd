/*
 * Shows a moon-phase screen for one saved location: today's phase name, icon, age and
 * illumination, the same for five forecast days, and a local-time clock. onCreate restores the
 * location index and registers a receiver for clock ticks and time or zone changes. onCreateView
 * loads the location and its day forecasts, inflates a light or dark layout and passes both to
 * fillControlsMoonPhase. setTime writes the clock and returns the zone that the phase calculations
 * then use. The receiver reuses the view and currLocation fields that onCreateView fills, and
 * onDestroy unregisters it.
 */
package com.drabeto.weatheradfree.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.AppDatasource;
import com.drabeto.weatheradfree.controller.AppSharedPreferences;
import com.drabeto.weatheradfree.controller.DateServices;
import com.drabeto.weatheradfree.controller.MoonPhaseHelper;
import com.drabeto.weatheradfree.controller.StringHandler;
import com.drabeto.weatheradfree.controller.TimezoneHelper;
import com.drabeto.weatheradfree.controller.Typefaces;
import com.drabeto.weatheradfree.model.DayForecast;
import com.drabeto.weatheradfree.model.Location;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AWFragmentMoon extends Fragment  {
	/**
	 * Bundle key under which mIndex is saved, so the page keeps its location when the fragment is
	 * recreated.
	 */
	private static final String KEY_CONTENT = "AWFragment:Index";
	/**
	 * Position passed to AppDatasource.getLocationByIndex; index 0 also decides whether the
	 * auto-location icon shows and whether the device zone is used.
	 */
	private int mIndex;
	/**
	 * Static, so it is shared by all instances and each newInstance call overwrites it for every
	 * existing fragment; when true, the icon animations are skipped.
	 */
	private static boolean broadcast ;
	private BroadcastReceiver clockReceiver;
	private Location currLocation;
	private AppSharedPreferences pref = AppSharedPreferences.getInstance(); 
	private StringHandler sthlr = new StringHandler();
	/**
	 * Stays null until onCreateView inflates a layout; the clock receiver only uses it when it is
	 * non-null.
	 */
	private View view = null;
	private TextView t = null;

	/**
	 * The framework recreates fragments through the no-argument constructor, so the index set here
	 * survives recreation only through onSaveInstanceState.
	 */
	public static final AWFragmentMoon newInstance(int index, boolean _broadcast) {	     
		AWFragmentMoon f = new AWFragmentMoon();
		f.mIndex = index;
		broadcast = _broadcast;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On first creation the bundle is null, and the index from newInstance stays.
		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
			mIndex = savedInstanceState.getInt(KEY_CONTENT);	        		          
		} 
		// Registers the clock receiver before any view exists, which is why onReceive checks view
		// and currLocation first.
		updateClock();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(KEY_CONTENT, mIndex);
		super.onSaveInstanceState(outState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Reset so that a load failure returns null instead of the previous view.
		view= null;
		try
		{
			AppDatasource ds = new AppDatasource();
			currLocation = ds.getLocationByIndex(mIndex);
			List<DayForecast> dayForecasts = ds.getDayForecasts(currLocation.getLocationId());
			// Any theme value other than "light" selects the dark layout, which also gets its top
			// section's fonts overridden.
			if (pref.getAppTheme().equals("light")){
				view = inflater.inflate(R.layout.moon_phase, container, false);	
			}
			else
			{
				view = inflater.inflate(R.layout.moon_phase_dark, container, false);	

				View TopView = view.findViewById(R.id.TopView);
				Typefaces.overrideFonts(getActivity(),TopView,"Roboto-Light.ttf");	
			}
			fillControlsMoonPhase(currLocation,dayForecasts,view);
		}
		catch(Exception e){}
		// If loading or inflating throws, the exception is swallowed and view may still be null
		// here.
		return view;

	}

	private void fillControlsMoonPhase(Location location,List<DayForecast> dayForecasts,View view) 
	{
		try
		{
			ImageView icon = (ImageView) view.findViewById(R.id.moon_icon);
			ImageView loc_icon = (ImageView) view.findViewById(R.id.my_loc_img);
			TextView address = (TextView) view.findViewById(R.id.weather_address);
			TextView moon_phase_name = (TextView) view.findViewById(R.id.moon_phase_name);
			TextView dateTime = (TextView) view.findViewById(R.id.dateTime);
			TextView localTime = (TextView) view.findViewById(R.id.localTime);
			TextView moon_age = (TextView) view.findViewById(R.id.moon_age);
			TextView percentage = (TextView) view.findViewById(R.id.percentage);
			TextView day1 = (TextView) view.findViewById(R.id.day1);
			TextView day2 = (TextView) view.findViewById(R.id.day2);
			TextView day3 = (TextView) view.findViewById(R.id.day3);
			TextView day4 = (TextView) view.findViewById(R.id.day4);
			TextView day5 = (TextView) view.findViewById(R.id.day5);
			
			ImageView image_day1 = (ImageView) view.findViewById(R.id.image_day1);
			ImageView image_day2 = (ImageView) view.findViewById(R.id.image_day2);
			ImageView image_day3 = (ImageView) view.findViewById(R.id.image_day3);
			ImageView image_day4 = (ImageView) view.findViewById(R.id.image_day4);
			ImageView image_day5 = (ImageView) view.findViewById(R.id.image_day5);
			TextView precent_day1 = (TextView) view.findViewById(R.id.precent_day1);
			TextView precent_day2 = (TextView) view.findViewById(R.id.precent_day2);
			TextView precent_day3 = (TextView) view.findViewById(R.id.precent_day3);
			TextView precent_day4 = (TextView) view.findViewById(R.id.precent_day4);
			TextView precent_day5 = (TextView) view.findViewById(R.id.precent_day5);
			
			TextView phase_day1 = (TextView) view.findViewById(R.id.phase_day1);
			TextView phase_day2 = (TextView) view.findViewById(R.id.phase_day2);
			TextView phase_day3 = (TextView) view.findViewById(R.id.phase_day3);
			TextView phase_day4 = (TextView) view.findViewById(R.id.phase_day4);
			TextView phase_day5 = (TextView) view.findViewById(R.id.phase_day5);			

			// With no location the inflated layout is returned with nothing filled in.
			if (location!= null)
			{
				// The location marker shows only when auto-location is on and this is the first
				// page.
				if (pref.AutoLocation() && this.mIndex == 0 ){
					loc_icon.setVisibility(View.VISIBLE);
				}
				else{
					loc_icon.setVisibility(View.GONE);
				}

				address.setText(location.getWeatherDetailedAddress());
				// The stored update time is parsed with "yyyy/MM/dd HH:mm" and shown as month, day
				// and time after the strDateCon label.
				Date updateDate =  DateServices.getDateFromString(location.getWeatherUpdateDate(), "yyyy/MM/dd HH:mm");
				String _strUpDate = DateServices.GetDateByFormat(updateDate,"MMM dd ", TimeZone.getDefault(),pref.removeHourZero()) + " " + DateServices.GetDefaultTime(updateDate,pref.removeHourZero());
				dateTime.setText(getString(R.string.strDateCon) + " " + _strUpDate);
				
				// setTime both writes the clock and returns the zone; that same zone is applied to
				// today's calendar and to each forecast day's calendar.
				TimeZone tz = setTime(localTime, location);
				Calendar c = Calendar.getInstance();
				c.setTimeZone(tz);
				
				MoonPhaseHelper todaysMoonPhase = new MoonPhaseHelper(c);
				String phaseName = todaysMoonPhase.getPhaseName();
				moon_phase_name.setText(phaseName);
				// The helper's icon value is cast to int and used directly as a drawable resource
				// id.
				int iconCode = (int) todaysMoonPhase.getIcon();
				icon.setImageResource(iconCode);
				moon_age.setText(todaysMoonPhase.getAge());
				// A percentage of 42 shows as the illumination label followed by " 42%".
				percentage.setText(getString(R.string.illumination) + " " +   String.valueOf(todaysMoonPhase.getPercetage() +"%"));

				// Entry 0 is never shown; entries 1 to 5 fill the five day slots, so fewer than
				// six entries throw inside this try, which logs the error and leaves the remaining
				// slots unfilled.
				if (dayForecasts.size() > 0)
				{
					// The weekday is lowercased, looked up as a string resource name through
					// StringHandler, and uppercased for display.
					day1.setText(sthlr.getStringByName(dayForecasts.get(1).getWeekDay().toLowerCase()).toUpperCase());
					day2.setText(sthlr.getStringByName(dayForecasts.get(2).getWeekDay().toLowerCase()).toUpperCase());
					day3.setText(sthlr.getStringByName(dayForecasts.get(3).getWeekDay().toLowerCase()).toUpperCase());
					day4.setText(sthlr.getStringByName(dayForecasts.get(4).getWeekDay().toLowerCase()).toUpperCase());
					day5.setText(sthlr.getStringByName(dayForecasts.get(5).getWeekDay().toLowerCase()).toUpperCase());
					
					// Setting the time before the zone keeps the parsed instant and only changes
					// the zone in which the calendar fields are read.
					Date date1 =  DateServices.getDateFromString(dayForecasts.get(1).getDate(), "yyyy-MM-dd");
					Calendar c_day1 = Calendar.getInstance();
					c_day1.setTime(date1);
					c_day1.setTimeZone(tz);
					
					MoonPhaseHelper day1MoonPhase = new MoonPhaseHelper(c_day1);
					String day1PhaseName = day1MoonPhase.getPhaseName();
					int day1IconCode = (int) day1MoonPhase.getIcon();
					String day1Percent = String.valueOf(day1MoonPhase.getPercetage() +"%");
					image_day1.setImageResource(day1IconCode);
					precent_day1.setText(day1Percent);
					phase_day1.setText(day1PhaseName);
					
					// Days 2 to 5 repeat the day-1 steps with their own forecast entry and views.
					Date date2 =  DateServices.getDateFromString(dayForecasts.get(2).getDate(), "yyyy-MM-dd");
					Calendar c_day2 = Calendar.getInstance();
					c_day2.setTime(date2);
					c_day2.setTimeZone(tz);
					
					MoonPhaseHelper day2MoonPhase = new MoonPhaseHelper(c_day2);
					String day2PhaseName = day2MoonPhase.getPhaseName();
					int day2IconCode = (int) day2MoonPhase.getIcon();
					String day2Percent = String.valueOf(day2MoonPhase.getPercetage() +"%");
					image_day2.setImageResource(day2IconCode);
					precent_day2.setText(day2Percent);
					phase_day2.setText(day2PhaseName);
					
					
					Date date3 =  DateServices.getDateFromString(dayForecasts.get(3).getDate(), "yyyy-MM-dd");
					Calendar c_day3 = Calendar.getInstance();
					c_day3.setTime(date3);
					c_day3.setTimeZone(tz);
					
					MoonPhaseHelper day3MoonPhase = new MoonPhaseHelper(c_day3);
					String day3PhaseName = day3MoonPhase.getPhaseName();
					int day3IconCode = (int) day3MoonPhase.getIcon();
					String day3Percent = String.valueOf(day3MoonPhase.getPercetage() +"%");
					image_day3.setImageResource(day3IconCode);
					precent_day3.setText(day3Percent);
					phase_day3.setText(day3PhaseName);
					
					
					Date date4 =  DateServices.getDateFromString(dayForecasts.get(4).getDate(), "yyyy-MM-dd");
					Calendar c_day4 = Calendar.getInstance();
					c_day4.setTime(date4);
					c_day4.setTimeZone(tz);
					
					MoonPhaseHelper day4MoonPhase = new MoonPhaseHelper(c_day4);
					String day4PhaseName = day4MoonPhase.getPhaseName();
					int day4IconCode = (int) day4MoonPhase.getIcon();
					String day4Percent = String.valueOf(day4MoonPhase.getPercetage() +"%");
					
					image_day4.setImageResource(day4IconCode);
					precent_day4.setText(day4Percent);
					phase_day4.setText(day4PhaseName);
					
					
					Date date5 =  DateServices.getDateFromString(dayForecasts.get(5).getDate(), "yyyy-MM-dd");
					Calendar c_day5 = Calendar.getInstance();
					c_day5.setTime(date5);
					c_day5.setTimeZone(tz);
					
					MoonPhaseHelper day5MoonPhase = new MoonPhaseHelper(c_day5);
					String day5PhaseName = day5MoonPhase.getPhaseName();
					int day5IconCode = (int) day5MoonPhase.getIcon();
					String day5Percent = String.valueOf(day5MoonPhase.getPercetage() +"%");
					image_day5.setImageResource(day5IconCode);
					precent_day5.setText(day5Percent);
					phase_day5.setText(day5PhaseName);
					
				}
				// Each image loads its own animation instance from R.anim.scale; no icon animates
				// on pages created with broadcast set.
				if (pref.allowAnimation() && !broadcast){
					icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale));
					image_day1.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale));
					image_day2.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale));
					image_day3.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale));
					image_day4.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale));
					image_day5.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale));
				}
			}
		}
		catch (Exception e) {
			Log.e("fillControlsMoonPhase", e.getMessage(), e);
			}
	}   
	/**
	 * The parameter t hides the field of the same name; if either argument is null, nothing is
	 * written and the device zone is returned.
	 */
	private TimeZone  setTime(TextView t,Location l) 
	{
		TimeZone tz = TimeZone.getDefault();
		if (t != null && l!= null)
		{
			// The digital font is reapplied on every call, including each clock tick.
			Typefaces.setTextViewFont(t,Typefaces.get("Digital_Font.ttf"));
			// Only pages after the first use a saved zone; the first page follows the device zone.
			if (this.mIndex > 0){
				// the saved timezone offset and DST flag are stored in these condition fields
				String offset = l.getWeatherSet().getCurrentCondition().getHourPrecipitation();
				String dst = l.getWeatherSet().getCurrentCondition().getUviDescription();
				tz = TimezoneHelper.GetTimezoneFromSavedTZ(offset,dst);
			}

			// Formats the current time in the chosen zone, honouring the remove-hour-zero
			// preference.
			String l_Time = DateServices.GetDefaultTime(pref.removeHourZero(),tz);
			
			 
			t.setText(l_Time);
			
		}
		return tz;

	}
	/**
	 * Builds the receiver once and registers it with the hosting activity for minute ticks, manual
	 * time changes and zone changes; if getActivity is null or registration fails, the error is
	 * swallowed and the clock is simply not updated.
	 */
	private void updateClock() {
		try{
			if (clockReceiver == null) {
				clockReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						try
						{
							// A broadcast can arrive before onCreateView or after a failed load,
							// so both fields must be set before the clock is touched.
							if (view != null && currLocation != null )
							{
								// The lookup result is stored in the field t, and setTime then
								// rewrites the clock with the zone for currLocation.
								t = (TextView) view.findViewById(R.id.localTime);
								setTime(t,currLocation);
							}
						}
						catch(Exception e){            
						}
					}
				};
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			// Registered on the activity, so onDestroy must unregister through the same activity.
			getActivity().registerReceiver(clockReceiver, filter);
		}
		catch(Exception e){}
	}
		
	@Override
	public void onDestroy() {
		// Unregistering a receiver that was never registered throws, and that exception is
		// swallowed here.
		try {
			if (clockReceiver != null)
				getActivity().unregisterReceiver(clockReceiver);
		} catch  (Exception  e) {
		}
		super.onDestroy();
	}
}
