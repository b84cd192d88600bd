/*
 * Holds a geographic point as latitude and longitude strings, plus an optional place name,
 * detailed address and error text. Every constructor sets each field it isn't given to "", so
 * getters return "" rather than null unless a null is passed in.
 */
package com.drabeto.weatheradfree.model;

public class AWGeoPoint {

	private String _lat;
	private String _lon;
	private String _err;
	private String _location;
	private String _detaledAddress;
	
	public AWGeoPoint(){
		_lat = "";
		_lon = "";
		_err = "";
		_location = "";
		_detaledAddress = "";
	}

	/**
	 * A point built this way carries only the error text, and its coordinates stay empty.
	 */
	public AWGeoPoint(String err){
		_lat = "";
		_lon = "";
		this._err = err;
		_location = "";
		_detaledAddress = "";
	}
	
	/**
	 * Place name and detailed address stay empty until set.
	 */
	public AWGeoPoint(String lat, String lon){
		this._lat = lat;
		this._lon = lon;
		this._err = "";
		_location = "";
		_detaledAddress = "";
	}

	public AWGeoPoint(String lat, String lon, String location){
		this._lat = lat;
		this._lon = lon;
		this._err = "";
		this._location = location;
		_detaledAddress = "";
	}
	
	public AWGeoPoint(String lat, String lon, String location, String detAddress){
		this._lat = lat;
		this._lon = lon;
		this._err = "";
		this._location = location;
		_detaledAddress = detAddress;
	}

	
	public String getError(){
		return this._err;
	}
	
	public void setError(String err){
		this._err = err;	
	}
	
	public String getLatitude(){
		return this._lat;
	}
	
	public void setLatitude(String lat){
		this._lat = lat;	
	}

	public String getLongitude(){
		return this._lon;
	}
	
	public void setLongitude(String lon){
		this._lon = lon;	
	}
	
	public String getLocation(){
		return this._location;
	}
	
	public void setLocation(String location){
		this._location = location;	
	}
	
	public String getDetailedAddress(){
		return this._detaledAddress;
	}
		
	public void setDetailedAddress(String detAddress){
		this._detaledAddress = detAddress;	
	}
	

}
