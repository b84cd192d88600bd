/*
 * Turns a MoonPhase for one Calendar into display values: a rounded illumination percent, a phase
 * name picked by getPhaseIndex from a string array, a drawable id chosen from getPhase and the
 * theme icon set, and the age text.
 */
package com.drabeto.weatheradfree.controller;

import com.drabeto.weatheradfree.R;

import app.core.WeatherUtils;

import java.util.Calendar;

public class MoonPhaseHelper {

	private MoonPhase mp;

	public MoonPhaseHelper(Calendar date){
		mp = new MoonPhase(date);
	}

	public long getPercetage(){
		// getPhase is negative in the second half of the cycle; the absolute value keeps only the
		// amount lit.
		return Math.abs(Math.round(this.mp.getPhase()));
	}

	public String getPhaseName(){
		String[] titles = AppRef.getContext().getResources().getStringArray(R.array.moonPhases);
		return titles[mp.getPhaseIndex()];
	}

	public long getIcon(){

		double phase = mp.getPhase();
		String iconStrng;
		long num;
		if(WeatherUtils.getThemeIconset()==0)
		{
			if (phase >= 0){
				// Maps 0..100 percent to icons 1..11, so 45 gives round(5.5) = 6; negative phases
				// use the moon_n_day names.
				num = Math.round(10d * phase /100d + 1);
				iconStrng = "moon_day" + String.valueOf(num);

			} else {
				num = Math.round((-1d * phase * 10d) / 100 + 1);
				iconStrng = "moon_n_day" + String.valueOf(num);
			}
		}	else
		{
			if (phase >= 0){
				num = Math.round(10d * phase /100d + 1);
				// The alternate set folds 3-5 into 2 and 8-10 into 7, so only 1, 2, 6, 7 and 11
				// are looked up.
				if(num==3 || num==4 || num==5){ num=2;}
				if(num==8 || num==9 || num==10){ num=7;}
				iconStrng = "moon_day" + String.valueOf(num) +"_m";
			} else {
				num = Math.round((-1d * phase * 10d) / 100 + 1);
				if(num==3 || num==4 || num==5){ num=2;}
				if(num==8 || num==9 || num==10){ num=7;}
				iconStrng = "moon_n_day" + String.valueOf(num) +"_m";
			}
		}

		iconStrng = (AppRef.getContext().getPackageName()) + ":drawable/" + iconStrng;
		// getIdentifier returns 0 when no drawable has that name.
		return AppRef.getContext().getResources().getIdentifier(iconStrng, "drawable", (AppRef.getContext().getPackageName()));
	}

	public String getAge(){
		 return mp.getMoonAgeAsDays();
	}

}
