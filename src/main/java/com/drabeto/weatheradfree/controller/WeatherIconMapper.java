/*
 * Turns provider weather codes into condition names, and condition names into drawable resource
 * IDs for the app and the widget. skyCodeToCondition chooses a code table by comparing the
 * provider with the first or second entry of the weatherProviderValues array. conditionToIcon and
 * conditionToIconOWM then swap or add a _day/_night suffix according to the WeatherType, and look
 * the name up in the light or dark icon table picked by the icon-set preference. getIconID
 * combines these per provider and resolves the drawable name at runtime, falling back to the na
 * drawable.
 */
package com.drabeto.weatheradfree.controller;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.model.AWGeoPoint;

import java.util.Date;

public class WeatherIconMapper {
	
	/**
	 * Selects how the day/night suffix is chosen: CURRENT asks DayNightServices about daylight at
	 * the point, DAY_FORECAST always uses the day form, and HOUR_FORECAST compares the hour with
	 * sunrise and sunset, which only conditionToIconOWM does.
	 */
	public static enum WeatherType{
		CURRENT,
		DAY_FORECAST,
		HOUR_FORECAST
	};
	
	/**
	 * Pairs of condition name and drawable name for icon set 0, searched linearly and
	 * case-insensitively; several conditions share a drawable, such as rain, showers and
	 * heavy_rain.
	 */
	private static final String[][] allConditions={
		{"chance_of_ice","ic_24"},
		{"chance_of_rain","ic_42"},
		{"chance_of_showers_day","ic_3"},
		{"chance_of_showers_night","ic_2"},
		{"chance_of_snow_day","ic_15"},
		{"chance_of_snow_night","ic_16"},
		{"chance_of_snow_showers","ic_14"},
		{"chance_of_storm","ic_23"},
		{"chance_of_tstorm_day","ic_6"},
		{"chance_of_tstorm_night","ic_7"},
		{"clear_day","ic_32"},
		{"clear_night","ic_31"},
		{"cloudy_day","ic_28"},
		{"cloudy_night","ic_27"},
		{"drizzle","ic_41"},
		{"dust","ic_19"},
		{"fair_day","ic_34"},
		{"fair_night","ic_33"},
		{"flurries","ic_18"},
		{"fog","ic_20"},
		{"freezing_drizzle","ic_25"},
		{"freezing_rain","ic_1"},
		{"hail","ic_18"},
		{"haze","ic_20"},
		{"heavy_rain","ic_40"},
		{"icy","ic_24"},
		{"light_rain","ic_42"},
		{"light_snow","ic_12"},
		{"mist","ic_20"},
		{"mostly_cloudy_day","ic_9"},
		{"mostly_cloudy_night","ic_10"},
		{"mostly_sunny","ic_45"},
		{"overcast","ic_26"},
		{"partly_cloudy_day","ic_30"},
		{"partly_cloudy_night","ic_29"},
		{"partly_sunny","ic_30"},
		{"rain","ic_40"},
		{"showers","ic_40"},
		{"rain_and_snow","ic_14"},
		{"rain_showers","ic_40"},
		{"sand","ic_17"},
		{"sand_storm","ic_17"},
		{"scattered_showers_day","ic_4"},
		{"scattered_showers_night","ic_5"},
		{"scattered_thunderstorms","ic_8"},
		{"showers_day","ic_4"},
		{"showers_night","ic_5"},
		{"sleet","ic_18"},
		{"smoke","ic_20"},
		{"snow_day","ic_15"},
		{"snow","ic_13"},
		{"snow_night","ic_16"},
		{"snow_showers","ic_14"},
		{"snow_storm","ic_14"},
		{"storm","ic_23"},
		{"sunny","ic_32"},
		{"thunderstorm","ic_8"},
		{"thunderstorms","ic_8"}		
	};
	/**
	 * Same keys in the same order as allConditions, naming the ic_m_ drawables used for any icon
	 * set other than 0; a key added to one table needs a row in the other, or that set falls back
	 * to na.
	 */
	private static final String[][] allConditionsDark={
		{"chance_of_ice","ic_m_24"},
		{"chance_of_rain","ic_m_42"},
		{"chance_of_showers_day","ic_m_3"},
		{"chance_of_showers_night","ic_m_2"},
		{"chance_of_snow_day","ic_m_15"},
		{"chance_of_snow_night","ic_m_16"},
		{"chance_of_snow_showers","ic_m_14"},
		{"chance_of_storm","ic_m_23"},
		{"chance_of_tstorm_day","ic_m_6"},
		{"chance_of_tstorm_night","ic_m_7"},
		{"clear_day","ic_m_32"},
		{"clear_night","ic_m_31"},
		{"cloudy_day","ic_m_28"},
		{"cloudy_night","ic_m_27"},
		{"drizzle","ic_m_41"},
		{"dust","ic_m_19"},
		{"fair_day","ic_m_34"},
		{"fair_night","ic_m_33"},
		{"flurries","ic_m_18"},
		{"fog","ic_m_20"},
		{"freezing_drizzle","ic_m_25"},
		{"freezing_rain","ic_m_1"},
		{"hail","ic_m_18"},
		{"haze","ic_m_20"},
		{"heavy_rain","ic_m_40"},
		{"icy","ic_m_24"},
		{"light_rain","ic_m_42"},
		{"light_snow","ic_m_12"},
		{"mist","ic_m_20"},
		{"mostly_cloudy_day","ic_m_9"},
		{"mostly_cloudy_night","ic_m_10"},
		{"mostly_sunny","ic_m_45"},
		{"overcast","ic_m_26"},
		{"partly_cloudy_day","ic_m_30"},
		{"partly_cloudy_night","ic_m_29"},
		{"partly_sunny","ic_m_30"},
		{"rain","ic_m_40"},
		{"showers","ic_m_40"},
		{"rain_and_snow","ic_m_14"},
		{"rain_showers","ic_m_40"},
		{"sand","ic_m_17"},
		{"sand_storm","ic_m_17"},
		{"scattered_showers_day","ic_m_4"},
		{"scattered_showers_night","ic_m_5"},
		{"scattered_thunderstorms","ic_m_8"},
		{"showers_day","ic_m_4"},
		{"showers_night","ic_m_5"},
		{"sleet","ic_m_18"},
		{"smoke","ic_m_20"},
		{"snow_day","ic_m_15"},
		{"snow","ic_m_13"},
		{"snow_night","ic_m_16"},
		{"snow_showers","ic_m_14"},
		{"snow_storm","ic_m_14"},
		{"storm","ic_m_23"},
		{"sunny","ic_m_32"},
		{"thunderstorm","ic_m_8"},
		{"thunderstorms","ic_m_8"}		
	};	
	
