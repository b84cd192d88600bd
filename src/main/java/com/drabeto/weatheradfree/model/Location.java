/*
 * Mutable model for a saved location. It holds the location's id, name, latitude and longitude
 * strings, detailed address and last-update text, plus the WeatherSet that carries its weather.
 * Each field except weatherset matches a column of the location table in AnonyWeatherInfoDatabase.
 */
package com.drabeto.weatheradfree.model;

// model class
public class Location {

	private long location_id;
	private String location_name;
	private String location_latitude; 
	private String location_longitude;
	private String weather_update_date;
	private String weather_detailed_address;
	private WeatherSet weatherset;
	
	public Location(){
		// Creating a fresh WeatherSet here means getWeatherSet returns non-null for a new object,
		// unless setWeatherSet later passes null. Unlike the other models, the string fields start
		// as null.
		weatherset = new WeatherSet();
		
	}
	
	public long getLocationId(){
		return this.location_id;
	}
	
	public void setLocationId(long id){
		this.location_id = id;	
	}

	
	public String getLocationName(){
		return this.location_name;
	}
	
	public void setLocationName(String location){
		this.location_name = location;	
	}

	public String getLocationLatitude(){
		return this.location_latitude;
	}
	
	public void setLocationLatitude(String location_lat){
		this.location_latitude = location_lat;	
	}
	
	public String getLocationLongitude(){
		return this.location_longitude;
	}
	
	public void setLocationLongitude(String location_lon){
		this.location_longitude = location_lon;	
	}

	public String getWeatherDetailedAddress(){
		return this.weather_detailed_address;
	}
	
	public void setWeatherDetailedAddress(String _address){
		this.weather_detailed_address = _address;	
	}

	
	public String getWeatherUpdateDate(){
		return this.weather_update_date;
	}
	
	public void setWeatherUpdateDate(String w_update_date){
		this.weather_update_date = w_update_date;	
	}
	
	public WeatherSet getWeatherSet(){
		return this.weatherset;
	}
	
	public void setWeatherSet(WeatherSet _weatherset){
		this.weatherset = _weatherset;	
	}


}
