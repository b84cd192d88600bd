/*
 * Schedules weather refreshes for the stored cities and, optionally, for the device's current
 * position, running each network fetch as a background task. The public entry points read the city
 * list from the datasource and queue one getWeather task per city, or a getMyLocation task for
 * city 0 when automatic location is on; that task waits for a position fix and then queues its own
 * getWeather. Each finished getWeather raises the shared cityUpdateCount and, once it reaches the
 * stored city count, broadcasts that the update is finished and hides the widget progress
 * indicator. LocationMigration copies cities from the old database, deletes it, and then starts a
 * forced update.
 */
package com.drabeto.weatheradfree.controller;

import android.content.Intent;
import android.os.AsyncTask;

import app.core.LocationHelper;

import com.drabeto.weatheradfree.model.AWGeoPoint;
import com.drabeto.weatheradfree.model.Location;
import com.drabeto.weatheradfree.model.OldWeatherInfoDatabase;
import com.drabeto.weatheradfree.model.WeatherSet;

import java.util.Date;
import java.util.List;

public class WeatherUpdateHelper {
	
	private AppSharedPreferences pref;
	private LocationUpdateHelper lHelper;
	private LocationHelper ls;
	private NetworkHelper nHelper;
	private AppDatasource ds;
	/**
	 * Number of per-city tasks that have finished since updateWeather(boolean, boolean) last reset
	 * it; compared against the stored city count to decide when to broadcast completion.
	 */
	private int cityUpdateCount;
	/**
	 * Set for each city in updateWeather's loop and read by the tasks to choose between the
	 * automatic and the user-started connectivity check.
	 */
	private boolean autoUpdate=false;
		
	/**
	 * Each field is null at construction, so every check passes and one of each collaborator is
	 * created.
	 */
	public WeatherUpdateHelper(){
		if (lHelper==null)
			lHelper = new LocationUpdateHelper();
		if (pref==null)
			pref=AppSharedPreferences.getInstance();
		if (ls==null)
			ls=new LocationHelper(AppRef.getContext(), null);
		if (nHelper==null)
			nHelper=new NetworkHelper();
		if (ds==null)
			ds=new AppDatasource();
	}

	/**
	 * force refreshes every city regardless of its schedule; fromWidget only matters when no city
	 * is stored, where it allows a location lookup to create the first one.
	 */
	public void updateWeather(boolean force, boolean fromWidget) {
		try{
			// Restarts the completion count so the finished broadcast fires after this round's
			// tasks.
			cityUpdateCount=0;
			List<Location> locations=ds.getAllLocations();
			// With no stored cities and automatic location on, the only way to get a first city is
			// a position lookup, passed a null city and the first-location flag.
			if (locations.size()==0 && pref.AutoLocation()){
				if (fromWidget)
					AppUtil.execute(new getMyLocation(),null, true);
			}
			else{
				for (int i = 0; i< pref.getLocationsCount();i++) {
					Location _location=locations.get(i);
					autoUpdate=IsUpdateNow(_location); 
					if (autoUpdate || force){
						// City 0 is the current-position slot when automatic location is on, so
						// its coordinates come from a fresh fix instead of storage.
						if (pref.AutoLocation() && i==0){
							AppUtil.execute(new getMyLocation(), _location, true);
						}  
						else{
							 AWGeoPoint point = new AWGeoPoint(_location.getLocationLatitude(),_location.getLocationLongitude(),_location.getLocationName(),_location.getWeatherDetailedAddress());
							 // Only city 0 is flagged as first, which makes its task set the alert
							 // and the status temperature when done.
							 if (i==0){
								 AppUtil.execute(new getWeather(), point, _location, true);
							 }
							 else{
								AppUtil.execute(new getWeather(), point, _location);
							 }
						}
					}
				}
			}
		}
		catch(Exception ex){
			
		}
	}

	/**
	 * Unlike updateWeather, refreshes every stored city from its saved coordinates without
	 * checking schedules or taking a new position fix.
	 */
	public void updateAll() {
		try{
			List<Location> locations=ds.getAllLocations();
			for (int i = 0; i< pref.getLocationsCount();i++) {
				Location _location=locations.get(i);
				AWGeoPoint point = new AWGeoPoint(_location.getLocationLatitude(),_location.getLocationLongitude(),_location.getLocationName(),_location.getWeatherDetailedAddress());
				if (i==0){
					AppUtil.execute(new getWeather(), point, _location, true);
				}
				else{
					AppUtil.execute(new getWeather(), point, _location);
				}
			}	
		}
		catch(Exception ex){
			
		}
	}

