/*
 * Opens the weather_info.db SQLite file at version 1 only so that its weather_info table can be
 * dropped. onCreate and onUpgrade do nothing, so this helper never creates a table. DeleteDB opens
 * the database for writing, which creates the file if it does not exist, and drops the table when
 * it is present. The column constants name that table's columns.
 */
package com.drabeto.weatheradfree.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OldWeatherInfoDatabase  extends SQLiteOpenHelper {

	public static final String TABLE_WEATHER_INFO = "weather_info";
	public static final String COLUMN_ID = "location_id";
	public static final String COLUMN_LOCATION = "location_name";
	public static final String COLUMN_LOCATION_LAT = "location_latitude";
	public static final String COLUMN_LOCATION_LON = "location_longitude";
	public static final String COLUMN_DET_ADDRESS = "weather_detailed_address";

	private static final String DATABASE_NAME = "weather_info.db";
	private static final int DATABASE_VERSION = 1;

	public OldWeatherInfoDatabase(Context context) 
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) 
	{
		/* does nothing */
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		/* does nothing */
	}
	
	public void DeleteDB()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_WEATHER_INFO);
	}
}
