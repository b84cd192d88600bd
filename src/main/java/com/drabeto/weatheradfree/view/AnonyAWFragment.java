/*
 * Builds one page of a location's weather from data loaded through AnonyAppDatasource. The layout
 * depends on the spinner index stored in AppSharedPreferences: a current-conditions page with a
 * five-day strip, a ten-day list, an hourly list, or a moon-phase page with a five-day strip.
 * onCreateView loads the location and its day and hour forecasts by the page index kept in mIndex.
 * It then either hands a list to an adapter or calls one of the two fill methods, which look up
 * every widget by id and write text and images into them. The index must survive recreation, so it
 * is written in onSaveInstanceState and read back in onCreate.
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
import com.drabeto.weatheradfree.controller.AnonyAppDatasource;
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
import com.drabeto.weatheradfree.model.DayForecast;
import com.drabeto.weatheradfree.model.HourForecast;
import com.drabeto.weatheradfree.model.Location;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Fragment for one location page; its content is fixed at view creation, so a changed spinner
 * choice only shows once the view is created again.
 */
public class AnonyAWFragment extends Fragment {

    /**
     * Position of the location in the data source; set by newInstance and afterwards only replaced
     * from a saved Bundle.
     */
    private int mIndex;
    /**
     * Bundle key under which mIndex is saved and restored across recreation.
     */
    private static final String KEY_CONTENT = "AnonyAWFragment:Index";
    /**
     * Shared preference holder that supplies the page type, the temperature unit (1 is Celsius)
     * and the removeHourZero flag for time formatting.
     */
    private AppSharedPreferences pref = AppSharedPreferences.getInstance();
    /**
     * Resolves lowercase weekday and condition keys to display strings through getStringByName.
     */
    private StringHandler sthlr = new StringHandler();

    /**
     * Stores the index in a field rather than in fragment arguments, so a framework-recreated
     * instance gets its index only from the Bundle that onSaveInstanceState wrote.
     */
    public static AnonyAWFragment newInstance(int content) {
	AnonyAWFragment awFragment = new AnonyAWFragment();
	awFragment.mIndex = content;
	return awFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// On first creation there is no Bundle, and the value from newInstance stands; after
	// recreation the saved index replaces the default 0.
	if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
	    mIndex = savedInstanceState.getInt(KEY_CONTENT);
	}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	// Pairs with onCreate: without this line a recreated fragment would fall back to index 0 and
	// show the first location.
	outState.putInt(KEY_CONTENT, mIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	super.onCreateView(inflater, container, savedInstanceState);

	View view = null;
	// A new data source is created on each view creation, so the forecasts are read fresh every
	// time the view is rebuilt.
	AnonyAppDatasource anonyDs = new AnonyAppDatasource();

	// The location is dereferenced immediately to fetch its forecasts, so the index must match an
	// existing location before the switch runs.
	Location location = anonyDs.getLocationByIndex(mIndex);
	List<DayForecast> dayForecasts = anonyDs.getDayForecasts(location.getLocationId());
	List<HourForecast> hourForecasts = anonyDs.getHourForecasts(location.getLocationId());

	// Picks the page type from the stored spinner index: 0 current plus five days, 1 ten-day list,
	// 2 hourly list, 3 moon phase.
	switch (pref.getCurrentAnonySpinIndex()) {
	case 0:
	    // With a null root the attach flag has no effect, and inflate returns the new layout
	    // itself, which becomes this fragment's view.
	    view = inflater.inflate(R.layout.weather_view, null, true);
	    fillControls5Day(location, dayForecasts, hourForecasts, view);
	    break;
	case 1:
	    view = inflater.inflate(R.layout.forecast_10_day, null, true);
	    ListView day_forecast_list = (ListView) view.findViewById(R.id.day_forecast_list);
	    // Each list page builds its rows from the adapter and the item layout; no fill method is
	    // called for these cases.
	    DayForecastAdapter day_adapter = new DayForecastAdapter(getActivity(), R.layout.day_forecast_item,
		    dayForecasts);
	    day_forecast_list.setAdapter(day_adapter);
	    break;
	case 2:
	    view = inflater.inflate(R.layout.hourly_weather, null, true);
	    ListView hour_forecast_list = (ListView) view.findViewById(R.id.hour_forecast_list);
	    HourForecastAdapter hour_adapter = new HourForecastAdapter(getActivity(), R.layout.hour_forecast_item,
		    hourForecasts);
	    hour_forecast_list.setAdapter(hour_adapter);
	    break;
	case 3:
	    view = inflater.inflate(R.layout.moon_phase, null, true);
	    fillControlsMoonPhase(location, dayForecasts, view);
	    break;
	}

	// For a spinner index outside 0 to 3 no case matches and null is returned, leaving the
	// fragment without a view.
	return view;

    }

