/*
 * Shows the current weather and a five-day forecast for the saved location at a given index, and
 * keeps a local-time clock for that location up to date. newInstance sets the index and a static
 * animation flag; onCreate restores the index and registers a clock receiver with the host
 * activity. onCreateView loads the location and its forecasts from AnonyAppDatasource, inflates a
 * light or dark layout and passes everything to fillControls5Day. The receiver reads the view and
 * currLocation fields that onCreateView stores, so it does nothing until the view exists.
 * onDestroy unregisters the receiver.
 */
package com.drabeto.weatheradfree.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.AnonyAppDatasource;
import com.drabeto.weatheradfree.controller.AppRef;
import com.drabeto.weatheradfree.controller.AppSharedPreferences;
import com.drabeto.weatheradfree.controller.AppUtil;
import com.drabeto.weatheradfree.controller.DateServices;
import com.drabeto.weatheradfree.controller.PressureDisplay;
import com.drabeto.weatheradfree.controller.StringHandler;
import com.drabeto.weatheradfree.controller.TimezoneHelper;
import com.drabeto.weatheradfree.Typefaces;
import com.drabeto.weatheradfree.controller.WeatherIconMapper;
import com.drabeto.weatheradfree.controller.WeatherUtils;
import com.drabeto.weatheradfree.controller.WindDisplay;
import com.drabeto.weatheradfree.model.AWGeoPoint;
import com.drabeto.weatheradfree.model.DayForecast;
import com.drabeto.weatheradfree.model.Location;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AnonyAWFragmentWeather extends Fragment  {
	/**
	 * Bundle key under which mIndex survives recreation of the fragment.
	 */
	private static final String KEY_CONTENT = "AnonyAWFragment:Index";
	/**
	 * Position of the location to show, passed to AnonyAppDatasource.getLocationByIndex.
	 */
	private int mIndex;
	private AppSharedPreferences pref = AppSharedPreferences.getInstance();
	private WeatherIconMapper wim = new WeatherIconMapper();
	private StringHandler sthlr = new StringHandler();
	/**
	 * Root of the inflated layout, kept so the clock receiver can find the localTime view after
	 * onCreateView returns.
	 */
	private View view = null;
	/**
	 * Scratch reference reassigned by the clock receiver on each broadcast before it calls
	 * setTime.
	 */
	private TextView t = null;
	/**
	 * Location shown by this page, set in onCreateView and read again by the clock receiver.
	 */
	private Location currLocation = null;
	private BroadcastReceiver clockReceiver;
	/**
	 * Static, so it is shared by every instance: each newInstance call overwrites it for all
	 * pages. When true, fillControls5Day skips the icon animations.
	 */
	private static boolean broadcast;
		
	
	/**
	 * Builds a page for the location at index; mIndex is set directly on the instance, not through
	 * the arguments bundle, so onSaveInstanceState must carry it across recreation.
	 */
	public static AnonyAWFragmentWeather newInstance(int index, boolean _broadcast) {
		AnonyAWFragmentWeather fragment = new AnonyAWFragmentWeather();
		fragment.mIndex = index;
		broadcast = _broadcast;		
		return fragment;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// A recreated fragment is built through the no-argument constructor, so without this
		// restore mIndex would fall back to 0 and show the first location.
		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			mIndex = savedInstanceState.getInt(KEY_CONTENT);
		}
		// Registers the clock receiver here rather than in onCreateView, so it is registered once
		// for each fragment instance and not again each time the view is rebuilt.
		updateClock();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CONTENT, mIndex);
	}


	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Cleared first so the clock receiver sees no view while the new one is being built.
		view = null;
		AnonyAppDatasource anonyDs = new AnonyAppDatasource();
		// Stored in the field as well as used locally, because the clock receiver later reads
		// currLocation.
		currLocation = anonyDs.getLocationByIndex(mIndex);
		List<DayForecast> dayForecasts = anonyDs
				.getDayForecasts(currLocation.getLocationId());
		
		// Any theme value other than "light" selects the dark layout, which also gets its top
		// section restyled with the Roboto-Light font.
		if(pref.getAppTheme().equals("light"))
		 view = inflater.inflate(R.layout.weather_view, container,
				false);
		else
		{
			view = inflater.inflate(R.layout.weather_view_dark, container,
					false);
			View TopView = view.findViewById(R.id.TopView);
			Typefaces.overrideFonts(getActivity(), TopView, "Roboto-Light.ttf");

		}

		fillControls5Day(currLocation, dayForecasts, view);
		return view;
	}

	/*
	 * set the controls .. image / lbls
	 */
	private void fillControls5Day(Location location,
			List<DayForecast> dayForecasts, View view) {

		// Every step below runs inside one catch-all block. The first exception stops the fill and
		// leaves the remaining controls in their layout defaults, for example when the forecast
		// list is not empty but has fewer than five entries.
		try {
			// All views are looked up before the location check; a missing id or a wrong cast
			// throws at once and the catch block leaves the whole page unfilled.
			ImageView icon = (ImageView) view.findViewById(R.id.weather_icon);
			ImageView loc_icon = (ImageView) view.findViewById(R.id.my_loc_img);			
			TextView address = (TextView) view
					.findViewById(R.id.weather_address);
			TextView temp = (TextView) view.findViewById(R.id.temperature);
			TextView dateTime = (TextView) view.findViewById(R.id.dateTime);
			TextView localTime = (TextView) view.findViewById(R.id.localTime);
			
			TextView txt_hi_lo = (TextView) view.findViewById(R.id.txt_hi_lo);
			TextView txt_feels_like = (TextView) view
					.findViewById(R.id.txt_feels_like);
			TextView cond = (TextView) view.findViewById(R.id.cond);
			TextView pressure = (TextView) view.findViewById(R.id.pressure);
			ImageView read_more = (ImageView) view.findViewById(R.id.read_more);

			TextView humidityName = (TextView) view
					.findViewById(R.id.humidityName);
			TextView humidityValue = (TextView) view
					.findViewById(R.id.humidityValue);

			TextView windName = (TextView) view.findViewById(R.id.windName);
			TextView windValue = (TextView) view.findViewById(R.id.windValue);

			TextView sunriseName = (TextView) view
					.findViewById(R.id.sunriseName);
			TextView sunriseValue = (TextView) view
					.findViewById(R.id.sunriseValue);

			TextView sunsetName = (TextView) view.findViewById(R.id.sunsetName);
			TextView sunsetValue = (TextView) view
					.findViewById(R.id.sunsetValue);

			TextView uviName = (TextView) view.findViewById(R.id.uviName);
			TextView uviValue = (TextView) view.findViewById(R.id.uviValue);
			
			TextView dewName = (TextView) view.findViewById(R.id.dewName);
			TextView dewValue = (TextView) view.findViewById(R.id.dewValue);
			
			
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
			
			TextView temp_day1 = (TextView) view.findViewById(R.id.temp_day1);
			TextView temp_day2 = (TextView) view.findViewById(R.id.temp_day2);
			TextView temp_day3 = (TextView) view.findViewById(R.id.temp_day3);
			TextView temp_day4 = (TextView) view.findViewById(R.id.temp_day4);
			TextView temp_day5 = (TextView) view.findViewById(R.id.temp_day5);
				
			TextView cond_day1 = (TextView) view.findViewById(R.id.cond_day1);
			TextView cond_day2 = (TextView) view.findViewById(R.id.cond_day2);
			TextView cond_day3 = (TextView) view.findViewById(R.id.cond_day3);
			TextView cond_day4 = (TextView) view.findViewById(R.id.cond_day4);
			TextView cond_day5 = (TextView) view.findViewById(R.id.cond_day5);
			
			if (location != null) {
				
				// The my-location marker is always hidden on this page.
				loc_icon.setVisibility(View.GONE);
				// set the weather image
				String serCond = location.getWeatherSet()
						.getCurrentCondition().getCondition();
				AWGeoPoint point = new AWGeoPoint(location.getLocationLatitude(), location.getLocationLongitude());
				// The three "void" arguments and false are passed unchanged to WeatherIconMapper;
				// the same values are used for each of the five forecast icons below.
				int iconCode = wim.getIconID(serCond, point, WeatherIconMapper.WeatherType.CURRENT, 
						pref.getWeatherProvider(), "void", "void", "void", false);
				
				icon.setImageResource(iconCode);
			
				//pressure
				PressureDisplay pres = new PressureDisplay();
				pressure.setText(getString(R.string.pressure)+": "+pres.getPressureDisplay(location
						.getWeatherSet().getCurrentCondition().getPressure()));
				// set address
				address.setText(location.getWeatherDetailedAddress());				
				
				if(read_more != null){
					String weatherProvider = pref.getWeatherProvider();
					// The read-more link is shown only when the selected provider equals the
					// second entry of the weatherProviderValues array, and a tap opens the
					// provider's site in a browser through ACTION_VIEW.
					String wp = AppRef.getContext().getResources().getStringArray(R.array.weatherProviderValues)[1];					
					if(weatherProvider.equals(wp)) {					
						read_more.setVisibility(View.VISIBLE);
						read_more.setOnClickListener(new View.OnClickListener() {						
							@Override
							public void onClick(View v) {
								startActivity(new Intent(Intent.ACTION_VIEW, 
										Uri.parse("http://www.openweathermap.org")));
							}
						});				
					}
					else
						read_more.setVisibility(View.GONE);
				}
		
				//update date
				Date updateDate = DateServices.getDateFromString(
						location.getWeatherUpdateDate(), "yyyy/MM/dd HH:mm");
				// The stored update date must match "yyyy/MM/dd HH:mm"; it is shown as a month and
				// day followed by the time, and removeHourZero controls the hour format in both
				// parts. For example, a stored "2000/01/05 07:30" would print the month
				// abbreviation, then "05", then the time.
				String _strUpDate = DateServices.GetDateByFormat(updateDate, 
									"MMM dd ", TimeZone.getDefault(), pref.removeHourZero())+" "
									+ DateServices.GetDefaultTime(updateDate, pref.removeHourZero());
				
				dateTime.setText(getString(R.string.strDateCon) + " " + _strUpDate);
			
				// set the temperature
				if (pref.getTempFmt() == 1) {
					temp.setText(String.valueOf(location.getWeatherSet()
							.getCurrentCondition().getTempC())
							+ (char) 0x00B0 + "C");
										
					txt_feels_like.setText(getString(R.string.feel_like)
							+ " "
							+ String.valueOf(location.getWeatherSet()
									.getCurrentCondition().getFeelsLikeC())
							+ (char) 0x00B0 + "C");

					// Today's high and low come from the first forecast entry, when there is one.
					if (dayForecasts.size() > 0)
					txt_hi_lo.setText(dayForecasts.get(0).getHighTempC() + "/"
							+ (dayForecasts.get(0).getLowTempC())
							+ (char) 0x00B0 + "C");
				} else {
					temp.setText(String.valueOf(location.getWeatherSet()
							.getCurrentCondition().getTempF())
							+ (char) 0x00B0 + "F");
										
					txt_feels_like.setText(getString(R.string.feel_like)
							+ " "
							+ String.valueOf(location.getWeatherSet()
									.getCurrentCondition().getFeelsLikeF())
							+ (char) 0x00B0 + "F");

					if (dayForecasts.size() > 0)
					txt_hi_lo.setText(dayForecasts.get(0).getHighTempF() + "/"
							+ (dayForecasts.get(0).getLowTempF())
							+ (char) 0x00B0 + "F");
				}
		
				// Set condition details
				String realCond = WeatherIconMapper.serviceToRealCondition(
						location.getWeatherSet().getCurrentCondition()
								.getCondition());
				// The provider's condition text is first mapped to an app-level condition name,
				// then looked up as a string resource by that name.
				cond.setText(sthlr.getStringByName(realCond));

				String humi = location.getWeatherSet().getCurrentCondition()
						.getHumi();
	
				String humiName = getString(R.string.humidity)
									+ ": ";
					
				// Wind text stays empty when the current condition has no wind value; otherwise it
				// starts with a space that separates it from the label.
				String localWind =	"";
				String _windName =  getString(R.string.wind) + ":";
				
				WindDisplay wd = new WindDisplay();
				if (location.getWeatherSet().getCurrentCondition().getWind() != null) {						
						localWind += " "
							+ wd.getWindDisplay(location.getWeatherSet()
									.getCurrentCondition().getWind());
							
				}

				String sunrise = location.getWeatherSet().getCurrentCondition()
						.getSunrise();
				String _sunriseName = getString(R.string.sunrise) + ": ";

				String sunset = location.getWeatherSet().getCurrentCondition()
						.getSunset();
				String _sunsetName = getString(R.string.sunset) + ":";

				// Both times are cut out of the stored strings with "T" as the separator; sunset
				// gets a leading space, matching the wind value.
				sunrise = DateServices.getTimeFromString(sunrise, "T");
				sunset =  " " + DateServices.getTimeFromString(sunset, "T");
				
				// uvi and dew
				String _uviName = getString(R.string.uvi);
				String _dewName = getString(R.string.dew_point);				
				String _uviValue = location.getWeatherSet().getCurrentCondition().getUvi();
				// The dew point value comes from the accumulated-precipitation field of the
				// current condition.
				String _dewValue = location.getWeatherSet().getCurrentCondition()
										.getAccumulatedPrecipitation();
				
				// The stored dew point is read as whole Fahrenheit degrees: in Celsius mode it is
				// parsed and converted, in Fahrenheit mode the unit is only appended. A value that
				// is not an integer makes parseInt throw, and the outer catch then stops filling
				// every control after this point.
				if(_dewValue != null && !_dewValue.equals("")){
					if (pref.getTempFmt() == 1)					
						_dewValue = String.valueOf(WeatherUtils.fahrenheitToCelsius(Integer.parseInt(_dewValue)))+(char)0x00B0+"C";
					else										
						_dewValue = _dewValue+(char)0x00B0+"F";
					}
				
				// In right-to-left locales each string is prefixed with U+200F, the right-to-left
				// mark, and each label goes into the *Value view while its value goes into the
				// *Name view, the reverse of the branch below.
				if(AppUtil.isRTL())
				{
					
					windValue.setText("\u200F"+_windName);
					windName.setText("\u200F"+localWind);
					humidityValue.setText("\u200F"+humiName);
					humidityName.setText("\u200F"+humi);					
					sunriseValue.setText("\u200F"+_sunriseName);
					sunriseName.setText("\u200F"+sunrise);
					sunsetValue.setText("\u200F"+_sunsetName);
					sunsetName.setText("\u200F"+sunset);
					
					// Rows whose value is null or empty are hidden, both label and value, instead
					// of showing a bare label.
					if(_uviValue != null && !_uviValue.equals("")){
						uviName.setText("\u200F"+_uviValue);
						uviValue.setText("\u200F"+_uviName+": ");
						uviValue.setVisibility(View.VISIBLE);
						uviName.setVisibility(View.VISIBLE);
					}
					else{
						uviValue.setVisibility(View.GONE);
						uviName.setVisibility(View.GONE);
					}
					if(_dewValue != null && !_dewValue.equals("")){
						dewName.setText("\u200F"+_dewValue);
						dewValue.setText("\u200F"+_dewName+": ");
						dewValue.setVisibility(View.VISIBLE);
						dewName.setVisibility(View.VISIBLE);
					}
					else{
						dewValue.setVisibility(View.GONE);
						dewName.setVisibility(View.GONE);
					}
					
				}
				else
				{
					windName.setText(_windName);
					windValue.setText(localWind);
					humidityName.setText(humiName);
					humidityValue.setText(humi);				
					sunriseValue.setText(sunrise);
					sunriseName.setText(_sunriseName);
					sunsetValue.setText(sunset);
					sunsetName.setText(_sunsetName);
					
					if(_uviValue != null && !_uviValue.equals("")){
						uviName.setText(_uviName+": ");
						uviValue.setText(_uviValue);
						uviValue.setVisibility(View.VISIBLE);
						uviName.setVisibility(View.VISIBLE);
					}
					else{
						uviValue.setVisibility(View.GONE);
						uviName.setVisibility(View.GONE);
					}
					
					if(_dewValue != null && !_dewValue.equals("")){
						dewName.setText(_dewName+": ");
						dewValue.setText(_dewValue);
						dewValue.setVisibility(View.VISIBLE);
						dewName.setVisibility(View.VISIBLE);
					}
					else{
						dewValue.setVisibility(View.GONE);
						dewName.setVisibility(View.GONE);
					}
				}
				
				// Set time
				setTime(localTime,location);
				
				
				
				/*****************days*****************/
				 if(dayForecasts.size() > 0)
				 {
					 // Weekday names are lowercased to form a string-resource name, and the
					 // translated result is uppercased for display.
					 day1.setText( sthlr.getStringByName(dayForecasts.get(0).getWeekDay().toLowerCase()).toUpperCase());										
					 day2.setText( sthlr.getStringByName(dayForecasts.get(1).getWeekDay().toLowerCase()).toUpperCase());										
					 day3.setText( sthlr.getStringByName(dayForecasts.get(2).getWeekDay().toLowerCase()).toUpperCase());										
					 day4.setText( sthlr.getStringByName(dayForecasts.get(3).getWeekDay().toLowerCase()).toUpperCase());										
					 day5.setText( sthlr.getStringByName(dayForecasts.get(4).getWeekDay().toLowerCase()).toUpperCase());
					 
					
					
					 // Each forecast cell shows high/low in the unit chosen by the same
					 // temperature-format setting used above.
					 if (pref.getTempFmt() == 1) 
							{
						 
						 temp_day1.setText(dayForecasts.get(0).getHighTempC()+"/"+dayForecasts.get(0).getLowTempC()
										+ (char) 0x00B0 + "C");
						
						 
						 temp_day2.setText((dayForecasts.get(1).getHighTempC())+"/"+(dayForecasts.get(1).getLowTempC())
										+ (char) 0x00B0 + "C");
							
						 temp_day3.setText((dayForecasts.get(2).getHighTempC())+"/"+(dayForecasts.get(2).getLowTempC())
											+ (char) 0x00B0 + "C");
								
						 temp_day4.setText((dayForecasts.get(3).getHighTempC())+"/"+(dayForecasts.get(3).getLowTempC())
														+ (char) 0x00B0 + "C");
								
						 temp_day5.setText((dayForecasts.get(4).getHighTempC())+"/"+(dayForecasts.get(4).getLowTempC())
														+ (char) 0x00B0 + "C");
													
							}
							else
							{

								 temp_day1.setText(dayForecasts.get(0).getHighTempF()+"/"+(dayForecasts.get(0).getLowTempF())
												+ (char) 0x00B0 + "F");
								
								 temp_day2.setText((dayForecasts.get(1).getHighTempF())+"/"+(dayForecasts.get(1).getLowTempF())
												+ (char) 0x00B0 + "F");
								
								 temp_day3.setText((dayForecasts.get(2).getHighTempF())+"/"+(dayForecasts.get(2).getLowTempF())
															+ (char) 0x00B0 + "F");
									
								 temp_day4.setText((dayForecasts.get(3).getHighTempF())+"/"+(dayForecasts.get(3).getLowTempF())
															+ (char) 0x00B0 + "F");
										
								 temp_day5.setText((dayForecasts.get(4).getHighTempF())+"/"+(dayForecasts.get(4).getLowTempF())
																+ (char) 0x00B0 + "F");		
							}
							
							// Forecast conditions go through the same provider-to-app mapping as
							// the current condition before the string lookup.
							String realCond1 = WeatherIconMapper.serviceToRealCondition(
									dayForecasts.get(0).getCondition());
							String realCond2 = WeatherIconMapper.serviceToRealCondition(
									dayForecasts.get(1).getCondition());
							String realCond3 = WeatherIconMapper.serviceToRealCondition(
									dayForecasts.get(2).getCondition());
							String realCond4 = WeatherIconMapper.serviceToRealCondition(
									dayForecasts.get(3).getCondition());
							String realCond5 = WeatherIconMapper.serviceToRealCondition(
									dayForecasts.get(4).getCondition());
							
							cond_day1.setText(sthlr.getStringByName(realCond1));
							cond_day2.setText(sthlr.getStringByName(realCond2));
							cond_day3.setText(sthlr.getStringByName(realCond3));
							cond_day4.setText(sthlr.getStringByName(realCond4));
							cond_day5.setText(sthlr.getStringByName(realCond5));

							// set the weather image
							
							int iconCode_1 = wim.getIconID(dayForecasts.get(0).getCondition(), 
									point, WeatherIconMapper.WeatherType.DAY_FORECAST, 
									pref.getWeatherProvider(), "void", "void", "void", false);
							int iconCode_2 = wim.getIconID(dayForecasts.get(1).getCondition(), 
									point, WeatherIconMapper.WeatherType.DAY_FORECAST, 
									pref.getWeatherProvider(), "void", "void", "void", false);
							int iconCode_3 = wim.getIconID(dayForecasts.get(2).getCondition(), 
									point, WeatherIconMapper.WeatherType.DAY_FORECAST, 
									pref.getWeatherProvider(), "void", "void", "void", false);
							int iconCode_4 = wim.getIconID(dayForecasts.get(3).getCondition(), 
									point, WeatherIconMapper.WeatherType.DAY_FORECAST, 
									pref.getWeatherProvider(), "void", "void", "void", false);
							int iconCode_5 = wim.getIconID(dayForecasts.get(4).getCondition(), 
									point, WeatherIconMapper.WeatherType.DAY_FORECAST, 
									pref.getWeatherProvider(), "void", "void", "void", false);
									
							image_day1.setImageResource(iconCode_1);
							image_day2.setImageResource(iconCode_2);
							image_day3.setImageResource(iconCode_3);
							image_day4.setImageResource(iconCode_4);
							image_day5.setImageResource(iconCode_5);
									
							// Animations run only when the user allows them and the static
							// broadcast flag is false; the large current icon and all five
							// forecast icons use the same scale animation.
							if(pref.allowAnimation() && !broadcast)
							{
								icon.startAnimation(AnimationUtils.loadAnimation(
								getActivity(),R.anim.scale));
								image_day1.startAnimation(AnimationUtils.loadAnimation(
								getActivity(),R.anim.scale));
								image_day2.startAnimation(AnimationUtils.loadAnimation(
								getActivity(),R.anim.scale));
								image_day3.startAnimation(AnimationUtils.loadAnimation(
								getActivity(),R.anim.scale));
								image_day4.startAnimation(AnimationUtils.loadAnimation(
								getActivity(),R.anim.scale));
								image_day5.startAnimation(AnimationUtils.loadAnimation(
								getActivity(),R.anim.scale));
							}
				
			        	 }
				 //*******end days********************
			
			}

		} catch (Exception e) {
		}

	}
	
	
	/**
	 * Shows the current time in the location's own time zone, using the digital font each time it
	 * is called. The zone is built by TimezoneHelper from two saved values of the current
	 * condition: the one returned by getHourPrecipitation, passed as the offset, and the one
	 * returned by getUviDescription, passed as the daylight-saving value. Null arguments are
	 * ignored, so a broadcast that arrives before a location is loaded changes nothing.
	 */
	private void setTime(TextView t,Location l){
		if (t != null && l != null) {
			Typefaces.setTextViewFont(t, Typefaces.get("Digital_Font.ttf"));
			String l_Time = "";
			TimeZone tz = TimeZone.getDefault();
			String offset = l.getWeatherSet().getCurrentCondition().getHourPrecipitation();
			String dst = l.getWeatherSet().getCurrentCondition().getUviDescription();
			tz = TimezoneHelper.GetTimezoneFromSavedTZ(offset, dst);				
			// removeHourZero selects the hour format, the same setting used for the update time in
			// fillControls5Day.
			l_Time = DateServices.GetDefaultTime(pref.removeHourZero(),tz);
			t.setText(l_Time);
			}		
	}

	/**
	 * Creates the clock receiver once and registers it with the host activity. Any exception, such
	 * as a null activity, is swallowed, and in that case the clock is not refreshed.
	 */
	private void updateClock(){
		try{
			if(clockReceiver == null)
			{
				clockReceiver = new BroadcastReceiver() {						
					@Override
					public void onReceive(Context context, Intent intent) {
						try{
							if (view != null && currLocation != null){
								// The view is looked up again on each broadcast because
								// onCreateView may have replaced the view since the last one.
								t = (TextView) view.findViewById(R.id.localTime);
								setTime(t, currLocation);
								}	
						}					
						catch(Exception e){
							
						}
					}
				};
			}
	
			IntentFilter filter = new IntentFilter();
			// ACTION_TIME_TICK arrives once a minute and can be received only by a receiver
			// registered in code. The two change actions refresh the display at once when the user
			// changes the system clock or time zone.
			filter.addAction(Intent.ACTION_TIME_TICK);	    
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);			
			// Registered on the activity's context, so it must be unregistered in onDestroy, or
			// the activity keeps a reference to this fragment.
			this.getActivity().registerReceiver(clockReceiver, filter);
		
		}
		catch(Exception e){}		
	}
	
	@Override
	public void onDestroy() {
		if(clockReceiver != null)
			try{
				// If registration failed in updateClock, unregisterReceiver throws because the
				// receiver is not registered; the catch swallows that so super.onDestroy still
				// runs.
				this.getActivity().unregisterReceiver(clockReceiver);
			}
			catch(Exception e){}
		super.onDestroy();

	}

}
