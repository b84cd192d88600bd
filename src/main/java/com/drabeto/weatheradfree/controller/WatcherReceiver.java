/*
 * Reacts to system broadcasts and two app-defined actions by redrawing the widget, starting
 * weather updates and storing values in the shared preferences. Slow work is posted to a Handler,
 * so the posted runnables run after onReceive returns and read fields that onReceive wrote. App
 * start also registers a settings observer that redraws the widget.
 */
package com.drabeto.weatheradfree.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

public class WatcherReceiver extends BroadcastReceiver{

	private static WatcherReceiver rcv=null;
	private LocationUpdateHelper lHelper=new LocationUpdateHelper();
	private AppSharedPreferences pref=AppSharedPreferences.getInstance();
	private NetworkHelper nHelper=new NetworkHelper();
	private WeatherUpdateHelper wuh=new WeatherUpdateHelper();
	private Handler handler=new Handler();
	/**
	 * cityIndex and manual are fields because the posted enforce-update runnable reads them after
	 * onReceive returns; a second enforce broadcast arriving first replaces both.
	 */
	private int cityIndex=-1,level=-1,rawlevel,scale;
	private boolean manual=false;
	
	public static synchronized WatcherReceiver getInstance(){
		if(rcv==null)
			rcv=new WatcherReceiver();
		return rcv;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction()!=null){
			if (intent.getAction().equals(Intent.ACTION_TIME_TICK) || intent.getAction().equals(Intent.ACTION_SCREEN_ON) || intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
					AppUtil.updateWidget(AppUtil.ProgressAction.NO_ACTION,pref.getAppLang());//update to change the label of date
					handler.post(new Runnable(){
						@Override
						public void run() {
							if (nHelper.CheckConnectivity()==null ){// only when connected
									wuh.updateWeather(false,false);
							}
						}
					});

			}
			if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED) ){//configuration change, renew the time/date label
				AppUtil.updateWidget(AppUtil.ProgressAction.NO_ACTION,pref.getAppLang());
			}
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)){//battery level
		         rawlevel = intent.getIntExtra("level", -1);
			     scale = intent.getIntExtra("scale", -1);
				   // Reset for each broadcast so invalid level or scale extras store -1, not the
				   // previous percentage. Example: level 45 with scale 50 gives 45*100/50 = 90.
				   level = -1;
			      if (rawlevel >= 0 && scale > 0) {
			            level = (rawlevel * 100) / scale;
			      }
			    pref.setBatteryLevel(level);
			}
			if (intent.getAction().equals("com.drabeto.weatheradfree.pfx.ENFORCE_SERVICE_UPDATE")){//enforce weather update
				cityIndex=intent.getIntExtra("locationIndex", -1);//get the enforced location
				// Reset so a broadcast without the manualLocation extra is not manual, rather than
				// reusing the last value.
				manual=false;
				if(intent.hasExtra("manualLocation"))//get the update type
					manual=intent.getBooleanExtra("manualLocation", false);
				String _connectivityError=nHelper.CheckConnectivity();
				// On a connectivity error no update runs and the widget's progress indicator is
				// hidden.
				if(_connectivityError!=null)
					AppUtil.updateWidget(AppUtil.ProgressAction.HIDE,pref.getAppLang());
				else{
					handler.post(new Runnable(){
						@Override
						public void run() {
							// -1 means no locationIndex extra arrived, so the two-boolean overload
							// runs instead of one for a specific index.
							if(cityIndex==-1)
								wuh.updateWeather(true,true);
							else
								wuh.updateWeather(cityIndex,manual);
						}
					});
				}
				// Stored even when a connectivity error stopped the update.
				pref.setLastEnforceUpdate(System.currentTimeMillis());
			}			
			if (intent.getAction().equals("com.drabeto.weatheradfree.pfx.APP_START")){//app start-up
				handler.post(new Runnable(){
						@Override
						public void run() {
							lHelper.toggleStatusTemp();
							// On the first run the widget style follows the transparent-background
							// setting, 0 if transparent and 2 otherwise; clearing the flag keeps
							// this to one run.
							if(pref.isFirstRun()){
								if(pref.isTransBG())
									pref.setWidgetStyle(0);
								else
									pref.setWidgetStyle(2);
								pref.setFirstRun(false);
							}
							if(pref.isFirstRunV()){//first run of this version
								// Weather is refreshed only when at least one location is saved;
								// the bitmap cache is then cleared and a light theme resets the
								// icon set to 0.
								if(pref.getLocationsCount()>0){
									wuh.updateWeather(true,false);
								}
								BitmapHandler.deleteCache();
								if (pref.getAppTheme().equals("light"))
									pref.setIconSet(0);
								pref.setFirstRunV(false);
							}
							    // The true argument also watches descendant URIs, so any system
							    // settings change redraws the widget through MyContentObserver on
							    // this handler.
							    AppRef.getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI,
							                true, new MyContentObserver(handler));

						}
				});
			}
			if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
				handler.post(new Runnable(){
					@Override
					public void run() {
						lHelper.toggleStatusTemp();
					}
				});
			}
		}				    	
	}
	class MyContentObserver extends ContentObserver {

	        public MyContentObserver(Handler handler) {
	            super(handler);

	        }

	        @Override
	        public boolean deliverSelfNotifications() {
	            return true;
	        }

	        @Override
	        public void onChange(boolean selfChange) {
	        	AppUtil.updateWidget(AppUtil.ProgressAction.NO_ACTION,pref.getAppLang());//update to change the time/date
	        super.onChange(selfChange);
	        }

	    }
	
}
