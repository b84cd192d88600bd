/*
 * Static unit conversions and formatting helpers for weather values: temperatures, wind speeds,
 * pressures, coordinates and wind-direction text. Most integer results are rounded to the nearest
 * whole number, and the pressure formatters produce strings with at most two decimals.
 */
package com.drabeto.weatheradfree.controller;

import java.text.DecimalFormat;
import java.util.Locale;

public class WeatherUtils {

	/**
	 * Scales decimal degrees to millionths; "12.345678" gives 12345678. A non-numeric string
	 * throws NumberFormatException.
	 */
	public static  int getE6GeoPoint(String geopoint){
		double result=Double.parseDouble(geopoint) * 1000000;
		return (int) Math.round(result);
	}

	public static  int fahrenheitToCelsius(int tFahrenheit){
		// The float cast keeps the fraction until rounding; 100°F gives 68 * 5 / 9 = 37.78,
		// rounded to 38.
		int tCelsius=Math.round((float)(tFahrenheit - 32) * 5/9);
		return tCelsius;
	}

	// apparent temperature from temperature, wind speed (converted to m/s) and vapour pressure
	public static  int feelsLike(float tFahrenheit,float wind,float humi){
		float mph=wind*0.44704f;
		float tCelsius=5f/9 * (tFahrenheit - 32);
		float e=(float) (humi/100f*6.105f*Math.exp(17.27f*(tCelsius/(237.7f+tCelsius))));

		int feelsLikeF=celsiusToFahrenheit((int) Math.round(tCelsius+0.33*e-0.7*mph-4));
		if (feelsLikeF-tFahrenheit>=43)
			feelsLikeF=Math.round(tFahrenheit+43);
		else if (tFahrenheit-feelsLikeF>=43)
			feelsLikeF=Math.round(tFahrenheit-43);

		return feelsLikeF;
	}

	public static  int celsiusToFahrenheit(int tCelsius){
		// Casting 9 to float avoids the integer division 9/5 = 1; 20°C gives 36 + 32 = 68.
		int tFahrenheit=Math.round((float)9/5 * tCelsius + 32);
		return tFahrenheit;
	}
	
	public static  float kelvinToFahrenheit(float tKelvin){
		// 273.15 K gives 491.67 - 459.67 = 32°F.
		float tFahrenheit= (float)9/5 * tKelvin - 459.67f;
		return tFahrenheit;
	}
	
	public static  int miPhToKmph(int speedMiph){
		// 10 mph gives 16.09, rounded to 16.
		int speedKmph=Math.round( speedMiph * 1.609344f);
		return speedKmph;
	}

	public static  int KmphTomiPh(int speedKmph){
		int speedMiph = Math.round( (float)speedKmph / 1.609344f);
		return speedMiph;
	}

	public static  int miPhToKnots(int speedMiph){
		// 10 mph gives 8.69 knots, rounded to 9.
		int speedKnots = Math.round( speedMiph * 0.868976f);
		return speedKnots;
	}
	
	public static  int miPhTomps(int speedMiph){
		 // 10 mph gives 4.47 m/s, rounded to 4.
		 int speedmps= Math.round( speedMiph * 0.44704f);
		 return speedmps;
	}


	/**
	 * Maps whole mph to a Beaufort force 0-12; the bands cover every integer, so 20 mph falls in
	 * 19-24 and gives 5, and negative speeds give 0.
	 */
	public static  int miPhToBeaufort(int speedMiph){
		int speedB=0;
		if (speedMiph < 1)
			speedB = 0;
		if (speedMiph >= 1 && speedMiph <= 3)
			speedB = 1;
		if (speedMiph >= 4 && speedMiph <= 7)
			speedB = 2;
		if (speedMiph >= 8  && speedMiph <= 12)
			speedB = 3;
		if (speedMiph >= 13 && speedMiph <= 18)
			speedB = 4;
		if (speedMiph >= 19 && speedMiph <= 24)
			speedB = 5;
		if (speedMiph >= 25 && speedMiph <= 31)
			speedB =  6;
		if (speedMiph >= 32  && speedMiph <= 38)
			speedB =  7;
		if (speedMiph >= 39  && speedMiph <= 46)
			speedB =  8;
		if (speedMiph >= 47  && speedMiph <= 54)
			speedB =  9;
		if (speedMiph >= 55  && speedMiph <= 63)
			speedB =  10;
		if (speedMiph >= 64  && speedMiph <= 72)
			speedB =  11;
		if (speedMiph >= 73)
			speedB =  12;
		return speedB;
	}
	
	public static  float pressureInToHpA(float in){
		// 29.92 inHg gives about 1013.1 hPa.
		float hPa=33.86f * in;
		return hPa;
	}
 
	public static  String pressureHpAToIn(float hPa){
		// String.format uses the default locale, so the decimal separator may be a comma; 1013 hPa
		// gives "29.92".
		String in=String.format("%.2f",(hPa / 33.86f));
		return in;
	}

