/*
 * Shows the moon phase for one saved location: today's phase name, icon, age and illumination, a
 * live local clock in the location's time zone, and the phase for five forecast days. onCreate
 * restores the location index and registers a receiver for clock broadcasts. onCreateView loads
 * the location and its day forecasts, inflates a theme-dependent layout and fills it through
 * fillControlsMoonPhase. The location and the inflated view are kept in fields so the receiver can
 * refresh the clock through setTime, and onDestroy unregisters the receiver.
 */
package com.drabeto.weatheradfree.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.AnonyAppDatasource;
import com.drabeto.weatheradfree.controller.AppSharedPreferences;
import com.drabeto.weatheradfree.controller.DateServices;
import com.drabeto.weatheradfree.controller.MoonPhaseHelper;
import com.drabeto.weatheradfree.controller.StringHandler;
import com.drabeto.weatheradfree.controller.TimezoneHelper;
import com.drabeto.weatheradfree.Typefaces;
import com.drabeto.weatheradfree.model.DayForecast;
import com.drabeto.weatheradfree.model.Location;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AnonyAWFragmentMoon extends Fragment {
	private static final String KEY_CONTENT = "AnonyAWFragment:Index";
	/**
	 * Static, so it holds whatever the last newInstance call passed, for every instance; when true
	 * the icon animations are skipped.
	 */
	private static boolean broadcast;
	private int mIndex;
	/**
	 * Created once per instance; it is registered in updateClock from onCreate and unregistered in
	 * onDestroy, which keeps the two calls paired on the same activity.
	 */
	private BroadcastReceiver clockReceiver;
    private AppSharedPreferences pref = AppSharedPreferences.getInstance();
	private StringHandler sthlr = new StringHandler();
	/**
	 * Set by onCreateView and read by the clock receiver; while it is null, for example before the
	 * first onCreateView, ticks do nothing.
	 */
	private View view = null;
	private TextView t  = null;
	/**
	 * Location shown by this fragment, shared with the clock receiver so each tick can recompute
	 * the local time.
	 */
	private Location currLocation;
	
    public static AnonyAWFragmentMoon newInstance(int index, boolean _broadcast) {
    	AnonyAWFragmentMoon fragment = new AnonyAWFragmentMoon();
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
        
        // Called here rather than in onCreateView so registration happens once per fragment
        // instance even when the view is rebuilt; getActivity() is already attached at this point.
        updateClock(); // Registers a receiver that keeps the local time display up to date
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTENT, mIndex);
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = null;
		AnonyAppDatasource anonyDs = new AnonyAppDatasource();
		currLocation = anonyDs.getLocationByIndex(mIndex);
		List<DayForecast> dayForecasts = anonyDs.getDayForecasts(currLocation.getLocationId());
		if (pref.getAppTheme().equals("light")) {
			view = inflater.inflate(R.layout.moon_phase, container, false);
		} else {
			view = inflater.inflate(R.layout.moon_phase_dark, container, false);
			// Only the dark layout gets its top section refonted to Roboto Light; the light layout
			// keeps the fonts it was inflated with.
			View TopView = view.findViewById(R.id.TopView);
			Typefaces.overrideFonts(getActivity(), TopView,"Roboto-Light.ttf");
		}
		fillControlsMoonPhase(currLocation, dayForecasts, view);
		return view;
	}
	
    /**
     * Binds every control of the moon layout. The whole body runs in one try block, so a failure
     * at any step is logged and leaves the controls not yet reached as they were inflated. A null
     * location leaves every control untouched.
     */
    private void fillControlsMoonPhase(Location location, List<DayForecast> dayForecasts, View view) {
    	try {
    		ImageView icon = (ImageView) view.findViewById(R.id.moon_icon);
    		ImageView loc_icon = (ImageView) view.findViewById(R.id.my_loc_img);
    		TextView address = (TextView) view.findViewById(R.id.weather_address);
    		TextView moon_phase_name = (TextView) view.findViewById(R.id.moon_phase_name);
    		TextView localTime = (TextView) view.findViewById(R.id.localTime);
    		TextView dateTime = (TextView) view.findViewById(R.id.dateTime);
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
            if (location != null) {
            	loc_icon.setVisibility(View.GONE);
            	address.setText(location.getWeatherDetailedAddress());
            	// The stored update time is parsed with the pattern yyyy/MM/dd HH:mm and shown as
            	// abbreviated month and day followed by the default time format, both following
            	// the remove-hour-zero preference.
            	Date updateDate = DateServices.getDateFromString(location.getWeatherUpdateDate(), "yyyy/MM/dd HH:mm");
            	String _strUpDate = DateServices.GetDateByFormat(updateDate, "MMM dd ", TimeZone.getDefault(), pref.removeHourZero()) + " " +  DateServices.GetDefaultTime(updateDate, pref.removeHourZero());
            	dateTime.setText(getString(R.string.strDateCon) + " " + _strUpDate);
            	// setTime both writes the current local time and returns the location's time zone,
            	// which is reused for every moon calculation below so today and the five days use
            	// the same zone.
            	TimeZone tz = setTime(localTime, location);
            	
            	// Today's phase uses the current instant with its fields read in the location's
            	// zone rather than the device's.
            	Calendar c = Calendar.getInstance();
            	c.setTimeZone(tz);
            	MoonPhaseHelper todaysMoonPhase = new MoonPhaseHelper(c);
            	String phaseName = todaysMoonPhase.getPhaseName();  
            	moon_phase_name.setText(phaseName);
            	// The value from getIcon is narrowed to int and used directly as a drawable
            	// resource id.
            	int iconCode = (int) todaysMoonPhase.getIcon();
	     		icon.setImageResource(iconCode);
	     		moon_age.setText(todaysMoonPhase.getAge());
	     		percentage.setText(getString(R.string.illumination) + " " + String.valueOf(todaysMoonPhase.getPercetage()+"%"));	
            	
	     		// Entries 1 to 5 are shown, so entry 0 is skipped and the list needs at least six
	     		// entries. With a shorter list, the first missing index throws into the outer
	     		// catch, and the texts set before that point stay in place.
	     		if (dayForecasts.size() > 0) {
					// Week-day names are lower-cased to look up a localized string by name, then
					// upper-cased for display.
					day1.setText(sthlr.getStringByName(dayForecasts.get(1).getWeekDay().toLowerCase()).toUpperCase());
					day2.setText(sthlr.getStringByName(dayForecasts.get(2).getWeekDay().toLowerCase()).toUpperCase());
					day3.setText(sthlr.getStringByName(dayForecasts.get(3).getWeekDay().toLowerCase()).toUpperCase());
					day4.setText(sthlr.getStringByName(dayForecasts.get(4).getWeekDay().toLowerCase()).toUpperCase());
					day5.setText(sthlr.getStringByName(dayForecasts.get(5).getWeekDay().toLowerCase()).toUpperCase());
					
					//set the image and text of the Moon icon of the day 1
					Date date1 = DateServices.getDateFromString(dayForecasts.get(1).getDate(), "yyyy-MM-dd");
					// setTime fixes the parsed instant and the following setTimeZone changes only
					// how its fields are read, not the instant itself, so the date is not moved to
					// midnight in the location's zone.
					Calendar c_day1 = Calendar.getInstance();
					c_day1.setTime(date1);
					c_day1.setTimeZone(tz);
					MoonPhaseHelper day1MoonPhase = new MoonPhaseHelper(c_day1);
					String day1PhaseName = day1MoonPhase.getPhaseName();
					int day1IconCode = (int) day1MoonPhase.getIcon();
					String day1Percent = String.valueOf(day1MoonPhase.getPercetage()+"%");
					image_day1.setImageResource(day1IconCode);
					precent_day1.setText(day1Percent);
					phase_day1.setText(day1PhaseName);
					
					//set the image and text of the Moon icon of the day 2
					Date date2 = DateServices.getDateFromString(dayForecasts.get(2).getDate(), "yyyy-MM-dd");
					Calendar c_day2 = Calendar.getInstance();
					c_day2.setTime(date2);
					c_day2.setTimeZone(tz);
					MoonPhaseHelper day2MoonPhase = new MoonPhaseHelper(c_day2);
					String day2PhaseName = day2MoonPhase.getPhaseName();   
					int day2IconCode = (int) day2MoonPhase.getIcon();
					String day2Percent = String.valueOf(day2MoonPhase.getPercetage()+"%");
					image_day2.setImageResource(day2IconCode);
					precent_day2.setText(day2Percent);
					phase_day2.setText(day2PhaseName);
					
					//set the image and text of the Moon icon of the day 3
					Date date3 = DateServices.getDateFromString(dayForecasts.get(3).getDate(), "yyyy-MM-dd");
					Calendar c_day3 = Calendar.getInstance();
					c_day3.setTime(date3);
					c_day3.setTimeZone(tz);
					MoonPhaseHelper day3MoonPhase = new MoonPhaseHelper(c_day3);
					String day3PhaseName = day3MoonPhase.getPhaseName(); 
					int day3IconCode = (int) day3MoonPhase.getIcon();
					String day3Percent = String.valueOf(day3MoonPhase.getPercetage()+"%");
					image_day3.setImageResource(day3IconCode);
					precent_day3.setText(day3Percent);
					phase_day3.setText(day3PhaseName);
					
					//set the image and text of the Moon icon of the day 4
					Date date4 = DateServices.getDateFromString(dayForecasts.get(4).getDate(), "yyyy-MM-dd");
					Calendar c_day4 = Calendar.getInstance();
					c_day4.setTime(date4);
					c_day4.setTimeZone(tz);
					MoonPhaseHelper day4MoonPhase = new MoonPhaseHelper(c_day4);
					String day4PhaseName = day4MoonPhase.getPhaseName();  
					int day4IconCode = (int) day4MoonPhase.getIcon();
					String day4Percent = String.valueOf(day4MoonPhase.getPercetage()+"%");
					image_day4.setImageResource(day4IconCode);
					precent_day4.setText(day4Percent);
					phase_day4.setText(day4PhaseName);
					
					//set the image and text of the Moon icon of the day 5
					Date date5 = DateServices.getDateFromString(dayForecasts.get(5).getDate(), "yyyy-MM-dd");
					Calendar c_day5 = Calendar.getInstance();
					c_day5.setTime(date5);
					c_day5.setTimeZone(tz);
					MoonPhaseHelper day5MoonPhase = new MoonPhaseHelper(c_day5);
					String day5PhaseName = day5MoonPhase.getPhaseName();  
					int day5IconCode = (int) day5MoonPhase.getIcon();
					String day5Percent = String.valueOf(day5MoonPhase.getPercetage()+"%");
					image_day5.setImageResource(day5IconCode);
					precent_day5.setText(day5Percent);
					phase_day5.setText(day5PhaseName);
				}
             
	            // Animations run only when the preference allows them and the fragment was not
	            // created with the broadcast flag; each image gets its own Animation instance from
	            // loadAnimation.
	            if (pref.allowAnimation() && !broadcast) {
		            icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale));
		            image_day1.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale));
		            image_day2.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale));
		            image_day3.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale));
		            image_day4.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale));
		            image_day5.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale));
	            }
            }  
    	} catch (Exception e) {
    		Log.e("fillControlsMoonPhase", e.getMessage(), e);
    	}
    }
    
    /**
     * Shows the current time in the location's zone on the given view, using the digital font, and
     * returns that zone. When either argument is null it returns the device default zone without
     * touching the view. The offset and DST inputs are the strings returned by
     * getHourPrecipitation and getUviDescription on the saved current condition.
     */
    private TimeZone setTime(TextView t, Location l) {
    	TimeZone tz = TimeZone.getDefault();
		if (t != null && l != null) { 
			Typefaces.setTextViewFont(t, Typefaces.get("Digital_Font.ttf"));
			String offset = l.getWeatherSet().getCurrentCondition().getHourPrecipitation();
			String dst = l.getWeatherSet().getCurrentCondition().getUviDescription();
			tz = TimezoneHelper.GetTimezoneFromSavedTZ(offset, dst);
			String l_Time = DateServices.GetDefaultTime(pref.removeHourZero(), tz);
			t.setText(l_Time);
		}
		return tz;
    }
    
    /**
     * Builds the receiver on first use and registers it with the hosting activity for minute
     * ticks, manual time changes and time-zone changes. Each broadcast re-finds the local-time
     * view and reruns setTime only once both the view and the location are set. Any failure, in
     * registration or during a tick, is swallowed without logging.
     */
    private void updateClock() {
    	try {
	        if (clockReceiver == null) {
	        	clockReceiver = new BroadcastReceiver() {
					@Override
					
					public void onReceive(Context context, Intent intent) {
						try {
							if (view != null) {
								if (currLocation != null) {
									t = (TextView) view.findViewById(R.id.localTime);
									setTime(t, currLocation);
								}
							}
						} catch (Exception e) {}
					}
	        	};
	        }
	        IntentFilter filter = new IntentFilter();
	        // ACTION_TIME_TICK arrives once a minute and is delivered only to receivers registered
	        // at run time, so this registration is what drives the clock.
	        filter.addAction(Intent.ACTION_TIME_TICK);
	        filter.addAction(Intent.ACTION_TIME_CHANGED);
	        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
	        getActivity().registerReceiver(clockReceiver, filter);
    	} catch (Exception e) {} 
    }
    
    @Override
    public void onDestroy() {
    	// Unregistering through getActivity() matches the activity used in updateClock. If the
    	// fragment is already detached or the receiver was never registered, the exception is
    	// swallowed and super.onDestroy still runs.
    	try {
    		if (clockReceiver != null) {
		    	getActivity().unregisterReceiver(clockReceiver);
	    	}
    	} catch (Exception e) {}
    	super.onDestroy();
    }
}
