/*
 * Converts a pressure string of the form "value unit" into the unit chosen in preferences,
 * followed by that unit's localized label. The value is taken as hPa unless the unit token is
 * "in", in which case it is converted to hPa first. The matching WeatherUtils helper then formats
 * it. The label comes from pairing the pressureUnitValues ids with the pressureUnit names by
 * index.
 */
package com.drabeto.weatheradfree.controller;

import com.drabeto.weatheradfree.R;

import java.util.HashMap;
import java.util.Map;

public class PressureDisplay {
	private AppSharedPreferences pref;

	public PressureDisplay(){
		if(this.pref==null) this.pref = AppSharedPreferences.getInstance();
	}

	/**
	 * Null, blank or unparsable input gives an empty string; a value with no unit token is
	 * returned as given, without conversion or label.
	 */
	public String getPressureDisplay(String pressure){
		String localPressure="";
		try {
			if(pressure!=null){
				if(pressure.trim().equals("")){
					return "";
				}
				// Splits on single spaces, so "1013  hPa" with two spaces yields an empty second
				// token, which still takes the conversion path.
				String pressureVars[] = pressure.split(" ");
				float presValue = Float.parseFloat(pressureVars[0]);	 
				String strPres = "";

				if(pressureVars.length>1){
					// Any unit text other than "in", such as "hPa" or "mb", is treated as hPa.
					if(pressureVars[1].trim().equalsIgnoreCase("in")){
						presValue = WeatherUtils.pressureInToHpA(presValue);
					}

					// A preference matching none of these leaves strPres empty, so only a space
					// and the label are returned.
					if(pref.getPressureUnit().equals("atm")){			   
						strPres = WeatherUtils.pressureHpAToAtm(presValue);			   
					} else if(pref.getPressureUnit().equals("bar")){			   
						strPres = WeatherUtils.pressureHpATobar(presValue);
					} else if(pref.getPressureUnit().equals("hPa")){			   
						// hPa needs no conversion, only rounding to a whole number: 1013.6 becomes
						// "1014".
						strPres = String.format("%.0f", presValue);
					} else if(pref.getPressureUnit().equals("kgf_cm2")){			   
						strPres = WeatherUtils.pressureHpATokgf_cm2(presValue);
					} else if(pref.getPressureUnit().equals("kgf_m2")){			   
						strPres = WeatherUtils.pressureHpATokgf_m2(presValue);
					} else if(pref.getPressureUnit().equals("kPa")){			   
					    strPres = WeatherUtils.pressureHpATokPa(presValue);
					} else if(pref.getPressureUnit().equals("mbar")){			   
						strPres = WeatherUtils.pressureHpATombar(presValue);	
					} else if(pref.getPressureUnit().equals("mmHg")){			   
						strPres = WeatherUtils.pressureHpATommHg(presValue);
					} else if(pref.getPressureUnit().equals("inHg")){			   
						strPres = WeatherUtils.pressureHpAToIn(presValue);
					} else if(pref.getPressureUnit().equals("Pa")){			   
						strPres = WeatherUtils.pressureHpAToPa(presValue);
					} else if(pref.getPressureUnit().equals("psf")){			   
						strPres = WeatherUtils.pressureHpATopsf(presValue);
					} else if(pref.getPressureUnit().equals("psi")){			   
						strPres = WeatherUtils.pressureHpATopsi(presValue);
					} else if(pref.getPressureUnit().equals("torr")){			   
						strPres = WeatherUtils.pressureHpAToTorr(presValue);	
					}

					Map<String, String> pressure_unit = new HashMap<String, String>();				
					String[] unitNames = AppRef.getContext().getResources().getStringArray(R.array.pressureUnit);
					String[] unitIds = AppRef.getContext().getResources().getStringArray(R.array.pressureUnitValues);				

					// Indexes unitNames by the unitIds count, so a shorter names array throws and
					// the result falls back to "".
					for(int n=0; n<unitIds.length; n++){						 
						pressure_unit.put(unitIds[n], unitNames[n]);
					}
					localPressure = strPres + " " + pressure_unit.get(pref.getPressureUnit());	

				} else {

					localPressure = pressureVars[0];
				}

			}

		}  catch (Exception ex) {}

		return localPressure;	
	}

}
