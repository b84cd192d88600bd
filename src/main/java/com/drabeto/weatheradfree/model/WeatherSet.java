/*
 * Groups the weather for one point: a current condition, a geo point, and lists of day and hour
 * forecasts. The condition and both lists start as empty objects, so they are not null until a
 * setter replaces them. The point stays null until setPoint is called. The getters return the
 * stored references, so changing a returned list changes this set.
 */
package com.drabeto.weatheradfree.model;

import java.util.ArrayList;
import java.util.List;

public class WeatherSet{

	private CurrentCondition condition = new CurrentCondition();
	private AWGeoPoint point;
	private List<DayForecast> dayforecast = new ArrayList<DayForecast>();
	private List<HourForecast> hourforecast = new ArrayList<HourForecast>();
	
	public CurrentCondition getCurrentCondition() {
		return condition;
	}
	
	public void setPoint(AWGeoPoint _point){
		point = _point;
	}
	
	public AWGeoPoint getPoint(){
		return point;
	}
	
	public void setCurrentCondition(CurrentCondition _condition) {
		condition = _condition;
	}

	public List<DayForecast> getDayForecast() {
		return dayforecast;
	}

	public void setDayForecast(List<DayForecast> days) {
		dayforecast = days;
	}
	
	/**
	 * An empty list gives index -1 here, and List.get throws IndexOutOfBoundsException. Callers
	 * must make sure at least one day forecast is present.
	 */
	public DayForecast getLastDayForecast(){
		return dayforecast.get(dayforecast.size()-1);
	}
	
	public List<HourForecast> getHourForecast(){
		return hourforecast;
	}
	
	public void setHourForecast(List<HourForecast> hours){
		hourforecast = hours;
	}
	
	/**
	 * Like the day version, this throws IndexOutOfBoundsException when the hour forecast list is
	 * empty.
	 */
	public HourForecast getLastHourForecast(){
		return hourforecast.get(hourforecast.size()-1);
	}
}