	/**
	 * Sky codes for the first provider in weatherProviderValues, mapped to condition names that
	 * already carry any _day/_night suffix; codes match as exact strings, so an unlisted code such
	 * as 44 yields an empty condition.
	 */
	private static final String[][] msnConditions={
		{"1","thunderstorm"},
		{"2","thunderstorm"},
		{"3","thunderstorm"},
		{"4","thunderstorm"},
		{"5","rain_and_snow"},
		{"6","sleet"},
		{"7","rain_and_snow"},
		{"8","icy"},
		{"9","drizzle"},
		{"10","rain"},
		{"11","light_rain"},
		{"12","showers"},
		{"13","light_snow"},
		{"14","snow"},
		{"15","snow_storm"},
		{"16","snow"},
		{"17","thunderstorm"},
		{"18","flurries"},
		{"19","dust"},
		{"20","fog"},
		{"21","haze"},
		{"22","smoke"},
		{"23","storm"},
		{"24","storm"},
		{"25","icy"},
		{"26","overcast"},
		{"27","mostly_cloudy_night"},
		{"28","mostly_cloudy_day"},
		{"29","partly_cloudy_night"},
		{"30","partly_cloudy_day"},
		{"31","clear_night"},
		{"32","clear_day"},
		{"33","fair_night"},
		{"34","fair_day"},
		{"35","thunderstorm"},
		{"36","sunny"},
		{"37","chance_of_tstorm_day"},
		{"38","chance_of_tstorm_day"},
		{"39","chance_of_showers_day"},
		{"40","heavy_rain"},
		{"41","chance_of_snow_day"},
		{"42","snow"},
		{"43","snow"},
		{"45","chance_of_showers_night"},
		{"46","chance_of_snow_night"},
		{"47","chance_of_tstorm_night"}
	};
	/**
	 * Codes for the second provider; names such as clear or partly_cloudy have no suffix and only
	 * find an icon after conditionToIconOWM appends one, and tornado has no icon row, so it ends
	 * as na.
	 */
	private static final String[][] owmConditions={
		{"200","thunderstorm"},
		{"201","thunderstorm"},
		{"202","thunderstorms"},
		{"210","scattered_thunderstorms"},
		{"211","thunderstorm"},
		{"212","thunderstorms"},
		{"221","thunderstorms"},
		{"230","thunderstorm"},
		{"231","thunderstorm"},
		{"232","thunderstorms"},
		{"300","drizzle"},
		{"301","drizzle"},
		{"302","drizzle"},
		{"310","light_rain"},
		{"311","rain"},
		{"312","rain"},
		{"321","showers"},
		{"500","light_rain"},
		{"501","rain"},
		{"502","heavy_rain"},
		{"503","heavy_rain"},
		{"504","heavy_rain"},
		{"511","freezing_rain"},
		{"520","light_rain"},
		{"521","showers"},
		{"522","heavy_rain"},
		{"600","light_snow"},
		{"601","snow"},
		{"602","snow"},
		{"611","sleet"},
		{"621","snow_showers"},
		{"701","mist"},
		{"711","smoke"},
		{"721","haze"},
		{"731","sand"},
		{"751","sand"},
		{"761","dust"},
		{"741","fog"},
		{"800","clear"},
		{"801","fair"},
		{"802","partly_cloudy"},
		{"803","mostly_cloudy"},
		{"804","overcast"},
		{"900","tornado"},
		{"901","storm"},
		{"902","storm"},
		{"903","icy"},
		{"904","sunny"},
		{"905","chance_of_storm"},
		{"906","hail"}
	};
	/**
	 * Base names that conditionToIconOWM suffixes before lookup; matching is exact, so a name
	 * already ending in _day is not suffixed again. Example: clear becomes clear_day or
	 * clear_night.
	 */
	private static final String[] dayNightConditions={
		"chance_of_showers",
		"chance_of_snow",
		"chance_of_tstorm",
		"clear",
		"cloudy",
		"fair",
		"mostly_cloudy",
		"partly_cloudy",
		"scattered_showers",
		"showers",
		"snow"
	};