	public static String pressureHpAToAtm(float hPa) {
		// "#.##" shows up to two decimals and drops trailing zeros; 1013 hPa is 0.99975 atm, shown
		// as "1".
		DecimalFormat df = new DecimalFormat("#.##");
		return df.format(hPa * 0.0009869232f);
	}
	
	public static String pressureHpATobar(float hPa) {
		DecimalFormat df = new DecimalFormat("#.##");
		return df.format(hPa * 0.001f);
	}
	
	public static String pressureHpATokgf_cm2(float hPa) {
		DecimalFormat df = new DecimalFormat("#.##");
		return df.format(hPa * 0.0010197163f);
	}
	
	public static String pressureHpATokgf_m2(float hPa) {
		DecimalFormat df = new DecimalFormat("#.##");
		return df.format(hPa * 10.197162f);
	}
	
	public static String pressureHpATokPa(float hPa) {
		DecimalFormat df = new DecimalFormat("#.##");
		return df.format(hPa * 0.1f);
	}
	
	public static String pressureHpATombar(float hPa) {
		DecimalFormat df = new DecimalFormat("#.##");
		// Millibars equal hectopascals, so only the formatting changes.
		return df.format(hPa * 1.0f);
	}

	public static String pressureHpATommHg(float hPa) {
		DecimalFormat df = new DecimalFormat("#.##");
		return df.format(hPa * 0.7500617f);
	}
	
	public static String pressureHpAToPa(float hPa) {
		DecimalFormat df = new DecimalFormat("#.##");
		return df.format(hPa * 100.0f);
	}

	public static String pressureHpATopsf(float hPa) {
		DecimalFormat df = new DecimalFormat("#.##");
		return df.format(hPa * 2.0885456f);
	}
	
	public static String pressureHpATopsi(float hPa) {
		DecimalFormat df = new DecimalFormat("#.##");
		return df.format(hPa * 0.014503789f);
	}
	
	public static String pressureHpAToTorr(float hPa) {
		DecimalFormat df = new DecimalFormat("#.##");
		// Torr uses the same factor as mmHg.
		return df.format(hPa * 0.7500617f);
	}
	
 	/**
 	 * Converts "deg:min[:sec]" text with an optional hemisphere letter into signed decimal
 	 * degrees; "45:30:00W" gives "-45.5". Any non-integer part gives "0.0".
 	 */
 	public static String DegreeToDecimal(String decimaldegrees){
		String[] degVars=null;
		int degrees=0;
		int minutes=0;
		int seconds=0;
		double result=0;
		boolean minus=false;
		try {
			// W and S make the result negative; N and E are only stripped.
			if (decimaldegrees.toUpperCase(Locale.ENGLISH).contains("W")){
				decimaldegrees= decimaldegrees.toUpperCase(Locale.ENGLISH).replace("W", "");
				minus=true;
			}
			if (decimaldegrees.toUpperCase(Locale.ENGLISH).contains("S")){
				decimaldegrees= decimaldegrees.toUpperCase(Locale.ENGLISH).replace("S", "");
				minus=true;
			}
			if (decimaldegrees.toUpperCase(Locale.ENGLISH).contains("N")){
				decimaldegrees= decimaldegrees.toUpperCase(Locale.ENGLISH).replace("N", "");
			}
			if (decimaldegrees.toUpperCase(Locale.ENGLISH).contains("E")){
				decimaldegrees= decimaldegrees.toUpperCase(Locale.ENGLISH).replace("E", "");
			}
			
			degVars=decimaldegrees.split("\\:");
	        degrees=Integer.parseInt(degVars[0]);
            minutes=Integer.parseInt(degVars[1]);
            if (degVars.length==3){
	        	seconds=Integer.parseInt(decimaldegrees.split(":")[2]);
	        }
	        result=degrees + (minutes/60.0) + (seconds/3600.0);
	        if (minus)
	        	result=-result;
		} catch (NumberFormatException e) { }

		 return String.valueOf(result);
	}

	/**
	 * Builds localized wind-direction text from letters such as "NE". An N replaces whatever was
	 * built before it, while E, S and W append, and any other character is ignored.
	 */
	public static String getLocalWindText(String text) {
		char[] rw=text.toCharArray();
		String lw="";
		StringHandler sthlr=new StringHandler();
		try {
			for (int i = 0; i < rw.length; i++) {
				if (rw[i]=='N' || rw[i]=='n')
					lw=sthlr.getStringByName("wind_n");
				if (rw[i]=='E' || rw[i]=='e')
					lw+=sthlr.getStringByName("wind_e");
				if (rw[i]=='S' || rw[i]=='s')
					lw+=sthlr.getStringByName("wind_s");
				if (rw[i]=='W' || rw[i]=='w')
					lw+=sthlr.getStringByName("wind_w");
			}
		} catch (Exception e) {
		}
		return lw;
	}
}
