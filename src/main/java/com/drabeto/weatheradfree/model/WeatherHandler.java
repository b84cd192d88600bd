/*
 * SAX handler that turns a weather XML feed into a WeatherSet holding current conditions, daily
 * forecasts and hourly forecasts. startDocument creates the icon mapper, the preferences and the
 * set when they are missing. startElement then fills the set from the attributes of the weather,
 * current, forecast and intraday elements, and endElement stops all processing once the first
 * weather element closes. Temperatures arrive in Fahrenheit and are stored both as given and
 * converted to Celsius. The point's coordinates, name and timezone offsets come from the feed, or
 * from a timezone lookup when the feed has none. After parsing, callers read the result through
 * getWeatherSet and the point, which may have been created here, through getPoint.
 */
package com.drabeto.weatheradfree.model;

import com.drabeto.weatheradfree.controller.AppSharedPreferences;
import com.drabeto.weatheradfree.controller.DateServices;
import com.drabeto.weatheradfree.controller.TimezoneHelper;
import com.drabeto.weatheradfree.controller.TimezoneReader;
import com.drabeto.weatheradfree.controller.WeatherIconMapper;
import com.drabeto.weatheradfree.controller.WeatherUtils;
import com.drabeto.weatheradfree.controller.WindDisplay;

import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherHandler extends DefaultHandler {
	
	private WeatherSet weatherSet;
	// Privatae helper variables
	private boolean firstCity = true;
	private boolean defaultLocation = false;
	private AWGeoPoint point;
	private WeatherIconMapper wim;
	private AppSharedPreferences pref;
	//calculare Feels Like
	int tempFahrenheit = 0;
	/**
	 * Inputs to WeatherUtils.feelsLike, taken from the current element. strF, strH and strW keep
	 * the raw text so that the empty checks can decide whether a computed feels-like value
	 * replaces the server's.
	 */
	float windSpeed = 0.0f;
	float humidity = 0.0f;
	int feelsLikeTemp = 0;
	String strF="",strH="",strW="";
	
	
	/**
	 * p may be null, in which case the first weather element supplies the coordinates.
	 * isDefaultLoc chooses the device timezone over the feed's timezone.
	 */
	public WeatherHandler(AWGeoPoint p, final boolean isDefaultLoc) {
		this.point = p;
		this.defaultLocation = isDefaultLoc; 
	}
	
	public WeatherSet getWeatherSet() {
		return this.weatherSet;
	}

	public AWGeoPoint getPoint() {
		return point;
	}
	
	/**
	 * Each collaborator is created only when it is null, so a handler used for a second parse
	 * keeps adding to the same WeatherSet. pref must be available, since every element branch
	 * reads the weather provider from it.
	 */
	@Override
	public void startDocument() throws SAXException {
		if (wim == null)
			wim = new WeatherIconMapper();
		// get shared preferences instance
		if (pref == null)
		pref = AppSharedPreferences.getInstance();
		// build weather data set
		if (weatherSet == null)
		weatherSet = new WeatherSet();
	}
	
	@Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}
	/**
	 * Each branch expects its attributes to be present. getValue returns null for an absent
	 * attribute, and the trim, equals and parse calls would then throw.
	 */
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		/*
		 * Only the first <weather> element of the feed is processed.
		 */
		if (firstCity){
		if (localName.equals("weather")) {
			// Check id point is null
			if (point==null) {
				// Coordinates come from the feed only when no point was given, and they are stored
				// as the attribute strings.
				point = new AWGeoPoint();
				point.setLatitude(atts.getValue("lat"));
				point.setLongitude(atts.getValue("long"));
			}
			// Check if point has location's name
			if (point.getLocation()==null || point.getLocation().equals("")) {
				// An empty name counts as missing too, so the feed's short and full names replace
				// it.
				point.setLocation(atts.getValue("weatherlocationname"));
				point.setDetailedAddress(atts.getValue("weatherfullname"));
			}
			if (defaultLocation) {
				// default location: use the device's timezone offsets
				TimeZone tz = TimeZone.getDefault();
				// The device's raw offset and DST saving, both in milliseconds, are divided by
				// TimezoneHelper.HOUR_MIL_FACTOR. The results are stored through
				// setHourPrecipitation and setUviDescription.
				weatherSet.getCurrentCondition().setHourPrecipitation(String.valueOf(tz.getRawOffset()/TimezoneHelper.HOUR_MIL_FACTOR));
				weatherSet.getCurrentCondition().setUviDescription(String.valueOf(tz.getDSTSavings()/TimezoneHelper.HOUR_MIL_FACTOR));
			} else {
				// use the feed's timezone, or look it up by the point when missing
				String _tz = atts.getValue("timezone");
				// A blank or absent timezone triggers a lookup by point. If that lookup returns
				// null, neither offset is set.
				if ((_tz==null) || (_tz.trim().equals(""))) {
					TimezoneReader tr = new TimezoneReader();
					AWTimezone tz = tr.GetTimezoneByPoint(point);
					if (tz!=null) {
						// The looked-up values are stored exactly as returned, without the
						// division by HOUR_MIL_FACTOR used in the other branches.
						weatherSet.getCurrentCondition().setHourPrecipitation(String.valueOf(tz.getRawOffset()));
						weatherSet.getCurrentCondition().setUviDescription(String.valueOf(tz.getDstOffset()));
					}
					
				} else {
					// The value is multiplied and then divided by the factor as a float, which
					// keeps fractional hours. For example, "5.5" is stored as "5.5", and an
					// unparsable "abc" as "0.0". The DST value is always "0" in this branch.
					float ofst = 0;
					try {
						ofst = Float.parseFloat(_tz)*TimezoneHelper.HOUR_MIL_FACTOR;
					} catch (NumberFormatException e) {
						// unparsable offset stays 0
					}
					weatherSet.getCurrentCondition().setHourPrecipitation(String.valueOf((ofst)/TimezoneHelper.HOUR_MIL_FACTOR));
					weatherSet.getCurrentCondition().setUviDescription("0");
				}
			}							
			
		} else if (localName.equals("current")) {
			
			//feelsLike
			if (!atts.getValue("feelslike").trim().equals("")) {
				int feelsLike = Integer.parseInt(atts.getValue("feelslike"));
				weatherSet.getCurrentCondition().setFeelsLikeF(atts.getValue("feelslike"));
				weatherSet.getCurrentCondition().setFeelsLikeC(String.valueOf(WeatherUtils.fahrenheitToCelsius(feelsLike)));
			} else {
				weatherSet.getCurrentCondition().setFeelsLikeF("");
				weatherSet.getCurrentCondition().setFeelsLikeC("");
			}			
			
			//humidity
			strH=atts.getValue("humidity").trim();
			// A blank humidity leaves the field at its earlier value, while Humi is set to just
			// "%".
			if (!strH.trim().equals("")) {
				humidity = Float.parseFloat(strH);
			}
			weatherSet.getCurrentCondition().setHumi(strH+"%");
			
			//skycode
			weatherSet.getCurrentCondition().setSkycode(atts.getValue("skycode"));
			
			//sunrise
			weatherSet.getCurrentCondition().setSunrise(atts.getValue("sunrise"));
			//sunset
			weatherSet.getCurrentCondition().setSunset(atts.getValue("sunset"));
			
			//temperature
			strF=atts.getValue("temperature").trim();
			if (!strF.trim().equals("")) {
				tempFahrenheit = Integer.parseInt(strF);
				// Below 23°F, six skycodes are swapped, for example 11 becomes 13 and 39 becomes
				// 41. None of the new codes matches a later test, so each code changes at most
				// once. This runs before the condition mapping, so the mapped condition sees the
				// swapped code.
				if (tempFahrenheit<23) {
						if (weatherSet.getCurrentCondition().getSkycode().equals("10")) weatherSet.getCurrentCondition().setSkycode("14");
						if (weatherSet.getCurrentCondition().getSkycode().equals("11")) weatherSet.getCurrentCondition().setSkycode("13");
						if (weatherSet.getCurrentCondition().getSkycode().equals("12")) weatherSet.getCurrentCondition().setSkycode("14");
						if (weatherSet.getCurrentCondition().getSkycode().equals("40")) weatherSet.getCurrentCondition().setSkycode("14");
						if (weatherSet.getCurrentCondition().getSkycode().equals("39")) weatherSet.getCurrentCondition().setSkycode("41");
						if (weatherSet.getCurrentCondition().getSkycode().equals("45")) weatherSet.getCurrentCondition().setSkycode("46");
				}
				weatherSet.getCurrentCondition().setTempF(strF);
				weatherSet.getCurrentCondition().setTempC(String.valueOf(WeatherUtils.fahrenheitToCelsius(tempFahrenheit)));
			} else {
				weatherSet.getCurrentCondition().setTempF("");
				weatherSet.getCurrentCondition().setTempC("");
			}
			
			//uvi
			weatherSet.getCurrentCondition().setUvi(atts.getValue("uvi"));
			// wind speed, used for the feels-like temperature
			strW = atts.getValue("winddisplay");
			// The result must be either empty or an integer string, because parseInt reads it.
			String sp = WindDisplay.getWindSpeed(strW);
			
			if (!sp.equals("")) {
				windSpeed = Integer.parseInt(sp);
			}
			//Only if current and all parameters , feelslike is update, otherwise returns feelslike from server
			if (!sp.equals("") && !strF.equals("") && !strH.equals("")) {
					feelsLikeTemp = WeatherUtils.feelsLike(tempFahrenheit, windSpeed, humidity);
					weatherSet.getCurrentCondition().setFeelsLikeF(String.valueOf(feelsLikeTemp));
					weatherSet.getCurrentCondition().setFeelsLikeC(String.valueOf(WeatherUtils.fahrenheitToCelsius(feelsLikeTemp)));
			}    
				weatherSet.getCurrentCondition().setWind(strW);
				
				//precipitations
				weatherSet.getCurrentCondition().setAccumulatedPrecipitation(atts.getValue("dewpoint"));
				//pressure
				weatherSet.getCurrentCondition().setPressure(atts.getValue("pressure"));
				//visibility
				weatherSet.getCurrentCondition().setVisibility(atts.getValue("visibility"));
				//Map skycode to condition
				String serviceCond = WeatherIconMapper.skyCodeToCondition(weatherSet.getCurrentCondition().getSkycode(),pref.getWeatherProvider());
				weatherSet.getCurrentCondition().setCondition(serviceCond);
				//Get icon for current condition
				int iconCode=wim.getIconID(serviceCond, point, WeatherIconMapper.WeatherType.CURRENT, pref.getWeatherProvider(),"void","void","void",false);
				weatherSet.getCurrentCondition().setImage(iconCode);
			
		
			// forecast
		} else if (localName.equals("forecast")) {
			// test if this forecast data is valid
			if (atts.getValue("high").trim().equals("") && atts.getValue("low").trim().equals("") ) return;
			// data valid
			weatherSet.getDayForecast().add(new DayForecast());
			//Date
			weatherSet.getLastDayForecast().setDate(atts.getValue("date"));
			//high
			if (!atts.getValue("high").trim().equals("")) {
				int f_h = Integer.parseInt(atts.getValue("high"));
				weatherSet.getLastDayForecast().setHighTempF(atts.getValue("high"));
				weatherSet.getLastDayForecast().setHighTempC(String.valueOf(WeatherUtils.fahrenheitToCelsius(f_h)));
			} else {
				weatherSet.getLastDayForecast().setHighTempF("");
				weatherSet.getLastDayForecast().setHighTempC("");
			}
			//humidity day
			weatherSet.getLastDayForecast().setHumidityDay(atts.getValue("humidityday")+"%");
			//low temperature
			if (!atts.getValue("low").trim().equals("")) {
				int f_l = Integer.parseInt(atts.getValue("low"));
				weatherSet.getLastDayForecast().setLowTempF(atts.getValue("low"));
				weatherSet.getLastDayForecast().setLowTempC(String.valueOf(WeatherUtils.fahrenheitToCelsius(f_l)));
			} else {
				weatherSet.getLastDayForecast().setLowTempF("");
				weatherSet.getLastDayForecast().setLowTempC("");
			}
			//precipitations
			weatherSet.getLastDayForecast().setPrecipDay(atts.getValue("precip_day"));
			weatherSet.getLastDayForecast().setPrecipNight(atts.getValue("precip_night"));
			//skycode
			weatherSet.getLastDayForecast().setSkycodeday(atts.getValue("skycodeday"));
			//sunrise
			weatherSet.getLastDayForecast().setSunrise(atts.getValue("sunrise"));
			//sunset
			weatherSet.getLastDayForecast().setSunset(atts.getValue("sunset"));
			//uvi
			weatherSet.getLastDayForecast().setUvi(atts.getValue("uvi"));
			weatherSet.getLastDayForecast().setWindtextDay(atts.getValue("windtextday"));
			//Get day of the week from date
			String day = DateServices.getDayOfWeek(atts.getValue("date"), "yyyy-MM-dd");
			weatherSet.getLastDayForecast().setWeekDay(day);
			
			//Map skycode to condition
			String serviceCond = WeatherIconMapper.skyCodeToCondition(weatherSet.getLastDayForecast().getSkycodeday(),pref.getWeatherProvider());
			weatherSet.getLastDayForecast().setCondition(serviceCond);
			//Get icon for forecast condition
			int iconCode=wim.getIconID(serviceCond, point, WeatherIconMapper.WeatherType.DAY_FORECAST, pref.getWeatherProvider(),"void","void","void",false);
			weatherSet.getLastDayForecast().setImagecode(iconCode);		
			
		//intraday
		} else if (localName.equals("intraday")) {
			// As with the daily forecasts, a new HourForecast is appended first and every setter
			// below writes to the last entry. Unlike forecast elements, no intraday element is
			// ever skipped.
			weatherSet.getHourForecast().add(new HourForecast());
			//feelsLike
			if (!atts.getValue("feelslike").trim().equals("")) {
				int feelsLike = Integer.parseInt(atts.getValue("feelslike"));
				weatherSet.getLastHourForecast().setFeelsLikeF(atts.getValue("feelslike"));
				weatherSet.getLastHourForecast().setFeelsLikeC(String.valueOf(WeatherUtils.fahrenheitToCelsius(feelsLike)));
			} else {
				weatherSet.getLastHourForecast().setFeelsLikeF("");
				weatherSet.getLastHourForecast().setFeelsLikeC("");
			}			
					
			//humidity
			weatherSet.getLastHourForecast().setHumi(atts.getValue("humidity")+"%");
			//hour
			weatherSet.getLastHourForecast().setLocDatetime(atts.getValue("locdatetime"));
			//precip
			weatherSet.getLastHourForecast().setPrecip(atts.getValue("precip"));
			//skycode
			weatherSet.getLastHourForecast().setSkycode(atts.getValue("skycode"));
			//temperature
			if (!atts.getValue("temp").trim().equals("")) {
				int tempValue = Integer.parseInt(atts.getValue("temp"));
				// This is the same cold-weather skycode swap as for current conditions, applied to
				// this hour before its condition is mapped.
				if (tempValue<23) {
						if (weatherSet.getLastHourForecast().getSkycode().equals("10")) weatherSet.getLastHourForecast().setSkycode("14");
						if (weatherSet.getLastHourForecast().getSkycode().equals("11")) weatherSet.getLastHourForecast().setSkycode("13");
						if (weatherSet.getLastHourForecast().getSkycode().equals("12")) weatherSet.getLastHourForecast().setSkycode("14");
						if (weatherSet.getLastHourForecast().getSkycode().equals("40")) weatherSet.getLastHourForecast().setSkycode("14");
						if (weatherSet.getLastHourForecast().getSkycode().equals("39")) weatherSet.getLastHourForecast().setSkycode("41");
						if (weatherSet.getLastHourForecast().getSkycode().equals("45")) weatherSet.getLastHourForecast().setSkycode("46");
				}
				weatherSet.getLastHourForecast().setTempF(atts.getValue("temp"));
				weatherSet.getLastHourForecast().setTempC(String.valueOf(WeatherUtils.fahrenheitToCelsius(tempValue)));
			} else {
				weatherSet.getLastHourForecast().setTempF("");
				weatherSet.getLastHourForecast().setTempC("");
			}
			//uvi
			weatherSet.getLastHourForecast().setUvi(atts.getValue("uvi"));
			//wind
			weatherSet.getLastHourForecast().setWind(atts.getValue("windtext"));
			//Map skycode to condition
			String serviceCond = WeatherIconMapper.skyCodeToCondition(weatherSet.getLastHourForecast().getSkycode(),pref.getWeatherProvider());
			weatherSet.getLastHourForecast().setCondition(serviceCond);
			//Get icon for hour forecast condition
			int iconCode=wim.getIconID(serviceCond, point, WeatherIconMapper.WeatherType.HOUR_FORECAST, pref.getWeatherProvider(),"void","void","void",false);
			weatherSet.getLastHourForecast().setImagecode(iconCode);
		}
		}
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// Closing the first weather element clears firstCity, so any later cities in the feed are
		// ignored entirely.
		if (localName.equals("weather")) firstCity=false;
	
	}
	
	/**
	 * All data comes from attributes, so element text is ignored.
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
	}
}
