/*
 * Turns a space-separated wind string into display text in the wind unit chosen in preferences.
 * The integer speed in the first token is converted by the matching WeatherUtils call; any other
 * unit id leaves the speed unchanged. The result gets a localised unit label and, when there are
 * more than two tokens, a localised direction taken from the last token. Errors are swallowed, so
 * callers get an empty or partly built string rather than an exception.
 */
package com.drabeto.weatheradfree.controller;

import com.drabeto.weatheradfree.R;

import java.util.HashMap;
import java.util.Map;

public class WindDisplay {

	private AppSharedPreferences pref = AppSharedPreferences.getInstance();
	
	public WindDisplay(){
		
	}

	/** Translate Wind information into different unit */
	public String getWindDisplay(String windDisp){
		
		String localWind = "";
		try {
			if (windDisp == null)
				return "";
			else if (windDisp.trim().equals(""))
				return "";
			
			String[] windVars = windDisp.split(" ");
			int speed = Integer.parseInt(windVars[0]);
			if(pref.getWindUnit().equals("kph")){
				speed = WeatherUtils.miPhToKmph(Integer.parseInt(windVars[0]));
			}
			else if(pref.getWindUnit().equals("mps")){
				speed = WeatherUtils.miPhTomps(speed);
			}
			else if(pref.getWindUnit().equals("bft")){
				speed = WeatherUtils.miPhToBeaufort(speed);
			}
			else if(pref.getWindUnit().equals("knt")){
				speed = WeatherUtils.miPhToKnots(speed);
			}
			
			Map<String, String> wind_unit = new HashMap<String, String>();
			// The two resource arrays are paired by index, so entry i of windUnitValues is the
			// preference id whose label is entry i of windUnit.
			String[] unitNames = AppRef.getContext().getResources().getStringArray(R.array.windUnit);
			String[] unitIds = AppRef.getContext().getResources().getStringArray(R.array.windUnitValues);
			for (int i = 0; i < unitIds.length; i++) {
				wind_unit.put(unitIds[i], unitNames[i]);
			}
			
			localWind = String.valueOf(speed) + " " + wind_unit.get(pref.getWindUnit());

			// Only the last token counts as the direction: "12 mph SW" yields three tokens and
			// appends the text for "SW", while "12 mph" has two and gets no direction.
			if (windVars.length > 2){
				localWind += " " + WeatherUtils.getLocalWindText(windVars[windVars.length-1]);
			}
		}
		catch(Exception e){
		}
		return localWind;		
	}
	
	
	/**
	 * Returns the first token exactly as given, with no unit conversion, and returns "" for null
	 * or blank input.
	 */
	public static String getWindSpeed(String windDisp){
		
		String speed = "";
		try{
			if (windDisp == null)
				return "";
			else if (windDisp.trim().equals(""))
				return "";
			
			String[] windVars = windDisp.split(" ");
			speed = windVars[0];

		}
		catch(Exception e){
		}
		return speed;		
	}
	
}
