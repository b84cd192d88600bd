/*
 * Mutable value object for one hour of forecast at a location. It holds a local date-time string,
 * sky code, condition, image code, temperatures and feels-like values in Celsius and Fahrenheit,
 * wind, humidity, precipitation, pressure and UV. Its own id and location_id default to 0 and the
 * strings to "".
 */
package com.drabeto.weatheradfree.model;

public class HourForecast {
	
	private long id;
	private long location_id;
	/**
	 * Matches the text column locdatetime_h; it is stored as given, with no parsing here.
	 */
	private String locdatetime = "";
	private String skycode = "";
	private String condition = "";
	private int imagecode;
	private String temp_c = "";
	private String temp_f = "";
	private String feelslike_c = "";
	private String feelslike_f = "";
	/**
	 * Exposed through getWind and setWind, though it matches the windtext_h column.
	 */
	private String windtext = "";
	private String humidity = "";
	private String precip = "";
	/**
	 * The hour-forecast table defines no pressure column.
	 */
	private String pressure = "";
	private String uvi = ""; 

	
	public HourForecast(){
		
	}


	public long getID(){
		return this.id;
	}
	
	public void setID(long _id){
		this.id = _id;	
	}

	public long getLocationID(){
		return this.location_id;
	}
	
	public void setLocationID(long _lId){
		this.location_id = _lId;	
	}
	
	public String getLocDatetime(){
		return this.locdatetime;
	}
	
	public void setLocDatetime(String w_date){
		this.locdatetime = w_date;	
	}
	
	public String getTempC(){
		return this.temp_c;
	}
	
	public void setTempC(String _temp_c){
		this.temp_c = _temp_c;	
	}
	
	public String getTempF(){
		return this.temp_f;
	}
	
	public void setTempF(String _temp_f){
		this.temp_f = _temp_f;	
	}

	public String getWind(){
		return this.windtext;
	}
	
	public void setWind(String _wind){
		this.windtext = _wind;	
	}


	public String getHumi(){
		return this.humidity;
	}
	
	public void setHumi(String _humi){
		this.humidity = _humi;	
	}
	
	public String getSkycode(){
		return this.skycode;
	}
	
	public void setSkycode(String _skycode){
		this.skycode = _skycode;	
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

	public String getFeelsLikeF(){
		return this.feelslike_f;
	}
	
	public void setFeelsLikeF(String _feels){
		this.feelslike_f = _feels;	
	}
	public String getFeelsLikeC(){
		return this.feelslike_c;
	}
	
	public void setFeelsLikeC(String _feels){
		this.feelslike_c = _feels;	
	}

	public String getPrecip(){
		return this.precip;
	}
	
	public void setPrecip(String _precip){
		this.precip = _precip;	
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

	

}
