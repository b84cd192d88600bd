/*
 * Schedules, or cancels, a one-shot broadcast of the WAKEUP_ONCE action through AlarmManager, set
 * to fire two seconds from now.
 */
package com.drabeto.weatheradfree.controller;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class BringMeUp {
	
	private  Intent _intent;
	private  PendingIntent _pendingIntent;
	private  AlarmManager alarmManager;
	
	public  void bringMeUp(){
		try {
			if(_intent==null){ _intent= new Intent("com.drabeto.weatheradfree.pfx.WAKEUP_ONCE"); }
			if(alarmManager==null){ alarmManager=((AlarmManager)AppRef.getContext().getSystemService(Context.ALARM_SERVICE)); }
            long start = System.currentTimeMillis() +2000;
            // Request code 101 with the same action identifies the alarm; FLAG_CANCEL_CURRENT
            // replaces any earlier PendingIntent, so repeated calls leave only the newest alarm
            // pending.
            _pendingIntent = PendingIntent.getBroadcast(AppRef.getContext(), 101, _intent, PendingIntent.FLAG_CANCEL_CURRENT );
			// RTC uses wall-clock time and does not wake a sleeping device.
			alarmManager.set(AlarmManager.RTC, start , _pendingIntent);
		} catch (Exception e) {} 	
	}
	
	public  void cancelMe(){
		try {
			if(_intent==null){ _intent= new Intent("com.drabeto.weatheradfree.pfx.WAKEUP_ONCE"); }
			if(alarmManager==null){ alarmManager=((AlarmManager)AppRef.getContext().getSystemService(Context.ALARM_SERVICE)); }
			// Cancelling works because this PendingIntent matches the one bringMeUp set, by action
			// and request code.
			_pendingIntent = PendingIntent.getBroadcast(AppRef.getContext(), 101, _intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.cancel(_pendingIntent);
		} catch (Exception e) {} 	
	}
}
