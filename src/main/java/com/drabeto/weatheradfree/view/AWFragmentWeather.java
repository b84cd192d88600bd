/*
 * A screen fragment that shows one saved location's current weather, a five-day forecast and a
 * ticking local clock. newInstance stores the location index. onCreate restores that index and
 * registers a time-change receiver. onCreateView loads the location and its forecasts from
 * AppDatasource, inflates a light or dark layout, and hands both to fillControls5Day to fill every
 * widget. The receiver reuses the view and currLocation fields set by onCreateView to redraw the
 * clock through setTime, and onDestroy unregisters it. The static broadcast flag is shared by
 * every instance and only controls whether icon animations run.
 */
package com.drabeto.weatheradfree.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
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
import com.drabeto.weatheradfree.controller.AppRef;
import com.drabeto.weatheradfree.controller.AppSharedPreferences;
import com.drabeto.weatheradfree.controller.AppUtil;
import com.drabeto.weatheradfree.controller.DateServices;
import com.drabeto.weatheradfree.controller.PressureDisplay;
import com.drabeto.weatheradfree.controller.StringHandler;
import com.drabeto.weatheradfree.controller.TimezoneHelper;
import com.drabeto.weatheradfree.controller.Typefaces;
import com.drabeto.weatheradfree.controller.WeatherIconMapper;
import com.drabeto.weatheradfree.controller.WeatherUtils;
import com.drabeto.weatheradfree.controller.WindDisplay;
import com.drabeto.weatheradfree.model.AWGeoPoint;
import com.drabeto.weatheradfree.model.DayForecast;
import com.drabeto.weatheradfree.model.Location;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AWFragmentWeather extends Fragment {
	/**
	 * Bundle key under which mIndex survives recreation, written in onSaveInstanceState and read
	 * back in onCreate.
	 */
	private static final String KEY_CONTENT = "AWFragment:Index";
	/**
	 * Static, so each newInstance call overwrites it for all live instances; when true,
	 * fillControls5Day skips the icon animations.
	 */
	private static boolean broadcast = false;
	/**
	 * Position of the location in AppDatasource; index 0 is special: it is the only one that may
	 * show the my-location pin, and it keeps the device time zone in setTime.
	 */
	private int mIndex;
	/**
	 * Created once in updateClock and unregistered in onDestroy; it stays null if updateClock
	 * fails before creating it.
	 */
	private BroadcastReceiver clockReceiver;
	/**
	 * Set in onCreateView and read by the clock receiver, which does nothing while it is null.
	 */
	private Location currLocation;
	private AppSharedPreferences pref = AppSharedPreferences.getInstance();
	private WeatherIconMapper wim = new WeatherIconMapper();
	private StringHandler sthlr = new StringHandler();
	/**
	 * Root of the inflated layout, kept so the clock receiver can find the localTime widget later.
	 */
	private View view = null;
	/**
	 * Last localTime widget found by the clock receiver.
	 */
	private TextView t = null;

	/**
	 * The index is set on the field rather than in fragment arguments, so after recreation only
	 * the value saved by onSaveInstanceState restores it; a recreated fragment whose bundle lacks
	 * the key keeps the default 0.
	 */
	public static final AWFragmentWeather newInstance(int index, boolean _broadcast) {
		AWFragmentWeather fragment = new AWFragmentWeather();

		fragment.mIndex = index;
		broadcast = _broadcast;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a bundle that holds the key overrides the index set by newInstance.
		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			mIndex = savedInstanceState.getInt(KEY_CONTENT);
		}
		// Registers the clock receiver before any view exists; ticks that arrive before
		// onCreateView has set view and currLocation are ignored by the receiver's guard.
		updateClock();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(KEY_CONTENT, mIndex);
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Cleared so that a failure in the datasource lookup, which happens before inflation,
		// makes the empty catch return null instead of a stale view.
		view = null;

		try {
			AppDatasource ds = new AppDatasource();
			currLocation = ds.getLocationByIndex(mIndex);
			List<DayForecast> dayForecasts = ds.getDayForecasts(currLocation.getLocationId());
			// Any theme value other than "light" selects the dark layout, whose TopView subtree is
			// also switched to the Roboto-Light font.
			if (pref.getAppTheme().equals("light")) {
				view = inflater.inflate(R.layout.weather_view, container, false);
			}else{
				view = inflater.inflate(R.layout.weather_view_dark,
						container, false);
				View TopView = view.findViewById(R.id.TopView);
				Typefaces.overrideFonts(getActivity(), TopView, "Roboto-Light.ttf");
			}
			// fillControls5Day catches its own exceptions, so once inflation succeeds the view is
			// returned even if filling stops part way.
			fillControls5Day(currLocation, dayForecasts, view);
		} catch (Exception e) {

		}
		return view;
	}

	/**
	 * Looks up every widget first, then fills them only when location is not null. The hi/lo line
	 * reads dayForecasts.get(0), and the forecast row reads entries 0 to 4 whenever the list is
	 * non-empty. A list with one to four entries throws an index exception that is logged, leaving
	 * every later widget as inflated.
	 */
	private void fillControls5Day(Location location,
			List<DayForecast> dayForecasts, View view) {

		try {
			ImageView icon = (ImageView) view.findViewById(R.id.weather_icon);
			ImageView loc_icon = (ImageView) view.findViewById(R.id.my_loc_img);
			TextView address = (TextView) view.findViewById(R.id.weather_address);
			TextView temp = (TextView) view.findViewById(R.id.temperature);
			TextView dateTime = (TextView) view.findViewById(R.id.dateTime);
			TextView localTime = (TextView) view.findViewById(R.id.localTime);
			TextView txt_feels_like = (TextView) view.findViewById(R.id.txt_feels_like);
			TextView txt_hi_lo = (TextView) view.findViewById(R.id.txt_hi_lo);
			TextView cond = (TextView) view.findViewById(R.id.cond);
			TextView pressure = (TextView) view.findViewById(R.id.pressure);
			ImageView read_more = (ImageView) view.findViewById(R.id.read_more);
			TextView humidityName = (TextView) view.findViewById(R.id.humidityName);
			TextView humidityValue = (TextView) view.findViewById(R.id.humidityValue);
			TextView windName = (TextView) view.findViewById(R.id.windName);
			TextView windValue = (TextView) view.findViewById(R.id.windValue);
			TextView sunriseName = (TextView) view.findViewById(R.id.sunriseName);
			TextView sunriseValue = (TextView) view.findViewById(R.id.sunriseValue);
			TextView sunsetName = (TextView) view.findViewById(R.id.sunsetName);
			TextView sunsetValue = (TextView) view.findViewById(R.id.sunsetValue);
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

			// With a null location every widget keeps its layout defaults.
			if (location != null) {

				// The pin appears only on the first page, and only when automatic location is on.
				if(pref.AutoLocation() && mIndex == 0){
					loc_icon.setVisibility(View.VISIBLE);
				}else{
					loc_icon.setVisibility(View.GONE);
				}


				String serCond = location.getWeatherSet()
						.getCurrentCondition().getCondition();
				AWGeoPoint point = new AWGeoPoint(
						location.getLocationLatitude(), location
						.getLocationLongitude());
				// The current-conditions icon is picked from the service condition string, the
				// location's coordinates and the chosen provider.
				int iconCode  = wim.getIconID(
						serCond, point,
						WeatherIconMapper.WeatherType.CURRENT, pref.getWeatherProvider(), "void",
						"void", "void",false);
				icon.setImageResource(iconCode);

				PressureDisplay pres = new PressureDisplay();
				pressure.setText(getString(R.string.pressure) + ": " + pres.getPressureDisplay(location.getWeatherSet().getCurrentCondition().getPressure()));
				address.setText(location.getWeatherDetailedAddress());

				// The check allows a layout variant that has no read_more view.
				if (read_more != null) {


					// The link is shown only when the provider equals the second entry of
					// weatherProviderValues; tapping it opens the provider site in a browser.
					if (pref.getWeatherProvider().equals(
							AppRef.getContext().getResources().getStringArray(R.array.weatherProviderValues)[1])) {
						read_more.setVisibility(View.VISIBLE);

						read_more.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("http://www.openweathermap.org")));
							}
						});
					} else {
						read_more.setVisibility(View.GONE);
					}
				}

				// The stored update time must be in the form "yyyy/MM/dd HH:mm". It is shown as
				// month and day in the device time zone, followed by the time, and both parts
				// honour the remove-leading-zero preference.
				Date updateDate = DateServices.getDateFromString(location
						.getWeatherUpdateDate(), "yyyy/MM/dd HH:mm");

				String _strUpDate = DateServices.GetDateByFormat(updateDate,
						"MMM dd ", TimeZone.getDefault(), pref.removeHourZero()) + " "
						+ DateServices.GetDefaultTime(updateDate, pref.removeHourZero());
				dateTime.setText(getString(R.string.strDateCon) + " "
						+ _strUpDate);


				// A format value of 1 means Celsius and any other value falls to Fahrenheit. The
				// hi/lo text uses the first forecast entry, so a high of 21 and a low of 12 show
				// as "21/12°C".
				if (pref.getTempFmt() == 1)// celsius
				{
					temp.setText(String.valueOf(location.getWeatherSet()
							.getCurrentCondition().getTempC())
							+ '\u00b0' + "C");
					txt_feels_like.setText(getString(R.string.feel_like) + " "	+ String.valueOf(location.getWeatherSet().getCurrentCondition().getFeelsLikeC()) + '\u00b0' + "C");
					txt_hi_lo.setText(dayForecasts.get(0).getHighTempC() + "/"
							+ dayForecasts.get(0).getLowTempC() + '\u00b0' + "C");
				} else {
					temp.setText(String.valueOf(location.getWeatherSet()
							.getCurrentCondition().getTempF())
							+ '\u00b0' + "F");
					txt_feels_like.setText(getString(R.string.feel_like) + " "	+ String.valueOf(location.getWeatherSet().getCurrentCondition().getFeelsLikeF()) + '\u00b0' + "F");
					txt_hi_lo.setText(dayForecasts.get(0).getHighTempF() + "/"
							+ dayForecasts.get(0).getLowTempF() + '\u00b0' + "F");
				}

				// The service condition is mapped to an app condition name, which is then looked
				// up as a string resource name to get the displayed text.
				String realCond = WeatherIconMapper.serviceToRealCondition(location
						.getWeatherSet().getCurrentCondition().getCondition());
				cond.setText(sthlr.getStringByName(realCond));


				// humidity
				String humi = location.getWeatherSet().getCurrentCondition()
						.getHumi();
				String humiName = getString(R.string.humidity) + ": ";
				
				// Stays empty when the current condition has no wind data, so the wind row shows
				// only its label.
				String localWind = "";
				String _windName = getString(R.string.wind) + ": ";
				WindDisplay wd = new WindDisplay();
				if (location.getWeatherSet().getCurrentCondition().getWind() != null) {
					localWind = wd
							.getWindDisplay(location.getWeatherSet()
									.getCurrentCondition().getWind());
				}
				
				String sunrise = location.getWeatherSet()
						.getCurrentCondition().getSunrise();
				String _sunriseName = getString(R.string.sunrise) + ":";
				
				
				String sunset = location.getWeatherSet().getCurrentCondition()
						.getSunset();
				String _sunsetName = getString(R.string.sunset) + ":";

				
				// Each time string is cut at the "T" separator by DateServices and gets a leading
				// space so it stands apart from the label.
				sunrise = " " + DateServices.getTimeFromString(sunrise, "T");
				sunset = " " + DateServices.getTimeFromString(sunset, "T");				
				
				String _uviName = getString(R.string.uvi);
				String _dewName = getString(R.string.dew_point);
				String _uviValue = location.getWeatherSet().getCurrentCondition().getUvi();
				// The dew-point value comes from this field and is treated as a whole Fahrenheit
				// number. A non-integer value makes Integer.parseInt throw in the Celsius path,
				// and the outer catch then skips every remaining widget, including the clock and
				// forecast row.
				String _dewValue = location.getWeatherSet().getCurrentCondition().getAccumulatedPrecipitation();
				

				if(_dewValue != null && !_dewValue.equals("")){
					if (pref.getTempFmt() == 1)// celsius
					{
						_dewValue = String.valueOf(WeatherUtils.fahrenheitToCelsius(Integer.parseInt(_dewValue))) + '\u00b0' + "C";
					}else{
						_dewValue = _dewValue + '\u00b0' + "F";
					}
				}

				// In right-to-left locales each label and value swap widgets: the *Name views get
				// values and the *Value views get labels. Every string is prefixed with U+200F,
				// the right-to-left mark, so its direction resolves as RTL.
				if (AppUtil.isRTL()) {
					windValue.setText("\u200f" + _windName);
					windName.setText("\u200f" + localWind);
					humidityValue.setText("\u200f" + humiName);
					humidityName.setText("\u200f" + humi);
					sunriseValue.setText("\u200f" + _sunriseName);
					sunriseName.setText("\u200f" + sunrise);
					sunsetValue.setText("\u200f" + _sunsetName);
					sunsetName.setText("\u200f" + sunset);
					// The UV and dew-point rows are hidden entirely when their value is null or
					// empty, in both branches.
					if(_uviValue != null && !_uviValue.equals("")){
						uviName.setText("\u200f" + _uviValue);
						uviValue.setText("\u200f" + _uviName + ": ");				
						uviValue.setVisibility(View.VISIBLE);
						uviName.setVisibility(View.VISIBLE);
					}else{
						uviValue.setVisibility(View.GONE);
						uviName.setVisibility(View.GONE);
					}
					if(_dewValue != null && !_dewValue.equals("")){
						dewName.setText("\u200f" + _dewValue);
						dewValue.setText("\u200f" + _dewName + ": ");				
						dewValue.setVisibility(View.VISIBLE);
						dewName.setVisibility(View.VISIBLE);
					}else{
						dewValue.setVisibility(View.GONE);
						dewName.setVisibility(View.GONE);
					}
				} else {
					windName.setText(_windName);
					windValue.setText(localWind);
					humidityName.setText(humiName);
					humidityValue.setText(humi);
					sunriseValue.setText(sunrise);
					sunriseName.setText(_sunriseName);		
					sunsetValue.setText(sunset);
					sunsetName.setText(_sunsetName);
					if(_uviValue != null && !_uviValue.equals("")){
						uviName.setText(_uviName + ": ");
						uviValue.setText(_uviValue);						
						uviValue.setVisibility(View.VISIBLE);
						uviName.setVisibility(View.VISIBLE);
					}else{
						uviValue.setVisibility(View.GONE);
						uviName.setVisibility(View.GONE);
					}
					if(_dewValue != null && !_dewValue.equals("")){
						dewName.setText(_dewName + ": ");
						dewValue.setText(_dewValue);						
						dewValue.setVisibility(View.VISIBLE);
						dewName.setVisibility(View.VISIBLE);
					}else{
						dewValue.setVisibility(View.GONE);
						dewName.setVisibility(View.GONE);
					}
				}
				
				// Sets the first clock text; later updates come from the clock receiver.
				setTime(localTime, location);

				// An empty list skips the whole forecast row, icons and animations; a non-empty
				// one must hold at least five entries.
				if (dayForecasts.size() > 0) {

					day1.setText(sthlr.getStringByName(dayForecasts.get(0).getWeekDay().toLowerCase()).toUpperCase());
					day2.setText(sthlr.getStringByName(dayForecasts.get(1).getWeekDay().toLowerCase()).toUpperCase());
					day3.setText(sthlr.getStringByName(dayForecasts.get(2).getWeekDay().toLowerCase()).toUpperCase());
					day4.setText(sthlr.getStringByName(dayForecasts.get(3).getWeekDay().toLowerCase()).toUpperCase());
					day5.setText(sthlr.getStringByName(dayForecasts.get(4).getWeekDay().toLowerCase()).toUpperCase());


					if (pref.getTempFmt() == 1) {
						temp_day1.setText(dayForecasts.get(0).getHighTempC()
								+ "/" + dayForecasts.get(0).getLowTempC() + '\u00b0' + "C");

						temp_day2.setText(dayForecasts.get(1).getHighTempC()
								+ "/" + dayForecasts.get(1).getLowTempC()
								+ '\u00b0' + "C");

						temp_day3.setText(dayForecasts.get(2).getHighTempC()
								+ "/" + dayForecasts.get(2).getLowTempC()
								+ '\u00b0' + "C");

						temp_day4.setText(dayForecasts.get(3).getHighTempC()
								+ "/" + dayForecasts.get(3).getLowTempC()
								+ '\u00b0' + "C");

						temp_day5.setText(dayForecasts.get(4).getHighTempC()
								+ "/" + dayForecasts.get(4).getLowTempC()
								+ '\u00b0' + "C");

					} else {
						temp_day1.setText(dayForecasts.get(0).getHighTempF()
								+ "/" + dayForecasts.get(0).getLowTempF() + '\u00b0' + "F");

						temp_day2.setText(dayForecasts.get(1).getHighTempF()
								+ "/" + dayForecasts.get(1).getLowTempF()
								+ '\u00b0' + "F");

						temp_day3.setText(dayForecasts.get(2).getHighTempF()
								+ "/" + dayForecasts.get(2).getLowTempF()
								+ '\u00b0' + "F");

						temp_day4.setText(dayForecasts.get(3).getHighTempF()
								+ "/" + dayForecasts.get(3).getLowTempF()
								+ '\u00b0' + "F");

						temp_day5.setText(dayForecasts.get(4).getHighTempF()
								+ "/" + dayForecasts.get(4).getLowTempF()
								+ '\u00b0' + "F");
					}

					String realCond1 = WeatherIconMapper.serviceToRealCondition(dayForecasts.get(0).getCondition());
					String realCond2 = WeatherIconMapper.serviceToRealCondition(dayForecasts.get(1).getCondition());
					String realCond3 = WeatherIconMapper.serviceToRealCondition(dayForecasts.get(2).getCondition());
					String realCond4 = WeatherIconMapper.serviceToRealCondition(dayForecasts.get(3).getCondition());
					String realCond5 = WeatherIconMapper.serviceToRealCondition(dayForecasts.get(4).getCondition());

					cond_day1.setText(sthlr.getStringByName(realCond1));
					cond_day2.setText(sthlr.getStringByName(realCond2));
					cond_day3.setText(sthlr.getStringByName(realCond3));
					cond_day4.setText(sthlr.getStringByName(realCond4));
					cond_day5.setText(sthlr.getStringByName(realCond5));

				// Forecast icons use the same coordinates as the current icon but the DAY_FORECAST
				// type.
				int	iconCode1 = wim.getIconID(dayForecasts.get(0)
							.getCondition(),
							point, WeatherIconMapper.WeatherType.DAY_FORECAST,
							pref.getWeatherProvider(), "void", "void", "void",false);
					
					 int	iconCode2 = wim.getIconID(dayForecasts.get(1)
							.getCondition(),
							point, WeatherIconMapper.WeatherType.DAY_FORECAST,
							pref.getWeatherProvider(), "void", "void", "void",false);
					
					 int	iconCode3 = wim.getIconID(dayForecasts
							.get(2).getCondition(), point,
							WeatherIconMapper.WeatherType.DAY_FORECAST, pref.getWeatherProvider(),
							"void", "void", "void",false);
					
					 int	iconCode4 = wim.getIconID(dayForecasts.get(3)
							.getCondition(),
							point, WeatherIconMapper.WeatherType.DAY_FORECAST,
							pref.getWeatherProvider(), "void", "void", "void",false);
					
					 int	iconCode5 = wim.getIconID(dayForecasts
							.get(4).getCondition(), point,
							WeatherIconMapper.WeatherType.DAY_FORECAST, pref.getWeatherProvider(),
							"void", "void", "void",false);
					
					image_day1.setImageResource(iconCode1);
					image_day2.setImageResource(iconCode2);
					image_day3.setImageResource(iconCode3);
					image_day4.setImageResource(iconCode4);
					image_day5.setImageResource(iconCode5);
		
					// Animations need both the user preference and broadcast to be false; because
					// broadcast is static, the most recent newInstance call decides this for every
					// page.
					if (pref.allowAnimation() && !broadcast) {
						icon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale));
						image_day1.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale));
						image_day2.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale));
						image_day3.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale));
						image_day4.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale));
						image_day5.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale));
					}
				}
			}
		} catch (Exception ex) {
			Log.e("fillControls5Day", ex.getMessage(), ex);
		}
	}
	
	
	/**
	 * Does nothing when either argument is null, and sets the clock font on every call. Index 0
	 * uses the device's default time zone. Other locations rebuild a zone from two strings stored
	 * on the current condition, passed to TimezoneHelper as offset and DST values.
	 */
	private void setTime(TextView t, Location l) {
		if (t != null && l != null) {
			Typefaces.setTextViewFont(t, Typefaces.get("Digital_Font.ttf"));
			TimeZone tz = TimeZone.getDefault();
			if (mIndex > 0) {
				String offset = l.getWeatherSet()
						.getCurrentCondition().getHourPrecipitation();
				String dst = l.getWeatherSet()
						.getCurrentCondition().getUviDescription();
				tz = TimezoneHelper.GetTimezoneFromSavedTZ(offset, dst);
			}
			String l_Time = DateServices.GetDefaultTime(pref.removeHourZero(), tz);
			t.setText(l_Time);
		}
	}

	/**
	 * Creates the receiver only once but registers it on every call, and onCreate is the only
	 * caller shown. The receiver listens for minute ticks, manual time changes and time-zone
	 * changes, each of which redraws the local clock. Any exception, such as one from a missing
	 * activity, is swallowed and leaves the clock static.
	 */
	private void updateClock() {
		try {
			if (clockReceiver == null) {
				clockReceiver = new BroadcastReceiver() {

					@Override
					public void onReceive(Context context, Intent intent) {
						try {							
							// Guards against ticks that arrive before onCreateView has run, or
							// after it failed and left view null.
							if(view != null && currLocation != null){
								t = (TextView) view
										.findViewById(R.id.localTime);
								setTime(t, currLocation);
							}
						} catch (Exception ex) {
						}
					}
				};
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.TIME_TICK");
			filter.addAction("android.intent.action.TIME_SET");
			filter.addAction("android.intent.action.TIMEZONE_CHANGED");
			getActivity().registerReceiver(clockReceiver, filter);
		} catch (Exception ex) {
		}
	}

	/**
	 * Unregisters the clock receiver so the activity does not keep it after this fragment ends.
	 * The exception from unregistering a receiver that was never registered, for example when
	 * updateClock failed, is swallowed so super.onDestroy still runs.
	 */
	@Override
	public void onDestroy() {
		try {
			if (clockReceiver != null) {
				getActivity().unregisterReceiver(clockReceiver);
			}
		} catch (Exception ex) {
		}
		super.onDestroy();
	}
}
