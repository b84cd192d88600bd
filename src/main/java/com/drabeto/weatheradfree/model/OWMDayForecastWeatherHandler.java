/*
 * Parses a daily forecast XML document with SAX into a list of DayForecast, one per "time"
 * element. Each "time" start tag appends a new entry and points index at it. The temperature,
 * windDirection, windSpeed, humidity and symbol elements that follow fill that latest entry, so
 * they must come after a "time" tag, or get(-1) throws. It also counts the days dated before today
 * in the saved time zone, which SkipDays reports after the parse. Everything after the first
 * "forecast" end tag is ignored.
 */
package com.drabeto.weatheradfree.model;

import com.drabeto.weatheradfree.controller.AppSharedPreferences;
import com.drabeto.weatheradfree.controller.DateServices;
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

public class OWMDayForecastWeatherHandler extends DefaultHandler {

	private List<DayForecast> dayForecast = null;
	private AWGeoPoint point =null;
	/**
	 * Read once at construction; its weather provider selects the condition text and icon.
	 */
	private AppSharedPreferences pref=AppSharedPreferences.getInstance(); 
	boolean firstCity=true;
	private WeatherIconMapper wim = new WeatherIconMapper();
	int tempF=0;
	int windSpeed=0;
	String strF="";
	String tempUnit="";
	String strW="";
	/**
	 * Carried from windDirection to the next windSpeed, so in each day the direction must come
	 * before the speed or the previous day's code is used.
	 */
	String windDir="";
	String skyCode="";
	/**
	 * Days earlier than today; the count is never reset, so a reused handler keeps adding to it.
	 */
	int skipCount=0;
	int index=-1;
	/**
	 * offset and dst are the saved time-zone values, used to rebuild the zone that decides which
	 * days are past.
	 */
	String offset;
	String dst;

	public OWMDayForecastWeatherHandler(AWGeoPoint geoPoint, String offsetValue,
			String dstValue) {
		super();
		point=geoPoint;
		offset = offsetValue;
		dst = dstValue;

	}

	public List<DayForecast> getDayForecast() {
		return dayForecast;
	}

	public int SkipDays(){
		return skipCount;
	}
	
	@Override
	public void startDocument() throws SAXException {
		// A new list for each parse, so entries from an earlier document are dropped.
		dayForecast = new ArrayList<DayForecast>();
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
			if (localName.equals("time"))
			{
				// The day attribute is parsed as yyyy-MM-dd and compared with the current time put
				// through the same day-only pattern in the zone built from offset and dst. A day
				// equal to today is therefore not counted.
				Date yest = DateServices.getDateFromString(atts.getValue("day"), "yyyy-MM-dd");
				TimeZone tz =TimezoneHelper.GetTimezoneFromSavedTZ(offset,dst);
				Date today = DateServices.GetDateByFormatTimeZone(new Date(),"yyyy-MM-dd", tz);
				if (yest.before(today))
					skipCount++;
				
				dayForecast.add(new  DayForecast());
				index = dayForecast.size() - 1;
				dayForecast.get(index).setDate(atts.getValue("day"));
				String day = DateServices.getDayOfWeek(atts.getValue("day"), "yyyy-MM-dd");					
				dayForecast.get(index).setWeekDay(day);
			}
	
			if (localName.equals("temperature"))
			{
				tempUnit= atts.getValue("unit");
				if (!atts.getValue("min").trim().equals(""))
				{
					strF = atts.getValue("min");
					// Values marked kelvin or above 160 are converted: a min of 280 goes through
					// kelvinToFahrenheit and is rounded, while a min of 45 stays 45.
					if ((tempUnit !=null && tempUnit.equalsIgnoreCase("kelvin")) || (Float.parseFloat(strF)>160))
						tempF=Math.round(WeatherUtils.kelvinToFahrenheit(Float.parseFloat(strF)));
					else
						tempF=Math.round(Float.parseFloat(strF));
					dayForecast.get(index).setLowTempF(String.valueOf(tempF));
					dayForecast.get(index).setLowTempC(String.valueOf(WeatherUtils.fahrenheitToCelsius(tempF)));
				}else{
					dayForecast.get(index).setLowTempF("");
					dayForecast.get(index).setLowTempC("");				
				}
				
				if (!atts.getValue("max").trim().equals(""))
				{
					strF = atts.getValue("max");
					if ((tempUnit !=null && tempUnit.equalsIgnoreCase("kelvin")) || (Float.parseFloat(strF)>160))
						tempF=Math.round(WeatherUtils.kelvinToFahrenheit(Float.parseFloat(strF)));
					else
						tempF=Math.round(Float.parseFloat(strF));
					dayForecast.get(index).setHighTempF(String.valueOf(tempF));
					dayForecast.get(index).setHighTempC(String.valueOf(WeatherUtils.fahrenheitToCelsius(tempF)));
				}else{
					dayForecast.get(index).setHighTempF("");
					dayForecast.get(index).setHighTempC("");				
				}				
			}
			
			if (localName.equals("windDirection")) 
			{
				windDir = atts.getValue("code");
			}
			
			if (localName.equals("windSpeed")) 
			{
				// An empty mps leaves the day without wind text; otherwise the rounded mps value
				// is followed by the last direction code.
				if (!atts.getValue("mps").trim().equals(""))
				{
					strW = atts.getValue("mps");
					windSpeed=Math.round(Float.parseFloat(strW));
					dayForecast.get(index).setWindtextDay(String.valueOf(windSpeed) + " mph " + windDir);
				}
			}
			
			if (localName.equals("humidity")) 
			{
				dayForecast.get(index).setHumidityDay(atts.getValue("value") + " " + atts.getValue("unit")); 
			}	
			
			if (localName.equals("symbol")) 
			{
				skyCode = atts.getValue("number");
				dayForecast.get(index).setSkycodeday(skyCode);	
				String serviceCond =WeatherIconMapper.skyCodeToCondition(skyCode, pref.getWeatherProvider());
				dayForecast.get(index).setCondition(serviceCond);
				// The icon lookup for a day is passed "void" for sunrise, sunset and local time.
				int iconCode=wim.getIconID(serviceCond,point, WeatherIconMapper.WeatherType.DAY_FORECAST,pref.getWeatherProvider(), "void","void","void",false);
				dayForecast.get(index).setImagecode(iconCode);
			}

		}
			}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)

	throws SAXException {
		if (localName.equals("forecast"))
		{
			// Only the first forecast block is read.
			firstCity=false;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) 

	{

	}
}
