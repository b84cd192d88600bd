/*
 * Stores weather locations, their day and hour forecasts, and widget instances in SQLite tables,
 * all through one writable database handle that is opened lazily and shared process-wide. Each
 * write builds ContentValues from the model getters and runs insert, update or delete inside a
 * transaction. Each read queries a table, walks the cursor and maps every row through a private
 * cursorTo helper whose column positions follow the matching column array. Forecast rows point at
 * a location through location_id, so location deletes and swaps also rewrite the forecast tables.
 * The constructor and every location insert or delete copy the current row count into
 * AppSharedPreferences.
 */
package com.drabeto.weatheradfree.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.drabeto.weatheradfree.model.DayForecast;
import com.drabeto.weatheradfree.model.HourForecast;
import com.drabeto.weatheradfree.model.Location;
import com.drabeto.weatheradfree.model.WeatherInfoDatabase;
import com.drabeto.weatheradfree.model.WidgetInstance;

import java.util.ArrayList;
import java.util.List;

public class AppDatasource {

	/**
	 * Static, so every AppDatasource instance shares one helper. It is created on the first
	 * getDBHelper call.
	 */
	private static WeatherInfoDatabase sqlDbHelper;
	/**
	 * Static handle shared by all instances. Once set it is returned as is, so closing it
	 * elsewhere would leave every later call with a closed handle.
	 */
	private static SQLiteDatabase sqlDatabase;
	
	/**
	 * The order is a contract with cursorToLocation, which reads by position: index 0 is read as a
	 * long id, index 12 (image_code) as an int, and the rest as strings up to index 22. Inserting
	 * or reordering a name here means shifting every getX(n) in that mapper.
	 */
	private String[] allLocationColumns =   { 
			"location_id",
			"location_name",
			"location_latitude",
			"location_longitude",
			"weather_detailed_address",
			"weather_last_update",
			"temp_c",
			"temp_f",
			"feels_like_c",
			"feels_like_f",
			"sunrise",
			"sunset",
			"image_code",
			"wind",
			"humi",
			"skycode",
			"uvi",
			"uvidescription",
			"pressure",
			"visibility",
			"hourPrecipitation",
			"accumulatedPrecipitation",
			"condition"
			};
	/**
	 * Positions must match cursorToDayForecast. Indexes 0 and 1 are read as longs and index 7
	 * (image_code_d) as an int.
	 */
	private String[] allDayForecastColumns =   { 
			"ROW_id_d",
			"location_id",
			"low_c_d",
			"high_c_d",
			"low_f_d",
			"high_f_d",
			"skycodeday_d",
			"image_code_d",
			"date_d",
			"precip_day_d",
			"precip_night_d",
			"windtextday_d",
			"humidityday_d",
			"sunrise_d",
			"sunset_d",
			"uvi_d",
			"weekday_d",
			"condition_d"
			};
	/**
	 * Positions must match cursorToHourForecast. Indexes 0 and 1 are read as longs and index 4
	 * (image_code_h) as an int.
	 */
	private String[] allHourForecastColumns =   { 
			"row_id_h",
			"location_id",
			"locdatetime_h",
			"skycode_h",
			"image_code_h",
			"temp_c_h",
			"temp_f_h",
			"feelslike_c_h",
			"feelslike_f_h",
			"windtext_h",
			"humidity_h",
			"precip_h",
			"uvi_h",
			"condition_h"
			};
	/**
	 * Positions must match cursorToWidgetInstance: 0 is the row id (long), 1 the instance id
	 * (int), 2 the city index (int).
	 */
	private String[]  allWidgetInstanceColumns =    {
				"row_id_w",
				"instance_id_w",
				"city_index_w"
			};
	
	/**
	 * Holds the cached location count, which this class refreshes after the row count changes.
	 */
	private AppSharedPreferences pref;
	
	/**
	 * Construction is not free: getDBLocationsCount opens the shared database if needed and runs a
	 * count query before the preference is set.
	 */
	public AppDatasource(){
		pref = AppSharedPreferences.getInstance();
		pref.setLocationsCount(getDBLocationsCount());
	}
	
	// Get DB (must be synchronized)
	private static synchronized WeatherInfoDatabase getDBHelper(){
		// The check-then-create runs under the class lock, so concurrent first callers still get a
		// single helper. AppRef.getContext() must already return a usable context by the time of
		// the first call.
		if (sqlDbHelper == null){
			sqlDbHelper = new WeatherInfoDatabase(AppRef.getContext());
		}
		return sqlDbHelper;
	}

	private static synchronized SQLiteDatabase getDatabase(){
		if (sqlDatabase == null){
			// The first call opens the database through the helper. Every later call in any
			// instance reuses this same handle.
			sqlDatabase = getDBHelper().getWritableDatabase();
		}
		return sqlDatabase;
	}
	