    /**
     * Fills the moon-phase layout with the address, the update time, today's phase, age and
     * illumination, and then phase name, icon and percentage for five forecast days. Any exception
     * is logged and stops filling, so widgets after the failing step keep their inflated content.
     */
    private void fillControlsMoonPhase(Location location, List<DayForecast> dayForecasts, View view) {
	try {
	    ImageView icon = (ImageView) view.findViewById(R.id.moon_icon);
	    ImageView loc_icon = (ImageView) view.findViewById(R.id.my_loc_img);
	    TextView address = (TextView) view.findViewById(R.id.weather_address);
	    TextView moon_phase_name = (TextView) view.findViewById(R.id.moon_phase_name);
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

	    // With a null location every widget keeps its layout default.
	    if (location != null) {
		// hide my location icon
		loc_icon.setVisibility(8);
		// get address
		address.setText(location.getWeatherDetailedAddress());
		// get the weather update dateTime
		Date updateDate = DateServices.getDateFromString(location.getWeatherUpdateDate(), "yyyy/MM/dd HH:mm");
		// The stored update time is parsed with the pattern yyyy/MM/dd HH:mm, then shown as month
		// and day in the device's default zone, followed by the time; both parts honour
		// removeHourZero.
		String _strUpDate = DateServices.GetDateByFormat(updateDate, "MMM dd ", TimeZone.getDefault(),
			pref.removeHourZero())
			+ " " + DateServices.GetDefaultTime(updateDate, pref.removeHourZero());
		dateTime.setText(getString(R.string.strDateCon) + " " + _strUpDate);

		/*
		 * MoonPhase part here:::
		 */

		// set the time zone in the calendar
		TimeZone selectedTZ = TimeZone.getDefault();
		// The strings returned by getHourPrecipitation and getUviDescription are passed as the
		// offset and DST arguments to TimezoneHelper, and the returned zone is used for today's
		// calendar and all five day calendars below.
		String offset = location.getWeatherSet().getCurrentCondition().getHourPrecipitation();
		String dst = location.getWeatherSet().getCurrentCondition().getUviDescription();
		TimeZone tz = TimezoneHelper.GetTimezoneFromSavedTZ(offset, dst);
		// Calendar.getInstance holds the current instant, and setting the location's zone makes
		// today's phase follow that zone's clock rather than the device's.
		Calendar c = Calendar.getInstance();
		c.setTimeZone(tz);
		// create new MoonPhaseHelper for today
		MoonPhaseHelper todaysMoonPhase = new MoonPhaseHelper(c);
		// get phase name
		String phaseName = todaysMoonPhase.getPhaseName();
		// set phase name
		moon_phase_name.setText(phaseName);
		// get phase image res id
		int iconCode = (int) todaysMoonPhase.getIcon();
		// set moon icon
		icon.setImageResource(iconCode);
		// set moon age
		moon_age.setText(todaysMoonPhase.getAge());
		// set iluminated persentage
		percentage.setText(getString(R.string.illumination) + " "
			+ String.valueOf(todaysMoonPhase.getPercetage() + "%"));

		/* get the five days */
		if (dayForecasts.size() > 0) {
		    // set the week day here
		    day1.setText(sthlr.getStringByName(dayForecasts.get(1).getWeekDay().toLowerCase()).toUpperCase());
		    // The moon strip always uses forecast indices 1 to 5, unlike the weather strip, which
		    // shifts by the time of day. Any index beyond the list's end throws, and the catch
		    // handles it.
		    day2.setText(sthlr.getStringByName(dayForecasts.get(2).getWeekDay().toLowerCase()).toUpperCase());
		    day3.setText(sthlr.getStringByName(dayForecasts.get(3).getWeekDay().toLowerCase()).toUpperCase());
		    day4.setText(sthlr.getStringByName(dayForecasts.get(4).getWeekDay().toLowerCase()).toUpperCase());
		    day5.setText(sthlr.getStringByName(dayForecasts.get(5).getWeekDay().toLowerCase()).toUpperCase());
		    /* get the moon phase and icon for five days */
		    // my_location= false, so I begin with day 1
		    Date date1 = DateServices.getDateFromString(dayForecasts.get(1).getDate(), "yyyy-MM-dd");
		    // setTime is given the instant parsed from the yyyy-MM-dd date, and the zone is set
		    // afterwards, so the calendar's fields read that instant in the location's zone before
		    // MoonPhaseHelper uses them.
		    Calendar c_day1 = Calendar.getInstance();
		    c_day1.setTime(date1);
		    c_day1.setTimeZone(tz);
		    MoonPhaseHelper day1MoonPhase = new MoonPhaseHelper(c_day1);
		    String day1PhaseName = day1MoonPhase.getPhaseName();
		    int day1IconCode = (int) day1MoonPhase.getIcon();
		    // The percent sign is appended before String.valueOf runs, so a percentage of 42
		    // becomes the text "42%".
		    String day1Percent = String.valueOf(day1MoonPhase.getPercetage() + "%");
		    image_day1.setImageResource(day1IconCode);
		    precent_day1.setText(day1Percent);
		    phase_day1.setText(day1PhaseName);

		    Date date2 = DateServices.getDateFromString(dayForecasts.get(2).getDate(), "yyyy-MM-dd");
		    Calendar c_day2 = Calendar.getInstance();
		    c_day2.setTime(date2);
		    c_day2.setTimeZone(tz);
		    MoonPhaseHelper day2MoonPhase = new MoonPhaseHelper(c_day2);
		    String day2PhaseName = day2MoonPhase.getPhaseName();
		    int day2IconCode = (int) day2MoonPhase.getIcon();
		    String day2Percent = String.valueOf(day2MoonPhase.getPercetage() + "%");
		    image_day2.setImageResource(day2IconCode);
		    precent_day2.setText(day2Percent);
		    phase_day2.setText(day2PhaseName);

		    Date date3 = DateServices.getDateFromString(dayForecasts.get(3).getDate(), "yyyy-MM-dd");
		    Calendar c_day3 = Calendar.getInstance();
		    c_day3.setTime(date3);
		    c_day3.setTimeZone(tz);
		    MoonPhaseHelper day3MoonPhase = new MoonPhaseHelper(c_day3);
		    String day3PhaseName = day3MoonPhase.getPhaseName();
		    int day3IconCode = (int) day3MoonPhase.getIcon();
		    String day3Percent = String.valueOf(day3MoonPhase.getPercetage() + "%");
		    image_day3.setImageResource(day3IconCode);
		    precent_day3.setText(day3Percent);
		    phase_day3.setText(day3PhaseName);

		    Date date4 = DateServices.getDateFromString(dayForecasts.get(4).getDate(), "yyyy-MM-dd");
		    Calendar c_day4 = Calendar.getInstance();
		    c_day4.setTime(date4);
		    c_day4.setTimeZone(tz);
		    MoonPhaseHelper day4MoonPhase = new MoonPhaseHelper(c_day4);
		    String day4PhaseName = day4MoonPhase.getPhaseName();
		    int day4IconCode = (int) day4MoonPhase.getIcon();
		    String day4Percent = String.valueOf(day4MoonPhase.getPercetage() + "%");
		    image_day4.setImageResource(day4IconCode);
		    precent_day4.setText(day4Percent);
		    phase_day4.setText(day4PhaseName);

		    Date date5 = DateServices.getDateFromString(dayForecasts.get(5).getDate(), "yyyy-MM-dd");
		    Calendar c_day5 = Calendar.getInstance();
		    c_day5.setTime(date5);
		    c_day5.setTimeZone(tz);
		    MoonPhaseHelper day5MoonPhase = new MoonPhaseHelper(c_day5);
		    String day5PhaseName = day5MoonPhase.getPhaseName();
		    int day5IconCode = (int) day5MoonPhase.getIcon();
		    String day5Percent = String.valueOf(day5MoonPhase.getPercetage() + "%");
		    image_day5.setImageResource(day5IconCode);
		    precent_day5.setText(day5Percent);
		    phase_day5.setText(day5PhaseName);
		}

	    }

	} catch (Exception ex) {
	    // The exception message is logged under the method name together with the stack trace.
	    Log.e("fillControlsMoonPhase", ex.getMessage(), ex);
	}
    }