	public static String conditionToIcon(String cond,AWGeoPoint point,WeatherType wtype, boolean widget){
		// Swaps an existing suffix instead of adding one, so names without _day or _night pass
		// unchanged, and HOUR_FORECAST keeps the provider's suffix. Example: partly_cloudy_night
		// in daylight becomes partly_cloudy_day, which maps to ic_30 in icon set 0.
		if(wtype==WeatherType.CURRENT){
			if(DayNightServices.IsDayLight(point)){
				cond=cond.replace("_night", "_day");
			}
			else
				cond=cond.replace("_day", "_night"); 
		}
		else if(wtype==WeatherType.DAY_FORECAST)
				cond=cond.replace("_night", "_day");

		// Icon set 0 uses allConditions; every other value uses allConditionsDark.
		if(AppSharedPreferences.getInstance().getIconSet()==0){
			for(int i=0;i<allConditions.length;i++){
				if(allConditions[i][0].equalsIgnoreCase(cond)){
					return allConditions[i][1];
				}
			}
		}
		else{
			for(int i=0;i<allConditionsDark.length;i++){
				if(AppSharedPreferences.getInstance().getAppTheme().equals("light") && !widget){
					if(allConditionsDark[i][0].equalsIgnoreCase(cond)){
						return allConditionsDark[i][1];
					}
				}
				else
					if(allConditionsDark[i][0].equalsIgnoreCase(cond)){
						return allConditionsDark[i][1];
					}					
			}
		}
		// Returned when no row matches, so getIconID looks up the drawable named na.
		return "na";
	}