	//******************************************Current Weather Locations***************************************
	
	public long createLocation(Location location) {
		// 0 is the failure result when an exception is caught. SQLiteDatabase.insert itself
		// reports a failed insert as -1 without throwing, so callers can see either value.
		long ID = 0;

		SQLiteDatabase database = getDatabase();
		try {
	

			// location_id is not put, so the new row's id comes from the table definition. The id
			// returned by insert is handed back to the caller.
			ContentValues values = new ContentValues();
			values.put("location_name", location.getLocationName());
			values.put("location_latitude", location.getLocationLatitude());
			values.put("location_longitude", location.getLocationLongitude());
			values.put("weather_detailed_address", location.getWeatherDetailedAddress());
			values.put("weather_last_update", location.getWeatherUpdateDate());
	
			// Every current-condition value comes from
			// location.getWeatherSet().getCurrentCondition(). If either of those is null, the call
			// throws here, nothing is inserted, and the method returns 0.
			values.put("temp_c", location.getWeatherSet().getCurrentCondition().getTempC());
			values.put("temp_f", location.getWeatherSet().getCurrentCondition().getTempF());
			values.put("feels_like_c", location.getWeatherSet().getCurrentCondition().getFeelsLikeC());
			values.put("feels_like_f", location.getWeatherSet().getCurrentCondition().getFeelsLikeF());
			values.put("sunrise", location.getWeatherSet().getCurrentCondition().getSunrise());
			values.put("sunset", location.getWeatherSet().getCurrentCondition().getSunset());
			values.put("image_code", location.getWeatherSet().getCurrentCondition().getImage());
			values.put("wind", location.getWeatherSet().getCurrentCondition().getWind());
			values.put("humi", location.getWeatherSet().getCurrentCondition().getHumi());
			values.put("skycode", location.getWeatherSet().getCurrentCondition().getSkycode());
			values.put("uvi", location.getWeatherSet().getCurrentCondition().getUvi());
			values.put("uvidescription", location.getWeatherSet().getCurrentCondition().getUviDescription());
			values.put("pressure", location.getWeatherSet().getCurrentCondition().getPressure());
			values.put("visibility", location.getWeatherSet().getCurrentCondition().getVisibility());
			values.put("hourPrecipitation", location.getWeatherSet().getCurrentCondition().getHourPrecipitation());
			values.put("accumulatedPrecipitation", location.getWeatherSet().getCurrentCondition().getAccumulatedPrecipitation());
			values.put("condition", location.getWeatherSet().getCurrentCondition().getCondition());
	
			database.beginTransaction();
		    // The table is weather_info_v2. The same table name is used by every location method
		    // and by the count query.
		    long newid = database.insert("weather_info_v2", null, values);
			 database.setTransactionSuccessful();
			 database.endTransaction();
			 ID = newid;
			 // Runs only after a successful insert, so the cached count reflects the table
			 // including the new row.
			 pref.setLocationsCount(getDBLocationsCount());
		}
		catch (Exception e) {
			Log.e("createLocation", e.getMessage(), e);
			ID = 0;
		}
		return ID;
	}
	
