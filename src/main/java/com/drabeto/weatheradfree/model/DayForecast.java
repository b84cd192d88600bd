/*
 * Mutable value object for one day of forecast, tied to a location by location_id and identified
 * by its own id. It carries low and high temperatures in both Celsius and Fahrenheit, sky code,
 * condition, image code, date and weekday, day and night precipitation, wind and humidity text,
 * sun times, pressure and UV. String fields start as "", while both ids and imagecode start at 0.
 */
package com.drabeto.weatheradfree.model;

public class DayForecast {
	
	/**
	 * Mirrors the autoincrement ROW_id_d key of the day-forecast table. Such keys start at 1, so
	 * an id of 0 means none has been set.
	 */
	private long id;
	/**
	 * Holds the location_id that the day-forecast table requires to be non-null.
	 */
	private long location_id;
	private String low_c = "";
	private String high_c = "";
	private String low_f = "";
	private String high_f = "";
	private String skycodeday = "";
	private String condition = "";
	private int imagecode;
	private String date = "";
	/**
	 * Kept as strings, although the matching day-forecast columns are declared integer.
	 */
	private String precip_day = "";
	private String precip_night = "";
	private String windtextday = "";
	private String humidityday = "";
	/**
	 * The day-forecast table defines no pressure column.
	 */
	private String pressure = "";
	private String sunrise = "";
	private String sunset = "";
	private String uvi = "";
	private String weekday = ""; 

	
	public DayForecast(){
		
	}


	public long getID(){
		return this.id;
	}
	
	/**
	 * Both ids are long to match SQLite's 64-bit row ids.
	 */
	public void setID(long _id){
		this.id = _id;	
	}

	public long getLocationID(){
		return this.location_id;
	}
	
	public void setLocationID(long _lId){
		this.location_id = _lId;	
	}

	public String getLowTempC(){
		return this.low_c;
	}
	
	public void setLowTempC(String _low_c){
		this.low_c = _low_c;	
	}
	
	public String getHighTempC(){
		return this.high_c;
	}
	
	public void setHighTempC(String _high_c){
		this.high_c = _high_c;	
	}

	public String getLowTempF(){
		return this.low_f;
	}
	
	public void setLowTempF(String _low_f){
		this.low_f = _low_f;	
	}
	
	public String getHighTempF(){
		return this.high_f;
	}
	
	public void setHighTempF(String _high_f){
		this.high_f = _high_f;	
	}

	public String getSkycodeday(){
		return this.skycodeday;
	}
	
	public void setSkycodeday(String _skycodeday){
		this.skycodeday = _skycodeday;	
	}
	
	public String getCondition(){
		return this.condition;
	}
	
	public void setCondition(String _condition){
		this.condition = _condition;	
	}

	public int getImagecode(){
		return this.imagecode;
	}
	
	public void setImagecode(int _imagecode){
		this.imagecode = _imagecode;	
	}

	public String getDate(){
		return this.date;
	}
	
	public void setDate(String _date){
		this.date = _date;	
	}

	public String getPrecipDay(){
		return this.precip_day;
	}
	
	public void setPrecipDay(String _precip_day){
		this.precip_day = _precip_day;	
	}

	public String getPrecipNight(){
		return this.precip_night;
	}
	
	public void setPrecipNight(String _precip_night){
		this.precip_night = _precip_night;	
	}

	public String getWindtextDay(){
		return this.windtextday;
	}
	
	public void setWindtextDay(String _windtextday){
		this.windtextday = _windtextday;	
	}
	
	public String getHumidityDay(){
		return this.humidityday;
	}
	
	public void setHumidityDay(String _humidityday){
		this.humidityday = _humidityday;	
	}


	public String getSunrise(){
		return this.sunrise;
	}
	
	public void setSunrise(String _sunrise){
		this.sunrise = _sunrise;	
	}

	public String getSunset(){
		return this.sunset;
	}
	
	public void setSunset(String _sunset){
		this.sunset = _sunset;	
	}

	public String getPressure(){
		return this.pressure;
	}
	
	public void setPressure(String _pressure){
		this.pressure = _pressure;	
	}

	public String getUvi(){
		return this.uvi;
	}
	
	public void setUvi(String _uvi){
		this.uvi = _uvi;	
	}

	public String getWeekDay(){
		return this.weekday;
	}
	
	public void setWeekDay(String _weekday){
		this.weekday = _weekday;	
	}


}