	public static String conditionToIconOWM(String cond,AWGeoPoint point,WeatherType wtype,String sunRise,String sunSet,String time, boolean widget){
		boolean isDualIcon=false;
		
		// isDualIcon is set only on an exact case-insensitive match with dayNightConditions; other
		// names are looked up as given.
		for(int i=0;i<dayNightConditions.length;i++){
			if(dayNightConditions[i].equalsIgnoreCase(cond)){
				isDualIcon=true;
				break;
			}
		}
		if(isDualIcon){
			if(wtype==WeatherType.CURRENT){
				if(DayNightServices.IsDayLight(point)){
					cond=cond+"_day";
				}
				else
					cond=cond+"_night"; 
			}
			else if(wtype==WeatherType.DAY_FORECAST)
					cond=cond+"_day";
			else if(wtype==WeatherType.HOUR_FORECAST){
				Date rise,set,now;
				// Each timestamp is reduced with getTimeFromLongDate using T as separator and
				// parsed with the HH:mm:ss pattern, so only the time of day is compared with
				// sunrise and sunset, not the date.
				rise=DateServices.getDateFromString(DateServices.getTimeFromLongDate(sunRise,"T"),"HH:mm:ss");
				set=DateServices.getDateFromString(DateServices.getTimeFromLongDate(sunSet,"T"),"HH:mm:ss");
				now=DateServices.getDateFromString(DateServices.getTimeFromLongDate(time,"T"),"HH:mm:ss");
				if(DateServices.isDayTime(rise, set, now))
					cond=cond+"_day";
				else
					cond=cond+"_night";
			}
		}	
		// Example: code 802 gives partly_cloudy, which as DAY_FORECAST becomes partly_cloudy_day
		// and returns ic_30 for icon set 0 or ic_m_30 otherwise.
		if(AppSharedPreferences.getInstance().getIconSet()==0){
			for(int i=0;i<allConditions.length;i++){
				if(allConditions[i][0].equalsIgnoreCase(cond)){
					return allConditions[i][1];
				}
			}
		}
		else{
			for(int i=0;i<allConditionsDark.length;i++){
				if(AppSharedPreferences.getInstance().getAppTheme().equals("light") && !widget){
					if(allConditionsDark[i][0].equalsIgnoreCase(cond)){
						return allConditionsDark[i][1];
					}
				}
				else
					if(allConditionsDark[i][0].equalsIgnoreCase(cond)){
						return allConditionsDark[i][1];
					}					
			}
		}		
		return "na";
	}
	

	
	/**
	 * Removes every _day and then every _night occurrence, e.g. snow_night becomes snow.
	 */
	public static String serviceToRealCondition(String cond){
		String condition=cond.replace("_day","");// get the forecast condition for the iconset
		return condition.replace("_night","");
	}
	
	public static String skyCodeToCondition(String skyCode,String provider){
		int i=0;
		
		// The provider string is compared with entries 0 and 1 of the weatherProviderValues array
		// resource; any other provider returns an empty string.
		if (provider.equals(AppRef.getContext().getResources().getStringArray(R.array.weatherProviderValues)[0]) ){
			for(i=0;i<msnConditions.length;i++){
				if(msnConditions[i][0].equals(skyCode)){
					return msnConditions[i][1];
				}
			}
		}else if (provider.equals(AppRef.getContext().getResources().getStringArray(R.array.weatherProviderValues)[1]) ){
			for(i=0;i<owmConditions.length;i++){
				if(owmConditions[i][0].equals(skyCode)){
					return owmConditions[i][1];
				}
			}
		}
		return "";
	}
	/**
	 * Instance method, unlike the other lookups; it starts from R.drawable.na and keeps it if any
	 * step throws, for example when condition or provider is null.
	 */
	public int getIconID(String condition,AWGeoPoint point,WeatherType wtype,String provider,String sunRise,String sunSet,String time,boolean widget){
		int resourceID=R.drawable.na;
		
		try{
			if(!condition.trim().equals("") && condition!=null){
				String icon="";
				if (provider.equals(AppRef.getContext().getResources().getStringArray(R.array.weatherProviderValues)[0])){
					icon=conditionToIcon(condition,point,wtype, widget);//try the normal mapping first, then the OWM one if it gives an empty name
					if(icon.equals(""))
						icon=conditionToIconOWM(condition,point,wtype,sunRise,sunSet,time,widget);
				}
				else if (provider.equals(AppRef.getContext().getResources().getStringArray(R.array.weatherProviderValues)[1])){
					icon=conditionToIconOWM(condition,point,wtype,sunRise,sunSet,time,widget);//try the OWM mapping first, then the normal one if it gives an empty name
					if(icon.equals(""))
						icon=conditionToIcon(condition,point,wtype, widget);
				}
				// Builds a qualified name such as package:drawable/ic_30; getIdentifier returns 0
				// when no drawable has that name, so an unknown icon name yields 0 rather than
				// R.drawable.na.
				icon = AppRef.getContext().getPackageName() + ":drawable/" + icon;
	            resourceID = AppRef.getContext().getResources().getIdentifier(icon, "drawable", AppRef.getContext().getPackageName());
			}
		}catch(Exception e){}
		return resourceID;
	}
	/**
	 * Resolves a drawable name directly without any condition mapping; returns 0 when the name is
	 * not found or any call throws.
	 */
	public static int getIconIDByName(String name){
		int resourceID=0;
		try{
				String icon=	name;
				icon = AppRef.getContext().getPackageName() + ":drawable/" + icon;
	            resourceID = AppRef.getContext().getResources().getIdentifier(icon, "drawable", AppRef.getContext().getPackageName());
		}catch(Exception e){}
		return resourceID;
	}
	
}
