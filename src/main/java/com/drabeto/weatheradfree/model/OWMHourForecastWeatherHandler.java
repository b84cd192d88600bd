/*
 * Parses an hourly forecast XML document with SAX into a list of HourForecast, one per "time"
 * element, whose from attribute gives the slot's local start time. Each "time" tag counts the slot
 * as skipped when it starts before the current time in the saved zone. It also works out sunrise
 * and sunset for that slot's date, and the symbol element later passes these, with the slot time,
 * to the icon lookup. Temperature, wind, humidity and symbol elements fill the latest entry, so
 * they must follow a "time" tag. Processing stops at the first "forecast" end tag.
 */
package com.drabeto.weatheradfree.model;

import com.drabeto.weatheradfree.controller.AppSharedPreferences;
import com.drabeto.weatheradfree.controller.DateServices;
import com.drabeto.weatheradfree.controller.DayNightServices;
import com.drabeto.weatheradfree.controller.TimezoneHelper;
import com.drabeto.weatheradfree.controller.WeatherIconMapper;
import com.drabeto.weatheradfree.controller.WeatherUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OWMHourForecastWeatherHandler extends DefaultHandler {

	private List<HourForecast> hourForecast = null;
	private AWGeoPoint point =null;
	private AppSharedPreferences pref=AppSharedPreferences.getInstance(); 
	boolean firstCity=true;
	private WeatherIconMapper wim = new WeatherIconMapper();
	int tempF=0;
	int windSpeed=0;
	String strF="";
	String tempUnit="";
	String strW="";
	String windDir="";
	String skyCode="";
	/**
	 * localTime, sunrise and sunset hold the latest time element's values until the next time
	 * element replaces them.
	 */
	String localTime="";
	String sunrise="";
	String sunset="";
	int index=-1;
	/**
	 * Slots that start before now; read through SkipHours after parsing.
	 */
	int skipCount=0;
	String offset;
	String dst;


	public OWMHourForecastWeatherHandler(AWGeoPoint geoPoint, String offsetValue, String dstValue) {
		super();
		point=geoPoint;
		offset = offsetValue;
		dst = dstValue;
	}


	public List<HourForecast> getHourForecast() {
		return hourForecast;
	}

	public int SkipHours(){
		return skipCount;
	}

	@Override
	public void startDocument() throws SAXException {
		hourForecast = new ArrayList<HourForecast>();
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

			if (localName.equals("sun"))
			{

			}

			if (localName.equals("time"))
			{
				hourForecast.add(new  HourForecast());
				index = hourForecast.size() - 1;
				// from is expected as date and time joined by "T"; the T is swapped for a space
				// before parsing with yyyy-MM-dd HH:mm:ss.
				localTime = atts.getValue("from");
				hourForecast.get(index).setLocDatetime(localTime);


				Date old = DateServices.getDateFromString(localTime.replace("T", " "), "yyyy-MM-dd HH:mm:ss");
				TimeZone tz =TimezoneHelper.GetTimezoneFromSavedTZ(offset,dst);
				// The slot counts as past only if it starts strictly before the current time, put
				// through the same pattern in the zone rebuilt from offset and dst.
				Date now = DateServices.GetDateByFormatTimeZone(new Date(),"yyyy-MM-dd HH:mm:ss", tz);
				if (old.before(now))
					skipCount++;

				// Sunrise + Sunset calculation
				DayNightServices dns = new DayNightServices();				
				// Sunrise and sunset are for the slot's own date at the point, using the saved
				// offset, and are stored with a T between date and time to match localTime.
				Date ld = DateServices.getDateFromString(localTime.replace("T", " "), "yyyy-MM-dd HH:mm:ss");
				sunrise= DateServices.GetDateByFormat(dns.getSunrise(point, offset, ld),"yyyy-MM-dd HH:mm:ss").replace(" ","T");
				sunset= DateServices.GetDateByFormat(dns.getSunset(point, offset, ld),"yyyy-MM-dd HH:mm:ss").replace(" ","T");		
			}

			if (localName.equals("temperature"))
			{
				tempUnit= atts.getValue("unit");
				if (!atts.getValue("value").trim().equals(""))
				{
					strF = atts.getValue("value");
					// Readings marked kelvin or above 160 are converted: 290 goes through
					// kelvinToFahrenheit and is rounded, while 60 is only rounded. Celsius is
					// derived from the rounded Fahrenheit.
					if ((tempUnit !=null && tempUnit.equalsIgnoreCase("kelvin")) || (Float.parseFloat(strF)>160))
						tempF=Math.round(WeatherUtils.kelvinToFahrenheit(Float.parseFloat(strF)));
					else
						tempF=Math.round(Float.parseFloat(strF));
					hourForecast.get(index).setTempF(String.valueOf(tempF));
					hourForecast.get(index).setTempC( String.valueOf(WeatherUtils.fahrenheitToCelsius(tempF)));
				}else{
					hourForecast.get(index).setTempF("");
					hourForecast.get(index).setTempC("");				
				}

			}
			
			if (localName.equals("windDirection")) 
			{
				windDir = atts.getValue("code");
			}
			
			if (localName.equals("windSpeed")) 
			{
				// Wind text uses the rounded mps value and the most recent direction code; an
				// empty mps leaves wind unset.
				if (!atts.getValue("mps").trim().equals(""))
				{
					strW = atts.getValue("mps");
					windSpeed=Math.round(Float.parseFloat(strW));
					hourForecast.get(index).setWind(String.valueOf(windSpeed) + " mph " + windDir);
				}
			}
			
			if (localName.equals("humidity")) 
			{
				hourForecast.get(index).setHumi(atts.getValue("value") + " " + atts.getValue("unit")); 
			}	
			
			if (localName.equals("symbol")) 
			{
				skyCode = atts.getValue("number");
				hourForecast.get(index).setSkycode(skyCode);	
				String serviceCond =WeatherIconMapper.skyCodeToCondition(skyCode, pref.getWeatherProvider());
				hourForecast.get(index).setCondition(serviceCond);
				// The icon lookup receives the slot's sunrise, sunset and start time.
				int iconCode=wim.getIconID(serviceCond,point, WeatherIconMapper.WeatherType.HOUR_FORECAST,pref.getWeatherProvider(), sunrise,sunset,localTime,false);
				hourForecast.get(index).setImagecode(iconCode);
			}
		}
			}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)

	throws SAXException {
		if (localName.equals("forecast"))
		{
			firstCity=false;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) 

	{

	}
}
