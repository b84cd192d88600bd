/*
 * Parses a current-conditions XML document with SAX and fills one CurrentCondition, plus today's
 * low and high. Only elements before the first "current" end tag are read, because firstCity turns
 * off everything after it. Temperature and wind speed are kept in fields between callbacks. The
 * feels-like value and the wind text therefore depend on temperature and speed arriving before
 * humidity and direction. When no point was passed in, the document's city, coordinates and
 * country fill a fresh AWGeoPoint, which is then used for the sunrise, sunset and icon lookups.
 */
package com.drabeto.weatheradfree.model;

import com.drabeto.weatheradfree.controller.AppSharedPreferences;
import com.drabeto.weatheradfree.controller.DateServices;
import com.drabeto.weatheradfree.controller.DayNightServices;
import com.drabeto.weatheradfree.controller.TimezoneReader;
import com.drabeto.weatheradfree.controller.WeatherIconMapper;
import com.drabeto.weatheradfree.controller.WeatherUtils;

import java.util.Date;
import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OWMCurrentWeatherHandler extends DefaultHandler {

	/**
	 * Created on the first startDocument and kept, so reusing this handler for another parse
	 * writes into the same object.
	 */
	private CurrentCondition currentCondition;
	private AWGeoPoint point;
	private AppSharedPreferences pref;
	/**
	 * Current temperature in Fahrenheit; it stays 0 until a temperature value is parsed, and that
	 * 0 is what feelsLike receives if humidity comes first.
	 */
	float tempF =0;
	float windSpeed=0;
	float humidity =0;
	int feelsLike=0;
	String strF ="";
	/**
	 * Milliseconds in an hour, used to turn TimeZone offsets into whole hours.
	 */
	private static int HOUR_FACTOR=3600000;
	String strW ="";
	String skyCode="";
	String low="";
	String high="";
	String tempUnit="";
	/**
	 * True when the caller had no point, so the document's city, coord and country are written
	 * into a new one.
	 */
	boolean noPoint=false;
	boolean isCountry=false;
	/**
	 * Cleared when the first "current" element closes; every later start tag is ignored.
	 */
	boolean firstCity= true;
	boolean defaultLocation=false;
	private WeatherIconMapper wim = new WeatherIconMapper();

	public OWMCurrentWeatherHandler(AWGeoPoint geoPoint, boolean defaultLoc) {
		// With no point given, an empty AWGeoPoint is created so the parsed location has somewhere
		// to go.
		if (geoPoint==null)
		{
			noPoint=true;
			point = new AWGeoPoint();
		}else
		{
			point = geoPoint;
			noPoint=false;
		}
		defaultLocation= defaultLoc;
	}

	public AWGeoPoint getPoint() {
		return point;
	}

	public CurrentCondition getCurrentCondition() {
		return currentCondition;
	}
	
	/**
	 * Rounded Fahrenheit minimum from the temperature element, or "" if none was parsed.
	 */
	public String Low(){
		return low;
	}
	
	public String High(){
		return high;
	}

	@Override
	public void startDocument() throws SAXException {

		if (currentCondition == null)
			currentCondition = new CurrentCondition();

		// The weather element reads the provider from pref, so it must be loaded here before any
		// startElement runs.
		if (pref == null)
			pref = AppSharedPreferences.getInstance();
	}

	@Override
	public void endDocument() throws SAXException 
	{

	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException 
	{
		if (firstCity)
		{
			if (localName.equals("city"))
			{
				if (noPoint)
					point.setLocation(atts.getValue("name"));
			}
			
			if (localName.equals("coord"))
			{
				if (noPoint)
				{
					point.setLatitude(atts.getValue("lat"));
					point.setLongitude(atts.getValue("lon"));
				}
			}
			
			if(localName.equals("country"))
			{
				isCountry=true;
			}
			
			if (localName.equals("temperature")) 
			{
				tempUnit= atts.getValue("unit");
				// atts.getValue returns null for a missing attribute, so the temperature element
				// must carry value, min and max or trim throws.
				if (!atts.getValue("value").trim().equals(""))
				{
					strF = atts.getValue("value");
					// A reading counts as Kelvin when the unit says so or when it exceeds 160. For
					// example, 293.15 with any unit goes through kelvinToFahrenheit, while 75 is
					// used as Fahrenheit unchanged.
					if ((tempUnit !=null && tempUnit.equalsIgnoreCase("kelvin")) || (Float.parseFloat(strF)>160))
						tempF = WeatherUtils.kelvinToFahrenheit(Float.parseFloat(strF));
					else
						tempF=Float.parseFloat(strF);
					// Celsius is derived from the rounded Fahrenheit, not from the raw reading.
					currentCondition.setTempF(String.valueOf(Math.round(tempF)));
					currentCondition.setTempC(String.valueOf(WeatherUtils.fahrenheitToCelsius(Math.round(tempF))));
				}else
				{
					currentCondition.setTempF("");
					currentCondition.setTempC("");
				}
				
				if (!atts.getValue("min").trim().equals(""))
				{
					if ((tempUnit !=null && tempUnit.equalsIgnoreCase("kelvin")) || (Float.parseFloat(atts.getValue("min"))>160))
						low=String.valueOf(Math.round(WeatherUtils.kelvinToFahrenheit(Float.parseFloat(atts.getValue("min")))));
					else
						low=String.valueOf(Math.round(Float.parseFloat(atts.getValue("min"))));
				}
				
				if (!atts.getValue("max").trim().equals(""))
				{
					if ((tempUnit !=null && tempUnit.equalsIgnoreCase("kelvin")) || (Float.parseFloat(atts.getValue("max"))>160))
						high=String.valueOf(Math.round(WeatherUtils.kelvinToFahrenheit(Float.parseFloat(atts.getValue("max")))));
					else
						high=String.valueOf(Math.round(Float.parseFloat(atts.getValue("max"))));
				}

			}

			if (localName.equals("speed")) 
			{
				// If the speed is empty, windSpeed keeps its earlier value and feels-like falls
				// back to the plain temperature, or to "" if no temperature was read.
				if (!atts.getValue("value").trim().equals(""))
				{
					strW = atts.getValue("value");
					windSpeed= Float.parseFloat(strW);
				}else
				{
					if (!strF.trim().equals("")) {
						currentCondition.setFeelsLikeF(String.valueOf(Math.round(tempF))) ;
						currentCondition.setFeelsLikeC(String.valueOf(WeatherUtils.fahrenheitToCelsius(Math.round(tempF)))) ;
					} else{
						currentCondition.setFeelsLikeF("");
						currentCondition.setFeelsLikeC("");
					}
				}
			}

			if (localName.equals("direction")) 
			{
				// Wind text is written only after a non-empty speed; the speed is rounded and
				// followed by the direction code.
				if (!strW.equals("")) 
					currentCondition.setWind(String.valueOf(Math.round(windSpeed))+" mph " + atts.getValue("code"));
			}

			if (localName.equals("humidity")) 
			{
				currentCondition.setHumi(atts.getValue("value") + " " + atts.getValue("unit"));
				
				// Humidity must be numeric, or Float.parseFloat throws. The feels-like set here
				// replaces anything the speed element wrote and uses whatever tempF and windSpeed
				// hold at this point.
				humidity = Float.parseFloat(atts.getValue("value"));
				feelsLike=WeatherUtils.feelsLike(tempF, windSpeed, humidity);
				
				currentCondition.setFeelsLikeF(String.valueOf(feelsLike));
				currentCondition.setFeelsLikeC(String.valueOf(WeatherUtils.fahrenheitToCelsius(feelsLike))) ;
			}
			
			if (localName.equals("sun")) {
				String offset = null;
				// the default location uses the device timezone, other points look theirs up
				if (defaultLocation) {

					// Raw offset and DST savings are each cut to whole hours by integer division
					// before summing, so a 19800000 ms raw offset gives 5. The raw hours and DST
					// hours are stored in the hour-precipitation and UVI-description fields.
					TimeZone tz = TimeZone.getDefault();
					currentCondition.setHourPrecipitation(String.valueOf(tz.getRawOffset()
							/ HOUR_FACTOR));
					currentCondition.setUviDescription(String.valueOf(tz.getDSTSavings()
							/ HOUR_FACTOR));
					offset = String.valueOf(tz.getRawOffset() / HOUR_FACTOR
							+ tz.getDSTSavings() / HOUR_FACTOR);

				} else {
					TimezoneReader tr = new TimezoneReader();
					// If the lookup returns null, offset stays null and sunrise and sunset are
					// left unset; the AWTimezone offsets are summed as they are.
					AWTimezone tz = tr.GetTimezoneByPoint(point);
					if (tz != null) {
						offset = String.valueOf(tz.getRawOffset()+ tz.getDstOffset());
						currentCondition.setHourPrecipitation(String.valueOf(tz.getRawOffset()));
						currentCondition.setUviDescription(String.valueOf(tz.getDstOffset()));
					}
				}

				DayNightServices dns = new DayNightServices();
				if (offset != null) {
				// Sunrise and sunset are computed for the current date at the point, with "T" in
				// place of the space between date and time.
				currentCondition.setSunrise(DateServices.GetDateByFormat(dns.getSunrise(point, 
								offset, new Date()), "yyyy-MM-dd HH:mm:ss").replace(" ","T"));
				
				currentCondition.setSunset(DateServices.GetDateByFormat(dns.getSunset(point, 
								offset, new Date()), "yyyy-MM-dd HH:mm:ss").replace(" ","T"));				
				}
			}			

			if (localName.equals("weather")) 
			{
				skyCode = atts.getValue("number");
				currentCondition.setSkycode(skyCode);
				// The condition text depends on the weather provider chosen in preferences; the
				// icon lookup is passed the literal "void" for sunrise, sunset and local time.
				String serviceCond =WeatherIconMapper.skyCodeToCondition(skyCode, pref.getWeatherProvider());
				currentCondition.setCondition(serviceCond);
				int iconCode= wim.getIconID(serviceCond,point, WeatherIconMapper.WeatherType.CURRENT , pref.getWeatherProvider(),"void","void","void",false);
				currentCondition.setImage(iconCode);
			}
			
			if (localName.equals("pressure")) 
			{
				currentCondition.setPressure(atts.getValue("value") + " " +atts.getValue("unit") );
			}
			
			
			
			
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException 
			{

		if(localName.equals("country"))
		{
			isCountry=false;
		}
		
		if(localName.equals("current"))
		{
			// Once the first "current" element closes, later blocks in the same document are
			// skipped.
			firstCity = false;
		}

			}

	@Override
	public void characters(char[] ch, int start, int length) 
	{

	
		// Text can arrive in several chunks, and each chunk rebuilds the address from the
		// location, so only the last chunk of country text remains.
		String chars = new String(ch, start, length);
		chars = chars.trim();

		if(isCountry)
		{
			// Only a point built from the document gets an address; a point from the caller is
			// left unchanged.
			if (noPoint)
				point.setDetailedAddress(point.getLocation() + ", " + chars);
		}
	}
}
