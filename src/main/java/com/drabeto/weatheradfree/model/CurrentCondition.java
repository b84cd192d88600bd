/*
 * Mutable value object for the current weather at one location. Temperatures and feels-like values
 * are kept as separate Celsius and Fahrenheit strings, next to wind, humidity, sky code,
 * condition, sun times, UV, pressure, visibility and precipitation. Every string field starts as
 * "", so an unset value reads as empty rather than null. Its fields line up with the
 * current-weather columns of the location table in AnonyWeatherInfoDatabase, with image matching
 * the integer image_code column.
 */
package com.drabeto.weatheradfree.model;

public class CurrentCondition {
	
	private String temp_c = "";
	private String temp_f = "";
	private String feels_like_c = "";
	private String feels_like_f = "";
	private String sunrise = "";
	private String sunset = "";
	/**
	 * A plain int, so it starts at 0 and has no separate unset state; an unset image reads the
	 * same as code 0.
	 */
	private int image;
	/**
	 * If this text goes to WindDisplay.getWindDisplay, its first space-separated token must be an
	 * integer speed, or the display comes back empty.
	 */
	private String wind = "";
	private String humi = "";
	private String skycode = "";
	private String condition = "";
	private String uvi = "";
	private String uvidescription = "";
	private String pressure = "";
	private String visibility = "";
	private String hourPrecipitation = "";
	private String accumulatedPrecipitation = "";

	public CurrentCondition(){
		
	}

	
	public String getTempC(){
		return this.temp_c;
	}
	
	/**
	 * Setters store the argument as given, so passing null replaces the empty default with null.
	 */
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
		return this.wind;
	}
	
	public void setWind(String _wind){
		this.wind = _wind;	
	}

	public String getHumi(){
		return this.humi;
	}
	
	public void setHumi(String _humi){
		this.humi = _humi;	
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

	public String getFeelsLikeF(){
		return this.feels_like_f;
	}
	
	public void setFeelsLikeF(String _feels){
		this.feels_like_f = _feels;	
	}
	/**
	 * The Celsius and Fahrenheit values are set independently; neither is derived from the other.
	 */
	public String getFeelsLikeC(){
		return this.feels_like_c;
	}
	
	public void setFeelsLikeC(String _feels){
		this.feels_like_c = _feels;	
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

	public String getUvi(){
		return this.uvi;
	}
	
	public void setUvi(String _uvi){
		this.uvi = _uvi;	
	}
	
	public String getUviDescription(){
		return this.uvidescription;
	}
	
	public void setUviDescription(String _uvidescription){
		this.uvidescription = _uvidescription;	
	}

	public String getPressure(){
		return this.pressure;
	}
	
	public void setPressure(String _pressure){
		this.pressure = _pressure;	
	}

	
	public String getVisibility(){
		return this.visibility;
	}
	
	public void setVisibility(String _visibility){
		this.visibility = _visibility;	
	}

	
	public String getHourPrecipitation(){
		return this.hourPrecipitation;
	}
	
	public void setHourPrecipitation(String _hourPrecipitation){
		this.hourPrecipitation = _hourPrecipitation;	
	}

	
	public String getAccumulatedPrecipitation(){
		return this.accumulatedPrecipitation;
	}
	
	public void setAccumulatedPrecipitation(String _accumulatedPrecipitation){
		this.accumulatedPrecipitation = _accumulatedPrecipitation;	
	}

	public int getImage(){
		return this.image;
	}
	
	public void setImage(int _image){
		this.image = _image;	
	}

}