    /**
     * Fills the current-conditions layout with the icon, pressure, address, update time,
     * temperature, feels-like value, the first forecast's Hi/Lo, condition, humidity, wind,
     * sunrise and sunset, then a five-day strip. Exceptions end the filling silently, leaving the
     * remaining widgets as inflated.
     */
    private void fillControls5Day(Location location, List<DayForecast> dayForecasts,
	    List<HourForecast> hourForecasts, View view) {

	try {
	    ImageView icon = (ImageView) view.findViewById(R.id.weather_icon);
	    ImageView loc_icon = (ImageView) view.findViewById(R.id.my_loc_img);
	    TextView address = (TextView) view.findViewById(R.id.weather_address);
	    TextView temp = (TextView) view.findViewById(R.id.temperature);
	    TextView dateTime = (TextView) view.findViewById(R.id.dateTime);
	    TextView txt_hi_lo = (TextView) view.findViewById(R.id.txt_hi_lo);
	    TextView txt_feels_like = (TextView) view.findViewById(R.id.txt_feels_like);
	    TextView cond = (TextView) view.findViewById(R.id.cond);
	    TextView pressure = (TextView) view.findViewById(R.id.pressure);
	    TextView humidityName = (TextView) view.findViewById(R.id.humidityName);
	    TextView humidityValue = (TextView) view.findViewById(R.id.humidityValue);
	    TextView windName = (TextView) view.findViewById(R.id.windName);
	    TextView windValue = (TextView) view.findViewById(R.id.windValue);

	    TextView sunriseName = (TextView) view.findViewById(R.id.sunriseName);
	    TextView sunriseValue = (TextView) view.findViewById(R.id.sunriseValue);
	    TextView sunsetName = (TextView) view.findViewById(R.id.sunsetName);
	    TextView sunsetValue = (TextView) view.findViewById(R.id.sunsetValue);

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

	    // A null location skips all filling; the Hi/Lo inside this block reads dayForecasts.get(0)
	    // before any size check.
	    if (location != null) {
		// hide my location icon
		loc_icon.setVisibility(8);
		// get condition image
		int iconCode = location.getWeatherSet().getCurrentCondition().getImage();

		// get the current pressure
		PressureDisplay pres = new PressureDisplay();
		// The raw pressure goes through PressureDisplay, and the label from resources is put in
		// front with a colon.
		pressure.setText(getString(R.string.pressure) + ": "
			+ pres.getPressureDisplay(location.getWeatherSet().getCurrentCondition().getPressure()));
		// set weather icon here
		icon.setImageResource(iconCode);
		// get address
		address.setText(location.getWeatherDetailedAddress());
		// get the weather update dateTime
		Date updateDate = DateServices.getDateFromString(location.getWeatherUpdateDate(), "yyyy/MM/dd HH:mm");
		// The same update-time formatting as the moon page: parsed as yyyy/MM/dd HH:mm and shown
		// in the device's default zone.
		String _strUpDate = DateServices.GetDateByFormat(updateDate, "MMM dd ", TimeZone.getDefault(),
			pref.removeHourZero())
			+ " " + DateServices.GetDefaultTime(updateDate, pref.removeHourZero());
		dateTime.setText(getString(R.string.strDateCon) + " " + _strUpDate);
		// check for temp unit (1 = Celsius)
		if (pref.getTempFmt() == 1) {
		    // get the current temp from the current location
		    temp.setText(String.valueOf(location.getWeatherSet().getCurrentCondition().getTempC()) + '\u00B0'
			    + "C");
		    // get feels like temp
		    txt_feels_like.setText(getString(R.string.feel_like) + " "
			    + String.valueOf(location.getWeatherSet().getCurrentCondition().getFeelsLikeC()) + '\u00B0'
			    + "C");
		    // get the first days Hi/Lo
		    txt_hi_lo.setText(dayForecasts.get(0).getHighTempC() + "/" + dayForecasts.get(0).getLowTempC()
			    + '\u00B0' + "C");

		} else {
		    // get the current temp from the current location
		    temp.setText(String.valueOf(location.getWeatherSet().getCurrentCondition().getTempF()) + '\u00B0'
			    + "F");
		    // get feels like temp
		    txt_feels_like.setText(getString(R.string.feel_like) + " "
			    + String.valueOf(location.getWeatherSet().getCurrentCondition().getFeelsLikeF()) + '\u00B0'
			    + "F");
		    // get the first days Hi/Lo
		    txt_hi_lo.setText(dayForecasts.get(0).getHighTempF() + "/" + dayForecasts.get(0).getLowTempF()
			    + '\u00B0' + "F");
		}
		// get the condition text
		String realCond = WeatherIconMapper.serviceToRealCondition(location.getWeatherSet()
			.getCurrentCondition().getCondition());
		// The service condition is mapped by WeatherIconMapper to a key, and the key is resolved
		// to a display string; the same two steps are used for each strip day below.
		cond.setText(sthlr.getStringByName(realCond));

		// get the humidity
		String humi = location.getWeatherSet().getCurrentCondition().getHumi();
		// The humidity value is shown as stored, and only the label is built here, with a trailing
		// colon and space.
		String humiName = getString(R.string.humidity) + ": ";

		// get wind
		String localWind = "";
		// The wind label has no trailing space; the value gets a leading space instead, and it
		// stays empty when the condition has no wind.
		String _windName = getString(R.string.wind) + ":";
		WindDisplay wd = new WindDisplay();
		if (location.getWeatherSet().getCurrentCondition().getWind() != null) {
		    localWind = " " + wd.getWindDisplay(location.getWeatherSet().getCurrentCondition().getWind());
		}
		// get sunrise & sunset values
		String sunrise = location.getWeatherSet().getCurrentCondition().getSunrise();
		String _sunriseName = getString(R.string.sunrise) + ": ";
		String sunset = location.getWeatherSet().getCurrentCondition().getSunset();
		String _sunsetName = getString(R.string.sunset) + ":";
		// Sunrise and sunset are reduced by DateServices.getTimeFromString with the separator "T".
		// Sunset gets a leading space because its label has no trailing space, while the sunrise
		// label already ends in one.
		sunrise = DateServices.getTimeFromString(sunrise, "T");
		sunset = " " + DateServices.getTimeFromString(sunset, "T");
		// For right-to-left layouts the label and value TextViews swap roles, and each text is
		// prefixed with U+200F, the Unicode right-to-left mark, so the label and value keep their
		// reading order inside the mirrored row.
		if (AppUtil.isRTL()) {
		    windValue.setText("\u200f" + _windName);
		    windName.setText("\u200f" + localWind);
		    humidityValue.setText("\u200f" + humiName);
		    humidityName.setText("\u200f" + humi);
		    sunriseValue.setText("\u200f" + _sunriseName);
		    sunriseName.setText("\u200f" + sunrise);
		    sunsetValue.setText("\u200f" + _sunsetName);
		    sunsetName.setText("\u200f" + sunset);
		} else {
		    // Left-to-right: each Name view gets its label and each Value view gets its value.
		    windName.setText(_windName);
		    windValue.setText(localWind);
		    humidityName.setText(humiName);
		    humidityValue.setText(humi);
		    sunriseValue.setText(sunrise);
		    sunriseName.setText(_sunriseName);
		    sunsetValue.setText(sunset);
		    sunsetName.setText(_sunsetName);
		}
		/*
		 * get the five days images and cond.
		 */

		// set the time zone in the calendar
		TimeZone selectedTZ = TimeZone.getDefault();
		// The location's zone comes from the same two stored strings as on the moon page, so the
		// noon test below uses the location's clock, not the device's.
		String offset = location.getWeatherSet().getCurrentCondition().getHourPrecipitation();
		String dst = location.getWeatherSet().getCurrentCondition().getUviDescription();
		TimeZone tz = TimezoneHelper.GetTimezoneFromSavedTZ(offset, dst);
		Calendar c = Calendar.getInstance();
		c.setTimeZone(tz);
		// diff shifts which forecast entries fill the five slots; slot n reads index n minus diff.
		int diff = 1;

		// this code to check if the current date come before or after noon
		// if after noon ,the first day will be tomorrow else
		// if before noon the first day will be today
		if (c.get(Calendar.HOUR_OF_DAY) >= 12) {
		    // At 14:00 local time, diff is 0 and the slots show indices 1 to 5. At 09:00, diff is
		    // 1 and they show indices 0 to 4, so today is still listed in the morning.
		    diff = 0;
		} else {
		    diff = 1;
		}
		// The guard only rules out an empty list; up to six entries may be read, and a shorter
		// list throws into the silent catch partway through the strip.
		if (dayForecasts.size() > 0) {
		    /* get the five days */
		    // set the week day here
		    day1.setText(sthlr.getStringByName(dayForecasts.get(1 - diff).getWeekDay().toLowerCase())
			    .toUpperCase());
		    day2.setText(sthlr.getStringByName(dayForecasts.get(2 - diff).getWeekDay().toLowerCase())
			    .toUpperCase());
		    day3.setText(sthlr.getStringByName(dayForecasts.get(3 - diff).getWeekDay().toLowerCase())
			    .toUpperCase());
		    day4.setText(sthlr.getStringByName(dayForecasts.get(4 - diff).getWeekDay().toLowerCase())
			    .toUpperCase());
		    day5.setText(sthlr.getStringByName(dayForecasts.get(5 - diff).getWeekDay().toLowerCase())
			    .toUpperCase());
		    /* get the five days images */
		    image_day1.setImageResource(dayForecasts.get(1 - diff).getImagecode());
		    // Each day's image code is used directly as a drawable resource id.
		    image_day2.setImageResource(dayForecasts.get(2 - diff).getImagecode());
		    image_day3.setImageResource(dayForecasts.get(3 - diff).getImagecode());
		    image_day4.setImageResource(dayForecasts.get(4 - diff).getImagecode());
		    image_day5.setImageResource(dayForecasts.get(5 - diff).getImagecode());
		    /* get the five days temperatures */
		    if (pref.getTempFmt() == 1) {
			// Each slot shows high, slash, low and one unit suffix; for example, a high of 30 and
			// a low of 21 give "30/21°C". The unit depends on the same getTempFmt test as the
			// current temperature.
			temp_day1.setText(dayForecasts.get(1 - diff).getHighTempC() + "/"
				+ dayForecasts.get(1 - diff).getLowTempC() + '\u00B0' + "C");
			temp_day2.setText(dayForecasts.get(2 - diff).getHighTempC() + "/"
				+ dayForecasts.get(2 - diff).getLowTempC() + '\u00B0' + "C");
			temp_day3.setText(dayForecasts.get(3 - diff).getHighTempC() + "/"
				+ dayForecasts.get(3 - diff).getLowTempC() + '\u00B0' + "C");
			temp_day4.setText(dayForecasts.get(4 - diff).getHighTempC() + "/"
				+ dayForecasts.get(4 - diff).getLowTempC() + '\u00B0' + "C");
			temp_day5.setText(dayForecasts.get(5 - diff).getHighTempC() + "/"
				+ dayForecasts.get(5 - diff).getLowTempC() + '\u00B0' + "C");
		    } else {
			temp_day1.setText(dayForecasts.get(1 - diff).getHighTempF() + "/"
				+ dayForecasts.get(1 - diff).getLowTempF() + '\u00B0' + "F");
			temp_day2.setText(dayForecasts.get(2 - diff).getHighTempF() + "/"
				+ dayForecasts.get(2 - diff).getLowTempF() + '\u00B0' + "F");
			temp_day3.setText(dayForecasts.get(3 - diff).getHighTempF() + "/"
				+ dayForecasts.get(3 - diff).getLowTempF() + '\u00B0' + "F");
			temp_day4.setText(dayForecasts.get(4 - diff).getHighTempF() + "/"
				+ dayForecasts.get(4 - diff).getLowTempF() + '\u00B0' + "F");
			temp_day5.setText(dayForecasts.get(5 - diff).getHighTempF() + "/"
				+ dayForecasts.get(5 - diff).getLowTempF() + '\u00B0' + "F");
		    }
		    /* get the five days condition */
		    String realCond1 = WeatherIconMapper.serviceToRealCondition(dayForecasts.get(1 - diff)
			    .getCondition());
		    // All five conditions are mapped before any is set, so an exception in mapping leaves
		    // every strip condition at its layout default.
		    String realCond2 = WeatherIconMapper.serviceToRealCondition(dayForecasts.get(2 - diff)
			    .getCondition());
		    String realCond3 = WeatherIconMapper.serviceToRealCondition(dayForecasts.get(3 - diff)
			    .getCondition());
		    String realCond4 = WeatherIconMapper.serviceToRealCondition(dayForecasts.get(4 - diff)
			    .getCondition());
		    String realCond5 = WeatherIconMapper.serviceToRealCondition(dayForecasts.get(5 - diff)
			    .getCondition());
		    // set conditions here
		    cond_day1.setText(sthlr.getStringByName(realCond1));
		    // Each mapped key is resolved through StringHandler in the same way as the current
		    // condition.
		    cond_day2.setText(sthlr.getStringByName(realCond2));
		    cond_day3.setText(sthlr.getStringByName(realCond3));
		    cond_day4.setText(sthlr.getStringByName(realCond4));
		    cond_day5.setText(sthlr.getStringByName(realCond5));
		}

	    }

	} catch (Exception ex) {
	}

    }
}
