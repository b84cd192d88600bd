/*
 * Reads stored locations from the weather_info table of the older database into Location objects.
 * The helper and one writable database are created lazily on first use, shared as statics by every
 * instance and reached through synchronized getters. getAllFullLocations queries the columns in
 * allColumns order, and cursorToFullLocation reads them by position, so the two must change
 * together. Failures are swallowed and return the locations gathered so far.
 */
package com.drabeto.weatheradfree.controller;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabeto.weatheradfree.model.Location;
import com.drabeto.weatheradfree.model.OldWeatherInfoDatabase;

import java.util.ArrayList;
import java.util.List;

public class OldLocationDatasource {

	//The columns we are interested in
	private String[] allColumns = {
			"location_id",
			"location_name",
			"location_latitude",
			"location_longitude",
			"weather_detailed_address"};

	private static OldWeatherInfoDatabase sqlDbHelper;
	private static SQLiteDatabase sqlDatabase;

	/**
	 * Synchronized so that concurrent first calls cannot create two helpers.
	 */
	private static synchronized OldWeatherInfoDatabase getDBHelper(){

		if(sqlDbHelper == null){
			sqlDbHelper = new OldWeatherInfoDatabase(AppRef.getContext());
		}
		return sqlDbHelper;

	}

	private static synchronized SQLiteDatabase getDatabase(){

		if(sqlDatabase == null){
			// Opened once and kept for the life of the process; nothing here closes it.
			sqlDatabase = getDBHelper().getWritableDatabase();
		}
		return sqlDatabase;
	}   

	//get all entries from the location table
	public List<Location> getAllFullLocations() {

		List<Location> locations = new ArrayList<Location>();

		try {

			SQLiteDatabase database = getDatabase();
			Cursor cursor = database.query("weather_info",
					allColumns, null, null, null, null, null);

			// An empty result skips the loop and returns an empty list.
			if(cursor.getCount()>0){
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Location location = cursorToFullLocation(cursor);
					locations.add(location);
					cursor.moveToNext();
				}
			}
			// make sure to close the cursor
			cursor.close();

		} catch (Exception ex) {}
		return locations;		
	}

	/**
	 * Indexes 0 to 4 follow allColumns; if a read fails, the Location keeps the fields set before
	 * it.
	 */
	private Location cursorToFullLocation(Cursor cursor) {

		Location location = new Location();
		try {

			location.setLocationId(cursor.getLong(0));
			location.setLocationName(cursor.getString(1));
			location.setLocationLatitude(cursor.getString(2));
			location.setLocationLongitude(cursor.getString(3));
			location.setWeatherDetailedAddress(cursor.getString(4));

		} catch (Exception ex) {}
		return location;            
	}

}