	/**
	 * cityIndex of -1 means no city is selected and nothing is queued.
	 */
	public void updateWeather(int cityIndex, boolean manual) {
		if (pref.getLocationsCount()==0 && pref.AutoLocation())
	     	return;

		if (pref.getLocationsCount()>0 && cityIndex!=-1){
			Location _location=ds.getLocationByIndex(cityIndex);
				 // A manual refresh of city 0 reuses its saved coordinates even with automatic
				 // location on; only non-manual calls take a new fix, and that task gets no
				 // first-location flag.
				 if (pref.AutoLocation() && cityIndex==0 && !manual){
					 AppUtil.execute(new getMyLocation(), _location);
				 }
				 else{
					  AWGeoPoint point = new AWGeoPoint(_location.getLocationLatitude(),_location.getLocationLongitude(),_location.getLocationName(),_location.getWeatherDetailedAddress());
					  if (cityIndex==0){
						  AppUtil.execute(new getWeather(), point, _location, true);
					  }
					  else{
						  AppUtil.execute(new getWeather(), point, _location);
					  }
				 }
		   	}
	}
	
	/**
	 * Decides whether a city is due for an automatic refresh; any parse or other failure means not
	 * due.
	 */
	private boolean IsUpdateNow(Location _location) {
		try {
			if (_location==null || pref.getLocationsCount()==0)
				return false;

			// A city that has never been updated is always due, even when the interval is 0 or
			// outside the timeframe.
			if (_location.getWeatherUpdateDate()==null || _location.getWeatherUpdateDate().equals(""))
				return true;

			int interval=pref.getUpdateInterval(); 
			// An interval of 0 turns automatic refresh off.
			if (interval==0)
				return false;

			Date now=new Date();
			// When a daily timeframe is set, refreshes outside it are skipped.
			if (pref.isUpdateTimeframe()==true && DateServices.isInBetween(now,pref.getUpdateFromTime(),pref.getUpdateToTime())==false)
				return false;
				
			Date updateTime=DateServices.getDateFromString(_location.getWeatherUpdateDate(), "yyyy/MM/dd HH:mm");
			long diff=now.getTime()-updateTime.getTime();
			// The division is done on the long difference before the cast, so long gaps keep a
			// correct minute count; 90 000 ms gives 1 minute.
			int mins = (int) (diff / (60 * 1000));
			// Example: interval 60 and last update 75 minutes ago gives 75 >= 60, so the city is
			// due; at 45 minutes it is not.
			if (mins>=interval)
				return true;
			else
				return false;
		}  
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Fetches weather for one point and writes it to the database; params are the point, the city
	 * to update (may be null) and an optional first-location flag.
	 */
	private class getWeather extends AsyncTask<Object, Void, Boolean>{
		private AWGeoPoint point;
		private WeatherReader wr;
		private Location upLocation;
		private WeatherSet ws;
		private boolean firstLocation=false;
		private String _connectivityError;
		
		@Override  
	    protected void onPreExecute(){
			if (wr==null)
				wr=new WeatherReader();
		}
		
		@Override
		protected Boolean doInBackground(Object... params) {
			try{
				// Without connectivity the task returns false at once, but onPostExecute still
				// counts it as finished.
				if (autoUpdate){
			        _connectivityError=nHelper.CheckConnectivityAuto();
				}
				else{
					   _connectivityError=nHelper.CheckConnectivity();
				}
				if (_connectivityError!=null){
					   return false;
				}
				
				point =(AWGeoPoint)params[0];
				if (params.length>2)
					firstLocation=(Boolean) params[2];
				ws=wr.getWeatherByPoint(point,pref.getWeatherProvider(), false, firstLocation);
				// A point with no name, as from a bare coordinate fix, takes the point returned
				// with the weather data.
				if (point==null || point.getLocation()==null || point.getLocation().equals(""))
					point=ws.getPoint();

				// insert to db
				if (ws!=null){
					// With no stored city the result becomes the first city, read back at index 0
					// so onPostExecute can set its alert; false is returned here even though the
					// data was stored.
					if (pref.getLocationsCount()==0){
						lHelper.addLocation(point, ws);
						upLocation=ds.getLocationByIndex(0);
						return false;
					}
					else{
						if (params[1]!=null){
							upLocation=(Location)params[1];
							lHelper.updateLocation(upLocation, point, ws);
						}
					}
					return true;
				}
			}
			catch(Exception ex){
			}
			return false;
		}
 
		@Override
		protected void onPostExecute(Boolean result) {
			// Counts every finished task, whether it succeeded or not.
			cityUpdateCount+=1;
			if (cityUpdateCount>=pref.getLocationsCount()){
				AppRef.getContext().sendBroadcast(new Intent("com.drabeto.weatheradfree.pfx.APPUPDATE_FINISHED"));
				AppUtil.updateWidget(AppUtil.ProgressAction.HIDE, pref.getAppLang());
			}
			// upLocation is only set when the database was written, so a failed fetch skips the
			// alert and status update.
			if (firstLocation && upLocation!=null){
				if (pref.alertEnabled()){
					lHelper.setAlert(upLocation);
				}
				lHelper.toggleStatusTemp();
			}
			System.gc();
		}
	}
	
	/**
	 * Gets the device position, turns it into a named point and hands it to a getWeather task;
	 * params are the city to update and an optional first-location flag.
	 */
	private class getMyLocation extends AsyncTask<Object, Void, Boolean> {
		
		private AWGeoPoint autoPoint=null;
		private boolean locationFail;
		private long timeLimit;
		private Location _location;
		private boolean firstLocation=false;
		private String _connectivityError;
		
		@Override  
	    protected void onPreExecute(){
			ls.requestLocation(autoUpdate);
			// Gives the fix a 40-second deadline, counted from when the request is made.
			timeLimit=System.currentTimeMillis()+40000;
		}
		
		@Override
		protected Boolean doInBackground(Object... params) {
			try{
				if (autoUpdate){
			        _connectivityError=nHelper.CheckConnectivityAuto();
				}
				else{
					   _connectivityError=nHelper.CheckConnectivity();
				}
				if (_connectivityError!=null){
					   return false;
				}

				if (params.length>0)
					_location=(Location)params[0];
				if (params.length>1)
					firstLocation=(Boolean) params[1];
	
				// wait for a location fix until the time limit passes or location gets disabled
				while (ls.lastLocation==null) {
					// A non-empty helper status ends the wait as a failure, as does passing the
					// deadline; otherwise the loop polls once a second.
					if (!ls.status.equals("") || System.currentTimeMillis()>timeLimit ){
						locationFail=true;
						break;
					}
					else{
						Thread.sleep(1000);
					}
				}

				// The fallback order is the fresh fix, then the position cached by AppUtil.
				if (locationFail==false){
					if (ls.lastLocation!=null){
						autoPoint=new AWGeoPoint();
						autoPoint.setLatitude(String.valueOf(ls.lastLocation.getLatitude()));
						autoPoint.setLongitude(String.valueOf(ls.lastLocation.getLongitude()));
					}
					else{
						if (AppUtil.getLastLocation()!=null){
							autoPoint=new AWGeoPoint();
							autoPoint.setLatitude(String.valueOf(AppUtil.getLastLocation().getLatitude()));
							autoPoint.setLongitude(String.valueOf(AppUtil.getLastLocation().getLongitude()));
						}
					}
				}
				else{
					if (AppUtil.getLastLocation()!=null){
						autoPoint=new AWGeoPoint();
						autoPoint.setLatitude(String.valueOf(AppUtil.getLastLocation().getLatitude()));
						autoPoint.setLongitude(String.valueOf(AppUtil.getLastLocation().getLongitude()));
					}
				}
				if (autoPoint!=null){
					GoogleMapAPI mApi=new GoogleMapAPI();
					// Reverse geocoding replaces the bare coordinates with a point carrying a name
					// and address.
					autoPoint=mApi.getGeoLocationInfoByPoint(autoPoint.getLatitude(),autoPoint.getLongitude());
					// If geocoding fails, the cached position is used without a name, else the
					// stored first city as it stands.
					if (autoPoint==null){
						if (AppUtil.getLastLocation()!=null){
							autoPoint=new AWGeoPoint();
							autoPoint.setLatitude(String.valueOf(AppUtil.getLastLocation().getLatitude()));
							autoPoint.setLongitude(String.valueOf(AppUtil.getLastLocation().getLongitude()));
						}
						else{
							if (pref.getLocationsCount()>0){
								Location currentLocation;
								currentLocation = ds.getLocationByIndex(0);
								autoPoint=new AWGeoPoint();
								autoPoint.setLatitude(currentLocation.getLocationLatitude());
								autoPoint.setLongitude(currentLocation.getLocationLongitude());
								autoPoint.setLocation(currentLocation.getLocationName());
								autoPoint.setDetailedAddress(currentLocation.getWeatherDetailedAddress());
							}
						}
					}
					return true;
				}
				else{
					// With no position at all, the stored first city is refreshed from its saved
					// coordinates.
					if (pref.getLocationsCount()>0){
						Location currentLocation;
						currentLocation = ds.getLocationByIndex(0);
						autoPoint=new AWGeoPoint();
						autoPoint.setLatitude(currentLocation.getLocationLatitude());
						autoPoint.setLongitude(currentLocation.getLocationLongitude());
						autoPoint.setLocation(currentLocation.getLocationName());
						autoPoint.setDetailedAddress(currentLocation.getWeatherDetailedAddress());
						return true;
					}
				}
			}
			catch(Exception ex){
				return false;
			}
			return false;
		}
 
		@Override
		protected void onPostExecute(Boolean result) {
			if (ls!=null){
				try {
					// Location updates are stopped whatever the outcome, so the request from
					// onPreExecute does not keep running.
					ls.fusedClient.removeLocationUpdates(ls.callback);
				} catch (Exception e) {
				}
			}

			if (result){
				if (firstLocation)
					AppUtil.execute(new getWeather(), autoPoint, _location, firstLocation);
				else
					AppUtil.execute(new getWeather(), autoPoint, _location);
			}
			else{
				// On failure no getWeather task runs, so this task itself has to hide progress and
				// count as finished: with a single city that means the finished broadcast, with
				// more it adds one to cityUpdateCount.
				if (pref.getLocationsCount()>0){
					AppUtil.updateWidget(AppUtil.ProgressAction.HIDE, pref.getAppLang());
					if (pref.getLocationsCount()==1)
						AppRef.getContext().sendBroadcast(new Intent("com.drabeto.weatheradfree.pfx.APPUPDATE_FINISHED"));
					else
						cityUpdateCount+=1;
				}
				else {
					AppRef.getContext().sendBroadcast(new Intent("com.drabeto.weatheradfree.pfx.APPUPDATE_FINISHED"));
				}
			}
			System.gc();
		}
	}

    /**
     * Copies cities from the old datasource into the current one; returns true when the old source
     * had any city.
     */
    public class LocationMigration extends AsyncTask<Integer, Void, Boolean> {
		
		@Override
		protected Boolean doInBackground(Integer... arg0) {
			
			try{
				OldLocationDatasource old_ds = new OldLocationDatasource();
				List<Location> locations=old_ds.getAllFullLocations();
				for (int i = 0; i < locations.size(); i++) {
					// skip the first location (auto location) if the database is not empty
					if (i==0 && ds.getDBLocationsCount()>0)
						continue;
					else {
						ds.createLocation(locations.get(i));
					}
				}
				if (locations.size()>0)
					return true; 
			}
			catch(Exception ex){
			}
			return false;
		}  
 
		@Override
		protected void onPostExecute(Boolean result) {
			if (result){
				try {
					// Drop the old database
					OldWeatherInfoDatabase old_ds = new OldWeatherInfoDatabase(AppRef.getContext());
					old_ds.DeleteDB();
					// Start update...
					updateWeather(true, false);
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * Runs LocationMigration in the background; on success it deletes the old database and starts
	 * a forced update of all cities.
	 */
	public void migrate() {
		AppUtil.execute(new LocationMigration());
	}
	
}
