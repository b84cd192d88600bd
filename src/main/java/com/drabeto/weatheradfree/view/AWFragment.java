/*
 * Builds one page of weather screens for a single saved location, chosen by mIndex. onCreateView
 * loads that location and its daily and hourly forecasts from AppDatasource. The spinner index in
 * AppSharedPreferences then picks one of four layouts: current conditions with a five-day strip, a
 * daily list, an hourly list, or a moon phase page. The two list layouts pass the data to
 * adapters, and fillControls5Day and fillControlsMoonPhase fill the other two field by field. Both
 * fillers use the same header logic (my-location icon, address, last update time) and the same
 * time-zone choice, and both read settings from the shared preferences instance held in pref.
 */
package com.drabeto.weatheradfree.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.AppDatasource;
import com.drabeto.weatheradfree.controller.AppSharedPreferences;
import com.drabeto.weatheradfree.controller.AppUtil;
import com.drabeto.weatheradfree.controller.DateServices;
import com.drabeto.weatheradfree.controller.DayForecastAdapter;
import com.drabeto.weatheradfree.controller.HourForecastAdapter;
import com.drabeto.weatheradfree.controller.MoonPhaseHelper;
import com.drabeto.weatheradfree.controller.PressureDisplay;
import com.drabeto.weatheradfree.controller.StringHandler;
import com.drabeto.weatheradfree.controller.TimezoneHelper;
import com.drabeto.weatheradfree.controller.WeatherIconMapper;
import com.drabeto.weatheradfree.controller.WindDisplay;
import com.drabeto.weatheradfree.model.AWGeoPoint;
import com.drabeto.weatheradfree.model.DayForecast;
import com.drabeto.weatheradfree.model.HourForecast;
import com.drabeto.weatheradfree.model.Location;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AWFragment extends Fragment {
	
	/**
	 * Position of the location in the datasource. newInstance sets it, onSaveInstanceState stores
	 * it under KEY_CONTENT, and onCreate restores it, so a recreated page shows the same location.
	 * Only index 0 can show the my-location icon, and only indexes above 0 can switch to the
	 * location's stored time zone.
	 */
	private int mIndex;
	/**
	 * Bundle key for mIndex; onCreate and onSaveInstanceState must use the same key for the index
	 * to survive recreation.
	 */
	private static final String KEY_CONTENT = "AWFragment:Index";
	/**
	 * Settings such as temperature unit, spinner index and time display are read from this
	 * instance while the view is built; nothing here watches them afterwards.
	 */
	private AppSharedPreferences pref = AppSharedPreferences.getInstance();
	private WeatherIconMapper wim = new WeatherIconMapper();
	private StringHandler sthlr = new StringHandler();
	
	/**
	 * The index is written straight into the field rather than into fragment arguments; it
	 * survives recreation only through the save and restore pair below.
	 */
	public static final AWFragment newInstance(int index) {
		AWFragment fragment = new AWFragment();		
		fragment.mIndex = index;
	    return fragment;
	}
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);	      
	      // The containsKey check keeps the value set by newInstance on a first start, when there
	      // is no saved state.
	      if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
	          mIndex = savedInstanceState.getInt(KEY_CONTENT);
	      }
	 }

	 @Override
	 public void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);	        
	        // Writes mIndex so onCreate can read it back after the fragment is recreated.
	        outState.putInt(KEY_CONTENT, mIndex);
	 }

	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 super.onCreateView(inflater, container, savedInstanceState);
		 // Stays null unless one of the switch cases inflates a layout; that null is what gets
		 // returned for a spinner value outside 0 to 3.
		 View temp_view = null;
		 try{
			
			// Location and forecast lists are loaded again on every view creation. Both forecast
			// lists are keyed by the location's id, so a failed location lookup ends in the catch
			// below.
			AppDatasource ds = new AppDatasource();
			Location location = ds.getLocationByIndex(mIndex);
			List<DayForecast> dayForecasts = ds.getDayForecasts(location.getLocationId());
			List<HourForecast> hourForecasts = ds.getHourForecasts(location.getLocationId());
			
			// 0 is the current-conditions page, 1 the daily list, 2 the hourly list and 3 the moon
			// phase page; each case inflates its own layout.
			switch(pref.getCurrentSpinIndex()){
				case 0:
					// With a null root the attachToRoot flag has no effect, and layout parameters
					// on the layout's root element are not applied; the container passed in is not
					// used.
					temp_view = inflater.inflate(R.layout.weather_view, null, true);
					fillControls5Day(location, dayForecasts, hourForecasts, temp_view);
					break;
				case 1:
					temp_view = inflater.inflate(R.layout.forecast_10_day, null, true);
					ListView day_forecast_list = (ListView)temp_view.findViewById(R.id.day_forecast_list);
					// The daily list gets every DayForecast in the loaded order, with no day
					// offset applied as on the current-conditions page.
					DayForecastAdapter day_adapter = new DayForecastAdapter(getActivity(), R.layout.day_forecast_item, dayForecasts);
					day_forecast_list.setAdapter(day_adapter);					
					break;
				case 2:
					temp_view = inflater.inflate(R.layout.hourly_weather, null, true);
					ListView hour_forecast_list = (ListView)temp_view.findViewById(R.id.hour_forecast_list);
					// The hourly list likewise receives the whole HourForecast list unchanged.
					HourForecastAdapter hour_adapter = new HourForecastAdapter(getActivity(), R.layout.hour_forecast_item, hourForecasts);
					hour_forecast_list.setAdapter(hour_adapter);					
					break;				
				case 3:
					temp_view = inflater.inflate(R.layout.moon_phase, null, true);
					// The moon page gets the daily forecasts only for their weekdays and dates;
					// the hourly list is not used here.
					fillControlsMoonPhase(location, dayForecasts, temp_view);	
					break;
							
				}
					
		 }
		 catch(Exception ex){			 			 
		  }
		  		  
	      // If any step above throws, the exception is dropped and the result is whatever view was
	      // inflated so far, or null.
	      return temp_view;
	 }

	/**
	 * Fills the moon page: the header, today's phase computed from the current time in the chosen
	 * zone, and five small slots for forecast entries 1 to 5. Any exception stops filling at that
	 * point and is logged, leaving the rest of the fields as inflated.
	 */
	private void fillControlsMoonPhase(Location location, List<DayForecast> dayForecasts, View temp_view) {
		
		try{
							
			ImageView icon = (ImageView)temp_view.findViewById(R.id.moon_icon);
			ImageView loc_icon = (ImageView)temp_view.findViewById(R.id.my_loc_img);
			TextView address = (TextView)temp_view.findViewById(R.id.weather_address);			
			TextView moon_phase_name = (TextView)temp_view.findViewById(R.id.moon_phase_name);						
			TextView dateTime = (TextView)temp_view.findViewById(R.id.dateTime);
			TextView moon_age = (TextView)temp_view.findViewById(R.id.moon_age);
			TextView percentage = (TextView)temp_view.findViewById(R.id.percentage);
		
			TextView day1 = (TextView)temp_view.findViewById(R.id.day1);
			TextView day2 = (TextView)temp_view.findViewById(R.id.day2);
			TextView day3 = (TextView)temp_view.findViewById(R.id.day3);
			TextView day4 = (TextView)temp_view.findViewById(R.id.day4);
			TextView day5 = (TextView)temp_view.findViewById(R.id.day5);
			
			ImageView image_day1 = (ImageView)temp_view.findViewById(R.id.image_day1);
			ImageView image_day2 = (ImageView)temp_view.findViewById(R.id.image_day2);
			ImageView image_day3 = (ImageView)temp_view.findViewById(R.id.image_day3);
			ImageView image_day4 = (ImageView)temp_view.findViewById(R.id.image_day4);
			ImageView image_day5 = (ImageView)temp_view.findViewById(R.id.image_day5);
			
			TextView precent_day1 = (TextView)temp_view.findViewById(R.id.precent_day1);
			TextView precent_day2 = (TextView)temp_view.findViewById(R.id.precent_day2);
			TextView precent_day3 = (TextView)temp_view.findViewById(R.id.precent_day3);
			TextView precent_day4 = (TextView)temp_view.findViewById(R.id.precent_day4);
			TextView precent_day5 = (TextView)temp_view.findViewById(R.id.precent_day5);
			
			TextView phase_day1 = (TextView)temp_view.findViewById(R.id.phase_day1);
			TextView phase_day2 = (TextView)temp_view.findViewById(R.id.phase_day2);
			TextView phase_day3 = (TextView)temp_view.findViewById(R.id.phase_day3);
			TextView phase_day4 = (TextView)temp_view.findViewById(R.id.phase_day4);
			TextView phase_day5 = (TextView)temp_view.findViewById(R.id.phase_day5);
			
			
			// With a null location every field keeps its inflated content.
			if(location != null){
				// The my-location icon is shown only on the first page and only when automatic
				// location is on; every other case hides it with GONE.
				if(pref.AutoLocation() && mIndex == 0 )
					loc_icon.setVisibility(View.VISIBLE);
				else
					loc_icon.setVisibility(View.GONE);
				address.setText(location.getWeatherDetailedAddress());
				
				// The stored update time is parsed with pattern "yyyy/MM/dd HH:mm" and shown as a
				// "MMM dd " date plus a time, both in the device's default zone, with the
				// removeHourZero setting passed to both formatters.
				Date updateDate = DateServices.getDateFromString(location.getWeatherUpdateDate(), "yyyy/MM/dd HH:mm");
				
				String _strUpDate = DateServices.GetDateByFormat(updateDate, "MMM dd ", TimeZone.getDefault(), pref.removeHourZero())
						+ " " + DateServices.GetDefaultTime(updateDate, pref.removeHourZero());
				
				dateTime.setText(getString(R.string.strDateCon) + " " + _strUpDate);
				
				// The device zone is the default; for index 1 or higher with displayLocalTime on,
				// the zone is rebuilt by passing the current condition's getHourPrecipitation
				// value as offset and getUviDescription value as dst to
				// TimezoneHelper.GetTimezoneFromSavedTZ.
				TimeZone tz = TimeZone.getDefault();
				
				if(mIndex > 0 && pref.displayLocalTime()){					
					String offset = location.getWeatherSet().getCurrentCondition().getHourPrecipitation();
			        String dst = location.getWeatherSet().getCurrentCondition().getUviDescription();
			        
			        tz = TimezoneHelper.GetTimezoneFromSavedTZ(offset, dst);
				}
				
				// getInstance captures the current instant; setTimeZone keeps that instant and
				// changes only how its fields are read, so the phase is computed for "now" as seen
				// in tz.
				Calendar c = Calendar.getInstance();
				c.setTimeZone(tz);
				
				MoonPhaseHelper todaysMoonPhase = new MoonPhaseHelper(c);
				
				String phaseName = todaysMoonPhase.getPhaseName();
				moon_phase_name.setText(phaseName);
				int iconCode =(int) todaysMoonPhase.getIcon();
				icon.setImageResource(iconCode);
				moon_age.setText(todaysMoonPhase.getAge());
				// The illumination line is the localized label, a space, then the helper's
				// getPercetage value followed by "%".
				percentage.setText(getString(R.string.illumination) + " " + String.valueOf(todaysMoonPhase.getPercetage() + "%"));
				
				// Only an empty list is ruled out here, yet the code reads entries 1 to 5, so it
				// needs at least six entries; with fewer, get throws, the catch logs it, and later
				// slots keep their inflated content. Entry 0 is never shown: with seven entries
				// the slots show entries 1, 2, 3, 4 and 5.
				if (dayForecasts.size() > 0){				
					// The weekday is lower-cased to look up a string by name through
					// StringHandler, and the result is upper-cased for display.
					day1.setText(sthlr.getStringByName(dayForecasts.get(1).getWeekDay().toLowerCase()).toUpperCase());
					day2.setText(sthlr.getStringByName(dayForecasts.get(2).getWeekDay().toLowerCase()).toUpperCase());
					day3.setText(sthlr.getStringByName(dayForecasts.get(3).getWeekDay().toLowerCase()).toUpperCase());
					day4.setText(sthlr.getStringByName(dayForecasts.get(4).getWeekDay().toLowerCase()).toUpperCase());
					day5.setText(sthlr.getStringByName(dayForecasts.get(5).getWeekDay().toLowerCase()).toUpperCase());
					
					// Each forecast date uses pattern "yyyy-MM-dd". setTime fixes the parsed
					// instant first, and the later setTimeZone keeps that instant, so each phase
					// is computed for that date's instant seen in tz.
					Date date1= DateServices.getDateFromString(dayForecasts.get(1).getDate(), "yyyy-MM-dd");
					Calendar c_day1 = Calendar.getInstance();
					c_day1.setTime(date1);
					c_day1.setTimeZone(tz);
					
					// Each day slot gets a phase name, an icon resource and a percentage, built
					// the same way as today's header values.
					MoonPhaseHelper day1MoonPhase = new MoonPhaseHelper(c_day1);
					
					String day1PhaseName = day1MoonPhase.getPhaseName();
					int day1IconCode =(int) day1MoonPhase.getIcon();
					String day1Percent = String.valueOf(day1MoonPhase.getPercetage() + "%");
						
					image_day1.setImageResource(day1IconCode);
					precent_day1.setText(day1Percent);
					phase_day1.setText(day1PhaseName);
					
					Date date2= DateServices.getDateFromString(dayForecasts.get(2).getDate(), "yyyy-MM-dd");
					Calendar c_day2 = Calendar.getInstance();
					c_day2.setTime(date2);
					c_day2.setTimeZone(tz);
					
					MoonPhaseHelper day2MoonPhase = new MoonPhaseHelper(c_day2);
					
					String day2PhaseName = day2MoonPhase.getPhaseName();
					int day2IconCode =(int) day2MoonPhase.getIcon();
					String day2Percent = String.valueOf(day2MoonPhase.getPercetage() + "%");
					
					image_day2.setImageResource(day2IconCode);
					precent_day2.setText(day2Percent);
					phase_day2.setText(day2PhaseName);
					
					Date date3= DateServices.getDateFromString(dayForecasts.get(3).getDate(), "yyyy-MM-dd");
					Calendar c_day3 = Calendar.getInstance();
					c_day3.setTime(date3);
					c_day3.setTimeZone(tz);
					
					MoonPhaseHelper day3MoonPhase = new MoonPhaseHelper(c_day3);
					
					String day3PhaseName = day3MoonPhase.getPhaseName();
					int day3IconCode =(int) day3MoonPhase.getIcon();
					String day3Percent = String.valueOf(day3MoonPhase.getPercetage() + "%");
					
					image_day3.setImageResource(day3IconCode);
					precent_day3.setText(day3Percent);
					phase_day3.setText(day3PhaseName);
					
					Date date4= DateServices.getDateFromString(dayForecasts.get(4).getDate(), "yyyy-MM-dd");
					Calendar c_day4 = Calendar.getInstance();
					c_day4.setTime(date4);
					c_day4.setTimeZone(tz);
					
					MoonPhaseHelper day4MoonPhase = new MoonPhaseHelper(c_day4);
					
					String day4PhaseName = day4MoonPhase.getPhaseName();
					int day4IconCode =(int) day4MoonPhase.getIcon();
					String day4Percent = String.valueOf(day4MoonPhase.getPercetage() + "%");
					
					image_day4.setImageResource(day4IconCode);
					precent_day4.setText(day4Percent);
					phase_day4.setText(day4PhaseName);
					
					
					Date date5= DateServices.getDateFromString(dayForecasts.get(5).getDate(), "yyyy-MM-dd");
					Calendar c_day5 = Calendar.getInstance();
					c_day5.setTime(date5);
					c_day5.setTimeZone(tz);
					
					MoonPhaseHelper day5MoonPhase = new MoonPhaseHelper(c_day5);
					
					String day5PhaseName = day5MoonPhase.getPhaseName();
					int day5IconCode =(int) day5MoonPhase.getIcon();
					String day5Percent = String.valueOf(day5MoonPhase.getPercetage() + "%");
					
					image_day5.setImageResource(day5IconCode);
					precent_day5.setText(day5Percent);
					phase_day5.setText(day5PhaseName);
						
				}
				
			}
			
			
		}
		catch(Exception ex){
			// The method name is the log tag, and the stack trace is included.
			Log.e("fillControlsMoonPhase", ex.getMessage(), ex);
		}
		
	}
	
	/**
	 * Fills the current-conditions page: the header, current temperature, feels-like, high and
	 * low, pressure, humidity, wind, sunrise and sunset, then five forecast slots whose starting
	 * entry depends on the hour in the chosen zone. An exception at any step ends filling
	 * silently, leaving later fields as inflated.
	 */
	private void fillControls5Day(Location location, List<DayForecast> dayForecasts, List<HourForecast> hourForecasts, View temp_view) {

		try{
			
			ImageView icon = (ImageView)temp_view.findViewById(R.id.weather_icon);
			ImageView loc_icon = (ImageView)temp_view.findViewById(R.id.my_loc_img);
			TextView address = (TextView)temp_view.findViewById(R.id.weather_address);
			TextView temp = (TextView)temp_view.findViewById(R.id.temperature);
			TextView dateTime = (TextView)temp_view.findViewById(R.id.dateTime);
			TextView txt_feels_like = (TextView)temp_view.findViewById(R.id.txt_feels_like);
			TextView txt_hi_lo = (TextView)temp_view.findViewById(R.id.txt_hi_lo);
			
			TextView cond = (TextView)temp_view.findViewById(R.id.cond);
			TextView pressure = (TextView)temp_view.findViewById(R.id.pressure);
			TextView humidityName = (TextView)temp_view.findViewById(R.id.humidityName);
			TextView humidityValue = (TextView)temp_view.findViewById(R.id.humidityValue);
			TextView windName = (TextView)temp_view.findViewById(R.id.windName);
			TextView windValue = (TextView)temp_view.findViewById(R.id.windValue);
			TextView sunriseName = (TextView)temp_view.findViewById(R.id.sunriseName);
			TextView sunriseValue = (TextView)temp_view.findViewById(R.id.sunriseValue);
			TextView sunsetName = (TextView)temp_view.findViewById(R.id.sunsetName);
			TextView sunsetValue = (TextView)temp_view.findViewById(R.id.sunsetValue);
			
			TextView day1 = (TextView)temp_view.findViewById(R.id.day1);
			TextView day2 = (TextView)temp_view.findViewById(R.id.day2);
			TextView day3 = (TextView)temp_view.findViewById(R.id.day3);
			TextView day4 = (TextView)temp_view.findViewById(R.id.day4);
			TextView day5 = (TextView)temp_view.findViewById(R.id.day5);
			
			ImageView image_day1 = (ImageView)temp_view.findViewById(R.id.image_day1);
			ImageView image_day2 = (ImageView)temp_view.findViewById(R.id.image_day2);
			ImageView image_day3 = (ImageView)temp_view.findViewById(R.id.image_day3);
			ImageView image_day4 = (ImageView)temp_view.findViewById(R.id.image_day4);
			ImageView image_day5 = (ImageView)temp_view.findViewById(R.id.image_day5);
			
			TextView temp_day1 = (TextView)temp_view.findViewById(R.id.temp_day1);
			TextView temp_day2 = (TextView)temp_view.findViewById(R.id.temp_day2);
			TextView temp_day3 = (TextView)temp_view.findViewById(R.id.temp_day3);
			TextView temp_day4 = (TextView)temp_view.findViewById(R.id.temp_day4);
			TextView temp_day5 = (TextView)temp_view.findViewById(R.id.temp_day5);
			
			TextView cond_day1 = (TextView)temp_view.findViewById(R.id.cond_day1);
			TextView cond_day2 = (TextView)temp_view.findViewById(R.id.cond_day2);
			TextView cond_day3 = (TextView)temp_view.findViewById(R.id.cond_day3);
			TextView cond_day4 = (TextView)temp_view.findViewById(R.id.cond_day4);
			TextView cond_day5 = (TextView)temp_view.findViewById(R.id.cond_day5);
			
			
			
			if(location != null){
				
				if(pref.AutoLocation() && mIndex == 0 )
					loc_icon.setVisibility(View.VISIBLE);
				else
					loc_icon.setVisibility(View.GONE);
				
				// The main icon comes from WeatherIconMapper, using the current condition text,
				// the location's latitude and longitude, the CURRENT type and the configured
				// provider; the last three arguments are the literal "void".
				String serCond = location.getWeatherSet().getCurrentCondition().getCondition();
				AWGeoPoint point = new AWGeoPoint(location.getLocationLatitude(), location.getLocationLongitude());
				int iconCode = wim.getIconID(serCond, point, WeatherIconMapper.WeatherType.CURRENT, pref.getWeatherProvider(),"void","void","void");
				icon.setImageResource(iconCode);
				
				PressureDisplay pres = new PressureDisplay();
				// The raw pressure value is formatted by PressureDisplay and shown after the
				// localized label.
				pressure.setText(getString(R.string.pressure) + ": " + pres.getPressureDisplay(location.getWeatherSet().getCurrentCondition().getPressure()));
				
				
				address.setText(location.getWeatherDetailedAddress());
				
				// Same update-time handling as the moon page: parsed with "yyyy/MM/dd HH:mm" and
				// shown in the device's default zone.
				Date updateDate = DateServices.getDateFromString(location.getWeatherUpdateDate(), "yyyy/MM/dd HH:mm");
				
				String _strUpDate = DateServices.GetDateByFormat(updateDate, "MMM dd ", TimeZone.getDefault(), pref.removeHourZero())
						+ " " + DateServices.GetDefaultTime(updateDate, pref.removeHourZero());
				
				dateTime.setText(getString(R.string.strDateCon) + " " + _strUpDate);				
				
				// A temperature format of 1 means Celsius; any other value falls to Fahrenheit.
				// Each value is followed by the degree sign U+00B0 and the unit letter.
				if(pref.getTempFmt() == 1){
					temp.setText(String.valueOf(location.getWeatherSet().getCurrentCondition().getTempC()) + (char) 0x00B0 + "C");
					txt_feels_like.setText(getString(R.string.feel_like) + " " + String.valueOf(location.getWeatherSet().getCurrentCondition().getFeelsLikeC()) + (char) 0x00B0 + "C");
					// High and low come from entry 0 of the daily list, and this runs before the
					// size check further down, so an empty list throws here and the rest of the
					// page stays unfilled.
					txt_hi_lo.setText(dayForecasts.get(0).getHighTempC()+  "/" + dayForecasts.get(0).getLowTempC() + (char) 0x00B0 + "C");
				}
				else{
					temp.setText(String.valueOf(location.getWeatherSet().getCurrentCondition().getTempF()) + (char) 0x00B0 + "F");
					txt_feels_like.setText(getString(R.string.feel_like) + " " + String.valueOf(location.getWeatherSet().getCurrentCondition().getFeelsLikeF()) + (char) 0x00B0 + "F");
					txt_hi_lo.setText(dayForecasts.get(0).getHighTempF() + "/" + dayForecasts.get(0).getLowTempF() + (char) 0x00B0 + "F");
				}
								
				// The provider's condition text is mapped to a name that StringHandler resolves to
				// a localized string.
				String realCond = WeatherIconMapper.serviceToRealCondition(location.getWeatherSet().getCurrentCondition().getCondition());
				cond.setText(sthlr.getStringByName(realCond));
				
				String humi = location.getWeatherSet().getCurrentCondition().getHumi(); 
				String humiName = getString(R.string.humidity) + ": ";
				
				// The wind text stays empty when the current condition has no wind value, so the
				// field shows only the label.
				String localWind = "";
				String _windName = getString(R.string.wind) + ": ";
				
				WindDisplay wd = new WindDisplay();
				if(location.getWeatherSet().getCurrentCondition().getWind() != null)
					localWind = wd.getWindDisplay(location.getWeatherSet().getCurrentCondition().getWind());
				
				String sunrise = location.getWeatherSet().getCurrentCondition().getSunrise();
				String _sunriseName = getString(R.string.sunrise) + ":";
				
				String sunset = location.getWeatherSet().getCurrentCondition().getSunset();
				String _sunsetName = getString(R.string.sunset) + ":";
				
				// The raw sunrise and sunset strings are passed to DateServices.getTimeFromString
				// with the separator "T". The leading space is needed because these labels end in
				// a bare colon, while the humidity and wind labels already end in ": ".
				sunrise = " " + DateServices.getTimeFromString(sunrise, "T");
				sunset = " " + DateServices.getTimeFromString(sunset, "T");
				
				if(AppUtil.isRTL()){
					// right-to-left layout: labels and values swap places, prefixed with a right-to-left mark
					windValue.setText("\u200F" + _windName);
					windName.setText("\u200F" + localWind);
					
					humidityValue.setText("\u200F" + humiName);
					humidityName.setText("\u200F" + humi);
					
					sunriseValue.setText("\u200F" + _sunriseName);
					sunriseName.setText("\u200F" + sunrise);
					
					sunsetValue.setText("\u200F" + _sunsetName);
					sunsetName.setText("\u200F" + sunset);
				}
				else{					
					windName.setText(_windName);
					windValue.setText(localWind);
					
					humidityName.setText(humiName);
					humidityValue.setText(humi);
					
					sunriseValue.setText(sunrise);
					sunriseName.setText(_sunriseName);
					
					sunsetValue.setText(sunset);
					sunsetName.setText(_sunsetName);
				}
				
				// Same zone choice as the moon page: device default, or the location's saved zone
				// for index 1 or higher when displayLocalTime is on.
				TimeZone tz = TimeZone.getDefault();
				
				if(mIndex > 0 && pref.displayLocalTime()){					
					String offset = location.getWeatherSet().getCurrentCondition().getHourPrecipitation();
			        String dst = location.getWeatherSet().getCurrentCondition().getUviDescription();
			        
			        tz = TimezoneHelper.GetTimezoneFromSavedTZ(offset, dst);
				}
				
				Calendar c = Calendar.getInstance();
				c.setTimeZone(tz);
				// before noon the forecast list starts one day earlier
				int diff = 1;
				// The hour is read in tz, not the device zone. At 14:30 the hour is 14, so diff is
				// 0 and the slots show entries 1 to 5; at 09:00 diff is 1 and they show entries 0
				// to 4. The list therefore needs at least five entries before noon and six from
				// noon on.
				if (c.get(Calendar.HOUR_OF_DAY) >= 12)
					diff = 0;
								
				// Only an empty list is ruled out; a list shorter than the entries needed above
				// makes get throw, and the empty catch leaves the remaining slots unfilled.
				if (dayForecasts.size() > 0){				
					day1.setText(sthlr.getStringByName(dayForecasts.get(1 - diff).getWeekDay().toLowerCase()).toUpperCase());
					day2.setText(sthlr.getStringByName(dayForecasts.get(2 - diff).getWeekDay().toLowerCase()).toUpperCase());
					day3.setText(sthlr.getStringByName(dayForecasts.get(3 - diff).getWeekDay().toLowerCase()).toUpperCase());
					day4.setText(sthlr.getStringByName(dayForecasts.get(4 - diff).getWeekDay().toLowerCase()).toUpperCase());
					day5.setText(sthlr.getStringByName(dayForecasts.get(5 - diff).getWeekDay().toLowerCase()).toUpperCase());
					
					// Each daily entry's getImagecode value is used directly as a drawable
					// resource id, whereas the main icon goes through WeatherIconMapper.
					image_day1.setImageResource(dayForecasts.get(1 - diff).getImagecode());
					image_day2.setImageResource(dayForecasts.get(2 - diff).getImagecode());
					image_day3.setImageResource(dayForecasts.get(3 - diff).getImagecode());
					image_day4.setImageResource(dayForecasts.get(4 - diff).getImagecode());
					image_day5.setImageResource(dayForecasts.get(5 - diff).getImagecode());
					
					// Same unit rule as the current temperature: 1 gives Celsius and anything else
					// Fahrenheit, shown as high/low with the degree sign.
					if(pref.getTempFmt() == 1){
						temp_day1.setText(dayForecasts.get(1 - diff).getHighTempC() + "/" + dayForecasts.get(1 - diff).getLowTempC() + (char) 0x00B0 + "C");
						temp_day2.setText(dayForecasts.get(2 - diff).getHighTempC() + "/" + dayForecasts.get(2 - diff).getLowTempC() + (char) 0x00B0 + "C");
						temp_day3.setText(dayForecasts.get(3 - diff).getHighTempC() + "/" + dayForecasts.get(3 - diff).getLowTempC() + (char) 0x00B0 + "C");
						temp_day4.setText(dayForecasts.get(4 - diff).getHighTempC() + "/" + dayForecasts.get(4 - diff).getLowTempC() + (char) 0x00B0 + "C");
						temp_day5.setText(dayForecasts.get(5 - diff).getHighTempC() + "/" + dayForecasts.get(5 - diff).getLowTempC() + (char) 0x00B0 + "C");
					}
					else{
						temp_day1.setText(dayForecasts.get(1 - diff).getHighTempF() + "/" + dayForecasts.get(1 - diff).getLowTempF() + (char) 0x00B0 + "F");
						temp_day2.setText(dayForecasts.get(2 - diff).getHighTempF() + "/" + dayForecasts.get(2 - diff).getLowTempF() + (char) 0x00B0 + "F");
						temp_day3.setText(dayForecasts.get(3 - diff).getHighTempF() + "/" + dayForecasts.get(3 - diff).getLowTempF() + (char) 0x00B0 + "F");
						temp_day4.setText(dayForecasts.get(4 - diff).getHighTempF() + "/" + dayForecasts.get(4 - diff).getLowTempF() + (char) 0x00B0 + "F");
						temp_day5.setText(dayForecasts.get(5 - diff).getHighTempF() + "/" + dayForecasts.get(5 - diff).getLowTempF() + (char) 0x00B0 + "F");
					}
					
					// Each slot's condition goes through the same two steps as the current one:
					// map the provider text to a name, then look up the localized string for that
					// name.
					String realCond1 = WeatherIconMapper.serviceToRealCondition(dayForecasts.get(1 - diff).getCondition());
					String realCond2 = WeatherIconMapper.serviceToRealCondition(dayForecasts.get(2 - diff).getCondition());
					String realCond3 = WeatherIconMapper.serviceToRealCondition(dayForecasts.get(3 - diff).getCondition());
					String realCond4 = WeatherIconMapper.serviceToRealCondition(dayForecasts.get(4 - diff).getCondition());
					String realCond5 = WeatherIconMapper.serviceToRealCondition(dayForecasts.get(5 - diff).getCondition());
					
					
					cond_day1.setText(sthlr.getStringByName(realCond1));
					cond_day2.setText(sthlr.getStringByName(realCond2));
					cond_day3.setText(sthlr.getStringByName(realCond3));
					cond_day4.setText(sthlr.getStringByName(realCond4));
					cond_day5.setText(sthlr.getStringByName(realCond5));				
						
				}
			}
			
		}
		catch(Exception ex){

		}
		
	}

}