	/**
	 * Returns an empty string on success. On an exception it returns text built from the cause,
	 * message and stack trace. An id that matches no row changes nothing and still returns empty.
	 */
	public String updateLocation(Location location) {
		String errmessage = "";
		SQLiteDatabase database = getDatabase();
		try {
			
			// Only this id selects the row. The id itself is not among the written values, so an
			// update cannot move a location to another id.
			long locationId = location.getLocationId();

			ContentValues values = new ContentValues();
			values.put("location_name", location.getLocationName());
			values.put("location_latitude", location.getLocationLatitude());
			values.put("location_longitude", location.getLocationLongitude());
			values.put("weather_detailed_address", location.getWeatherDetailedAddress());
			values.put("weather_last_update", location.getWeatherUpdateDate());
	
			values.put("temp_c", location.getWeatherSet().getCurrentCondition().getTempC());
			values.put("temp_f", location.getWeatherSet().getCurrentCondition().getTempF());
			values.put("feels_like_c", location.getWeatherSet().getCurrentCondition().getFeelsLikeC());
			values.put("feels_like_f", location.getWeatherSet().getCurrentCondition().getFeelsLikeF());
			values.put("sunrise", location.getWeatherSet().getCurrentCondition().getSunrise());
			values.put("sunset", location.getWeatherSet().getCurrentCondition().getSunset());
			values.put("image_code", location.getWeatherSet().getCurrentCondition().getImage());
			values.put("wind", location.getWeatherSet().getCurrentCondition().getWind());
			values.put("humi", location.getWeatherSet().getCurrentCondition().getHumi());
			values.put("skycode", location.getWeatherSet().getCurrentCondition().getSkycode());
			values.put("uvi", location.getWeatherSet().getCurrentCondition().getUvi());
			values.put("uvidescription", location.getWeatherSet().getCurrentCondition().getUviDescription());
			values.put("pressure", location.getWeatherSet().getCurrentCondition().getPressure());
			values.put("visibility", location.getWeatherSet().getCurrentCondition().getVisibility());
			values.put("hourPrecipitation", location.getWeatherSet().getCurrentCondition().getHourPrecipitation());
			values.put("accumulatedPrecipitation", location.getWeatherSet().getCurrentCondition().getAccumulatedPrecipitation());
			values.put("condition", location.getWeatherSet().getCurrentCondition().getCondition());

	
			database.beginTransaction();
			// The inner try/finally always ends the transaction. If update throws,
			// setTransactionSuccessful is skipped and the change is rolled back before the outer
			// catch builds the message.
			try {
				database.update("weather_info_v2", values, "location_id = " + locationId, null);
		        database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
			 
		}
		catch (Exception e) {
			errmessage = e.getCause() + "\n" + e.getMessage() + "\n" + e.getStackTrace();
			Log.e("updateLocation", e.getMessage(), e);
		}
		return errmessage;
	}
	
	/**
	 * Writes the given location's fields into the row whose location_id equals newindextoplace,
	 * not into the location's own row. The source row is left unchanged. swapLocations uses this
	 * to copy one location onto another id.
	 */
	public String moveLocation(Location location, long newindextoplace) {
		String errmessage = "";
		SQLiteDatabase database = getDatabase();
		try {
			
			ContentValues values = new ContentValues();
			values.put("location_name", location.getLocationName());
			values.put("location_latitude", location.getLocationLatitude());
			values.put("location_longitude", location.getLocationLongitude());
			values.put("weather_detailed_address", location.getWeatherDetailedAddress());
			values.put("weather_last_update", location.getWeatherUpdateDate());
	
			values.put("temp_c", location.getWeatherSet().getCurrentCondition().getTempC());
			values.put("temp_f", location.getWeatherSet().getCurrentCondition().getTempF());
			values.put("feels_like_c", location.getWeatherSet().getCurrentCondition().getFeelsLikeC());
			values.put("feels_like_f", location.getWeatherSet().getCurrentCondition().getFeelsLikeF());
			values.put("sunrise", location.getWeatherSet().getCurrentCondition().getSunrise());
			values.put("sunset", location.getWeatherSet().getCurrentCondition().getSunset());
			values.put("image_code", location.getWeatherSet().getCurrentCondition().getImage());
			values.put("wind", location.getWeatherSet().getCurrentCondition().getWind());
			values.put("humi", location.getWeatherSet().getCurrentCondition().getHumi());
			values.put("skycode", location.getWeatherSet().getCurrentCondition().getSkycode());
			values.put("uvi", location.getWeatherSet().getCurrentCondition().getUvi());
			values.put("uvidescription", location.getWeatherSet().getCurrentCondition().getUviDescription());
			values.put("pressure", location.getWeatherSet().getCurrentCondition().getPressure());
			values.put("visibility", location.getWeatherSet().getCurrentCondition().getVisibility());
			values.put("hourPrecipitation", location.getWeatherSet().getCurrentCondition().getHourPrecipitation());
			values.put("accumulatedPrecipitation", location.getWeatherSet().getCurrentCondition().getAccumulatedPrecipitation());
			values.put("condition", location.getWeatherSet().getCurrentCondition().getCondition());

	
			database.beginTransaction();
			try {
				// The target is chosen only by newindextoplace. For example, passing a location
				// with id 9 and newindextoplace 4 overwrites row 4's name, coordinates and
				// conditions with id 9's values.
				database.update("weather_info_v2", values, "location_id = " + newindextoplace, null);
		        database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
			 
		}
		catch (Exception e) {
			errmessage = e.getCause() + "\n" + e.getMessage() + "\n" + e.getStackTrace();
			Log.e("updateLocation", e.getMessage(), e);
		}
		return errmessage;
	}
	
	public String deleteLocation(Location location) {
		String errmessage = "";
		SQLiteDatabase database = getDatabase();
		try {
			long locationId = location.getLocationId();
			 // All three deletes share one transaction, so either all of the location's day, hour
			 // and current rows go or none do. Forecast rows are removed before the location row
			 // they reference.
			 database.beginTransaction();
			 try {
			 database.delete("day_forecast_info_v2", "location_id = " + locationId, null);
			 database.delete("hour_forecast_info_v2", "location_id = " + locationId, null);
			 database.delete("weather_info_v2", "location_id = " + locationId, null);			 
			 database.setTransactionSuccessful();
			 } finally {
			 database.endTransaction();
			 }
			 // Skipped when the delete fails, because the exception jumps straight to the catch.
			 pref.setLocationsCount(getDBLocationsCount());
		}
		catch (Exception e) {
			errmessage = e.getCause() + "\n" + e.getMessage() + "\n" + e.getStackTrace();
			Log.e("deleteLocation", e.getMessage(), e);
		}
		return errmessage;
	}
	
	/**
	 * Returns 0 if the query fails, the same value as an empty table.
	 */
	public int getDBLocationsCount(){
		SQLiteDatabase database = getDatabase();
		String countQuery = "SELECT count(*) FROM weather_info_v2";
		Cursor count = null;
		int countch = 0;
		try {
			count = database.rawQuery(countQuery, null);
			// count(*) always yields exactly one row, so moving to the first row is enough before
			// reading column 0.
			count.moveToFirst();
			countch = count.getInt(0);
			// Closes on the normal path. The finally block repeats the close for the exception
			// path, and the isClosed check stops a second close.
			if(count != null && count.isClosed() == false) {
				count.close();
			}
		} catch (Exception ex) {
			Log.e("getLocationsCount", ex.getMessage(), ex);
		}
		finally{
			if(count != null && count.isClosed() == false) {
				count.close();
			}
		}
		return countch;
	}
	
	public List<Location> getAllLocations() {
		List<Location> locations = new ArrayList<Location>();
		SQLiteDatabase database = getDatabase();
		Cursor cursor = null;
		try {
			// No order clause is given, so rows come back in SQLite's own order.
			// getLocationByIndex runs the same query, so its index means a position in this list,
			// not a location_id.
			cursor = database.query("weather_info_v2", allLocationColumns, null, null, null, null, null);
	        // An empty table skips the loop and returns an empty list. If an exception occurs
	        // mid-loop, the rows mapped so far are still returned.
	        if (cursor.getCount() > 0) {
	            cursor.moveToFirst();
	            while (cursor.isAfterLast() == false) {
	            	Location locntn = cursorToLocation(cursor);
	            	locations.add(locntn);
	                cursor.moveToNext();
	            }
	        }
			if(cursor != null && cursor.isClosed() == false) cursor.close();
		} 
		catch (Exception ex) {
			Log.e("getAllLocations", ex.getMessage(), ex);
		}
		finally{
			if(cursor != null && cursor.isClosed() == false) {
				cursor.close();
			}
		}
		return locations;
	}
	
	public Location getLocationByIndex(int index) {
		Location location = null;
		// -1 means no selection: the method returns null without opening a cursor. An index at or
		// past the row count also returns null. For example, with 3 rows, index 3 fails the count
		// check.
		if (index != -1) {
			SQLiteDatabase database = getDatabase();
			Cursor cursor = null;
			try {
				cursor = database.query("weather_info_v2", allLocationColumns, null, null, null, null, null);
		        if (cursor.getCount() > index) {
		            // Positions are zero-based in the unordered query. With rows for ids 5, 8 and
		            // 12 returned in that order, index 1 maps to id 8.
		            cursor.moveToPosition(index);
		            location = cursorToLocation(cursor);
		        }
				if(cursor != null && cursor.isClosed() == false) cursor.close();
			} 
			catch (Exception ex) {
				Log.e("getLocationByIndex", ex.getMessage(), ex);
			}
			finally{
				if(cursor != null && cursor.isClosed() == false) {
					cursor.close();
				}
			}
		}
	    return location;
	}
	
	/**
	 * Reads values by position in allLocationColumns order. If any read throws, the error is
	 * logged and a partly filled Location is returned instead of null, so callers cannot tell a
	 * bad row from a good one.
	 */
	private Location cursorToLocation(Cursor cursor) {
		Location location = new Location();
		try
		{
			location.setLocationId(cursor.getLong(0));
			location.setLocationName(cursor.getString(1));
			// Latitude and longitude are read back as strings, whatever type they were put with.
			location.setLocationLatitude(cursor.getString(2));
			location.setLocationLongitude(cursor.getString(3));
			location.setWeatherDetailedAddress(cursor.getString(4));
			location.setWeatherUpdateDate(cursor.getString(5));
			
			location.getWeatherSet().getCurrentCondition().setTempC(cursor.getString(6));
			location.getWeatherSet().getCurrentCondition().setTempF(cursor.getString(7));
			location.getWeatherSet().getCurrentCondition().setFeelsLikeC(cursor.getString(8));
			location.getWeatherSet().getCurrentCondition().setFeelsLikeF(cursor.getString(9));
			location.getWeatherSet().getCurrentCondition().setSunrise(cursor.getString(10));
			location.getWeatherSet().getCurrentCondition().setSunset(cursor.getString(11));
			location.getWeatherSet().getCurrentCondition().setImage(cursor.getInt(12));
			location.getWeatherSet().getCurrentCondition().setWind(cursor.getString(13));
			location.getWeatherSet().getCurrentCondition().setHumi(cursor.getString(14));
			location.getWeatherSet().getCurrentCondition().setSkycode(cursor.getString(15));
			location.getWeatherSet().getCurrentCondition().setUvi(cursor.getString(16));
			location.getWeatherSet().getCurrentCondition().setUviDescription(cursor.getString(17));
			location.getWeatherSet().getCurrentCondition().setPressure(cursor.getString(18));
			location.getWeatherSet().getCurrentCondition().setVisibility(cursor.getString(19));
			location.getWeatherSet().getCurrentCondition().setHourPrecipitation(cursor.getString(20));
			location.getWeatherSet().getCurrentCondition().setAccumulatedPrecipitation(cursor.getString(21));
			location.getWeatherSet().getCurrentCondition().setCondition(cursor.getString(22));
		
		}
		catch(Exception ex)
		{
			Log.e("cursorToFullLocation", ex.getMessage(), ex);
		}
		return location;
	}
    
	/**
	 * Makes loc1_id carry loc2's data. It first overwrites row loc1_id with loc2's current fields,
	 * then replaces that id's forecasts with loc2's in-memory lists. Each step runs in its own
	 * transaction, so a failure partway leaves earlier steps applied. loc2's own row and forecasts
	 * are not touched.
	 */
	public void swapLocations(long loc1_id, Location loc2) {
		moveLocation(loc2, loc1_id);
		// The deletes must come before the creates. Otherwise the new forecasts would be added
		// alongside the old ones under loc1_id instead of replacing them.
		deleteDayForecast(loc1_id);
		deleteHourForecast(loc1_id);
		createDayForecastList(loc2.getWeatherSet().getDayForecast(), loc1_id);
		createHourForecastList(loc2.getWeatherSet().getHourForecast(), loc1_id);
	}
    
	//******************************************Day Forecasts***************************************
    
	public void createDayForecastList(List<DayForecast> forecastList, long location_id) {

		SQLiteDatabase database = getDatabase();
		try {
			// A single transaction covers the whole list, so for example seven days are committed
			// together. A thrown exception rolls back all of them. insert returns -1 instead of
			// throwing, so a single failed row does not undo the others.
			database.beginTransaction();
			try {
			// A null list throws here and is only logged. An empty list commits a transaction with
			// no rows.
			for (DayForecast day : forecastList) {

				ContentValues values = new ContentValues();
				// Every row is tied to the location_id argument rather than to any id inside the
				// DayForecast. This is how swapLocations re-homes forecasts under another id.
				values.put("location_id", location_id);
				values.put("low_c_d", day.getLowTempC());
				values.put("high_c_d", day.getHighTempC());
				values.put("low_f_d", day.getLowTempF());
				values.put("high_f_d", day.getHighTempF());
				values.put("skycodeday_d", day.getSkycodeday());
				values.put("image_code_d", day.getImagecode());
				values.put("date_d", day.getDate());
				values.put("precip_day_d", day.getPrecipDay());
				values.put("precip_night_d", day.getPrecipNight());
				values.put("windtextday_d", day.getWindtextDay());
				values.put("humidityday_d", day.getHumidityDay());
				values.put("sunrise_d", day.getSunrise());
				values.put("sunset_d", day.getSunset());
				values.put("uvi_d", day.getUvi());
				values.put("weekday_d", day.getWeekDay());
				values.put("condition_d", day.getCondition());
				
			    database.insert("day_forecast_info_v2", null, values);
			}
			database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
		catch (Exception e) {
			Log.e("createDayForecast", e.getMessage(), e);
		}

	}

	/**
	 * Removes every day row for the location. Returns an empty string on success, including when
	 * there were no rows, and error text otherwise.
	 */
	public String deleteDayForecast(long location_id) {
		String errmessage = "";
		SQLiteDatabase database = getDatabase();
		try {
			 database.beginTransaction();
			 try {
				 database.delete("day_forecast_info_v2", "location_id = " + location_id, null);
				 database.setTransactionSuccessful();
			 } finally {
			 	database.endTransaction();
			 }
		}
		catch (Exception e) {
			errmessage = e.getCause() + "\n" + e.getMessage() + "\n" + e.getStackTrace();
			Log.e("deleteLocation", e.getMessage(), e);
		}
		return errmessage;
	}

	/**
	 * Returns all day rows for one location in query order, with no sorting applied. The list is
	 * empty when none exist or when the query fails.
	 */
	public List<DayForecast> getDayForecasts(long location_id) {
		List<DayForecast> forecasts = new ArrayList<DayForecast>();
		SQLiteDatabase database = getDatabase();
		Cursor cursor = null;
		try {
			cursor = database.query("day_forecast_info_v2", allDayForecastColumns, "location_id = " + location_id, null, null, null, null);
	        if (cursor.getCount() > 0) {
	            cursor.moveToFirst();
	            while (cursor.isAfterLast() == false) {
	            	DayForecast dayfcst = cursorToDayForecast(cursor);
	            	forecasts.add(dayfcst);
	                cursor.moveToNext();
	            }
	        }
			if(cursor != null && cursor.isClosed() == false) cursor.close();
		} 
		catch (Exception ex) {
			Log.e("getDayForecasts", ex.getMessage(), ex);
		}
		finally{
			if(cursor != null && cursor.isClosed() == false) {
				cursor.close();
			}
		}
		return forecasts;
	}

	/**
	 * index is a zero-based position among this location's rows only. -1, or an index at or past
	 * that location's row count, returns null.
	 */
	public DayForecast getDayForecastByIndex(int index, long location_id) {
		DayForecast forecast = null;
		if (index != -1) {
			SQLiteDatabase database = getDatabase();
			Cursor cursor = null;
			try {
				cursor = database.query("day_forecast_info_v2", allDayForecastColumns, "location_id = " + location_id, null, null, null, null);
		        if (cursor.getCount() > index) {
		            cursor.moveToPosition(index);
		            forecast = cursorToDayForecast(cursor);
		        }
				if(cursor != null && cursor.isClosed() == false) cursor.close();
			} 
			catch (Exception ex) {
				Log.e("getDayForecastByIndex", ex.getMessage(), ex);
			}
			finally{
				if(cursor != null && cursor.isClosed() == false) {
					cursor.close();
				}
			}
		}
	    return forecast;
	}
	
	/**
	 * Maps a row using allDayForecastColumns positions, including the table's own row id and
	 * location_id. On a read error it logs and returns a partly filled object.
	 */
	private DayForecast cursorToDayForecast(Cursor cursor) {
		DayForecast forecast = new DayForecast();
		try{
			forecast.setID(cursor.getLong(0));
			forecast.setLocationID(cursor.getLong(1));
			forecast.setLowTempC(cursor.getString(2));
			forecast.setHighTempC(cursor.getString(3));
			forecast.setLowTempF(cursor.getString(4));
			forecast.setHighTempF(cursor.getString(5));
			forecast.setSkycodeday(cursor.getString(6));
			forecast.setImagecode(cursor.getInt(7));
			forecast.setDate(cursor.getString(8));
			forecast.setPrecipDay(cursor.getString(9));
			forecast.setPrecipNight(cursor.getString(10));
			forecast.setWindtextDay(cursor.getString(11));
			forecast.setHumidityDay(cursor.getString(12));
			forecast.setSunrise(cursor.getString(13));
			forecast.setSunset(cursor.getString(14));
			forecast.setUvi(cursor.getString(15));
			forecast.setWeekDay(cursor.getString(16));
			forecast.setCondition(cursor.getString(17));
		}
		catch(Exception ex){
			Log.e("cursorToDayForecast", ex.getMessage(), ex);
		}
		return forecast;
	}
    
	//******************************************Hour Forecasts***************************************

	public void createHourForecastList(List<HourForecast> forecastList, long location_id) {

		SQLiteDatabase database = getDatabase();
		try {
			// Same all-or-nothing transaction as the day list. An exception rolls back every hour
			// row, while a row that insert rejects with -1 is skipped silently.
			database.beginTransaction();
			try {
			for (HourForecast hour : forecastList) {

				ContentValues values = new ContentValues();
				// The hour rows are keyed by the location_id argument, not by any id the
				// HourForecast carries.
				values.put("location_id", location_id);
				values.put("locdatetime_h", hour.getLocDatetime());
				values.put("skycode_h", hour.getSkycode());
				values.put("image_code_h", hour.getImagecode());
				values.put("temp_c_h", hour.getTempC());
				values.put("temp_f_h", hour.getTempF());
				values.put("feelslike_c_h", hour.getFeelsLikeC());
				values.put("feelslike_f_h", hour.getFeelsLikeF());
				values.put("windtext_h", hour.getWind());
				values.put("humidity_h", hour.getHumi());
				values.put("precip_h", hour.getPrecip());
				values.put("uvi_h", hour.getUvi());
				values.put("condition_h", hour.getCondition());
				
			    database.insert("hour_forecast_info_v2", null, values);
			}
			database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
		catch (Exception e) {
			Log.e("createLocation", e.getMessage(), e);
		}
	}
	
	/**
	 * Removes all hour rows for the location in one transaction. Returns an empty string on
	 * success, even if no rows matched.
	 */
	public String deleteHourForecast(long location_id) {
		String errmessage = "";
		SQLiteDatabase database = getDatabase();
		try {
			 database.beginTransaction();
			 try {
				 database.delete("hour_forecast_info_v2", "location_id = " + location_id, null);
				 database.setTransactionSuccessful();
			 } finally {
			 	database.endTransaction();
			 }
		}
		catch (Exception e) {
			errmessage = e.getCause() + "\n" + e.getMessage() + "\n" + e.getStackTrace();
			Log.e("deleteLocation", e.getMessage(), e);
		}
		return errmessage;
	}
	
	/**
	 * Position lookup among one location's hour rows in query order. -1 or an out-of-range index
	 * returns null.
	 */
	public HourForecast getHourForecastByIndex(int index, long location_id) {
		HourForecast forecast = null;
		if (index != -1) {
			SQLiteDatabase database = getDatabase();
			Cursor cursor = null;
			try {
				cursor = database.query("hour_forecast_info_v2", allHourForecastColumns, "location_id = " + location_id, null, null, null, null);
		        if (cursor.getCount() > index) {
		            cursor.moveToPosition(index);
		            forecast = cursorToHourForecast(cursor);
		        }
				if(cursor != null && cursor.isClosed() == false) cursor.close();
			} 
			catch (Exception ex) {
				Log.e("getLocationByIndex", ex.getMessage(), ex);
			}
			finally{
				if(cursor != null && cursor.isClosed() == false) {
					cursor.close();
				}
			}
		}
	    return forecast;
	}
	
	/**
	 * Collects every hour row for the location. An empty list means no rows or a failed query;
	 * rows mapped before a mid-loop failure are kept.
	 */
	public List<HourForecast> getHourForecasts(long location_id) {
		List<HourForecast> forecasts = new ArrayList<HourForecast>();
		SQLiteDatabase database = getDatabase();
		Cursor cursor = null;
		try {
			cursor = database.query("hour_forecast_info_v2", allHourForecastColumns, "location_id = " + location_id, null, null, null, null);
	        if (cursor.getCount() > 0) {
	            cursor.moveToFirst();
	            while (cursor.isAfterLast() == false) {
	            	HourForecast hourfcst = cursorToHourForecast(cursor);
	            	forecasts.add(hourfcst);
	                cursor.moveToNext();
	            }
	        }
			if(cursor != null && cursor.isClosed() == false) cursor.close();
		} 
		catch (Exception ex) {
			Log.e("getHourForecasts", ex.getMessage(), ex);
		}
		finally{
			if(cursor != null && cursor.isClosed() == false) {
				cursor.close();
			}
		}
		return forecasts;
	}
	
	/**
	 * Position-based mapping that must follow allHourForecastColumns, with the image code read as
	 * an int. A read error yields a partly filled object, not null.
	 */
	private HourForecast cursorToHourForecast(Cursor cursor) {
		HourForecast forecast = new HourForecast();
		try{
			forecast.setID(cursor.getLong(0));
			forecast.setLocationID(cursor.getLong(1));
			forecast.setLocDatetime(cursor.getString(2));
			forecast.setSkycode(cursor.getString(3));
			forecast.setImagecode(cursor.getInt(4));
			forecast.setTempC(cursor.getString(5));
			forecast.setTempF(cursor.getString(6));
			forecast.setFeelsLikeC(cursor.getString(7));
			forecast.setFeelsLikeF(cursor.getString(8));
			forecast.setWind(cursor.getString(9));
			forecast.setHumi(cursor.getString(10));
			forecast.setPrecip(cursor.getString(11));
			forecast.setUvi(cursor.getString(12));
			forecast.setCondition(cursor.getString(13));
		}
		catch(Exception ex){
			Log.e("cursorToHourForecast", ex.getMessage(), ex);
		}
		return forecast;
	}
	
	//******************************************Widget Instances***************************************
    
	public long createWidgetInstance(WidgetInstance instance) {
		// 0 is returned when an exception is caught. A rejected insert instead comes back as -1
		// from insert.
		long ID = 0;

		SQLiteDatabase database = getDatabase();
		try {
	

			ContentValues values = new ContentValues();
			// row_id_w is not put, so the table assigns it. instance_id_w and city_index_w come
			// from the WidgetInstance.
			values.put("instance_id_w", instance.getInstanceID());
			values.put("city_index_w", instance.getCityIndex());
	
			database.beginTransaction();
		    long newid = database.insert("widget_instance_v2", null, values);
			 database.setTransactionSuccessful();
			 database.endTransaction();
			 ID = newid;
		}
		catch (Exception e) {
			Log.e("createLocation", e.getMessage(), e);
			ID = 0;
		}
		return ID;
	}
	
	/**
	 * Selects the row by its own row id (row_id_w), not by instance_id_w. Both instance_id_w and
	 * city_index_w can therefore change. Returns an empty string on success.
	 */
	public String updateWidgetInstance(WidgetInstance instance) {
		String errmessage = "";
		SQLiteDatabase database = getDatabase();
		try {
			
			long rowID = instance.getWidgetRowID();

			ContentValues values = new ContentValues();
			values.put("instance_id_w", instance.getInstanceID());
			values.put("city_index_w", instance.getCityIndex());
	
			database.beginTransaction();
			try {
				database.update("widget_instance_v2", values, "row_id_w = " + rowID, null);
		        database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
			 
		}
		catch (Exception e) {
			errmessage = e.getCause() + "\n" + e.getMessage() + "\n" + e.getStackTrace();
			Log.e("updateWidgetInstance", e.getMessage(), e);
		}
		return errmessage;
	}

	public String deleteWidgetInstance(WidgetInstance instance) {
		String errmessage = "";
		SQLiteDatabase database = getDatabase();
		try {
			 database.beginTransaction();
			 try {
				 // The row is chosen by row id, so the WidgetInstance must carry the row id it was
				 // read with. An instance built without one matches by whatever that field holds.
				 database.delete("widget_instance_v2", "row_id_w = " + instance.getWidgetRowID(), null);
				 database.setTransactionSuccessful();
			 } finally {
			 	database.endTransaction();
			 }
			 
		}
		catch (Exception e) {
			errmessage = e.getCause() + "\n" + e.getMessage() + "\n" + e.getStackTrace();
			Log.e("deleteLocation", e.getMessage(), e);
		}
		return errmessage;
	}

	/**
	 * Returns every widget row in query order. The list is empty when the table is empty or the
	 * query fails.
	 */
	public List<WidgetInstance> getWidgetInstances() {
		List<WidgetInstance> instances = new ArrayList<WidgetInstance>();
		SQLiteDatabase database = getDatabase();
		Cursor cursor = null;
		try {
			cursor = database.query("widget_instance_v2", allWidgetInstanceColumns, null, null, null, null, null);
	        if (cursor.getCount() > 0) {
	            cursor.moveToFirst();
	            while (cursor.isAfterLast() == false) {
	            	WidgetInstance inst = cursorToWidgetInstance(cursor);
	            	instances.add(inst);
	                cursor.moveToNext();
	            }
	        }
			if(cursor != null && cursor.isClosed() == false) cursor.close();
		} 
		catch (Exception ex) {
			Log.e("getWidgetInstances", ex.getMessage(), ex);
		}
		finally{
			if(cursor != null && cursor.isClosed() == false) {
				cursor.close();
			}
		}
		return instances;
	}

	public WidgetInstance getWidgetInstanceByID(int instance_id) {
		WidgetInstance instance = null;

		SQLiteDatabase database = getDatabase();
		Cursor cursor = null;
		try {
			// Filters on instance_id_w, which can match several rows because the lookup does not
			// assume it is unique. Returns null when nothing matches.
			cursor = database.query("widget_instance_v2", allWidgetInstanceColumns, "instance_id_w = " + instance_id, null, null, null, null);
	        if (cursor.getCount() > 0) {
	            cursor.moveToFirst();
	            // The last matching row wins
	            while (cursor.isAfterLast() == false) {
	            	instance = cursorToWidgetInstance(cursor);
	                cursor.moveToNext();
	            }
	        }
			if(cursor != null && cursor.isClosed() == false) cursor.close();
		} 
		catch (Exception ex) {
			Log.e("getWidgetInstance", ex.getMessage(), ex);
		}
		finally{
			if(cursor != null && cursor.isClosed() == false) {
				cursor.close();
			}
		}
	    return instance;
	}

	/**
	 * The row id is read as a long; the instance id and city index are read as ints. On a read
	 * error it logs and returns the object with whatever fields were already set.
	 */
	private WidgetInstance cursorToWidgetInstance(Cursor cursor) {
		WidgetInstance widgetinstance = new WidgetInstance();
		try
		{
			widgetinstance.setWidgetRowID(cursor.getLong(0));
			widgetinstance.setInstanceID(cursor.getInt(1));
			widgetinstance.setCityIndex(cursor.getInt(2));	
		}
		catch(Exception ex)
		{
			Log.e("cursorToWidgetInstance", ex.getMessage(), ex);
		}
		return widgetinstance;
	}

	
}
