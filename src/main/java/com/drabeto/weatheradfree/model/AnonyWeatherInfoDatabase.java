/*
 * Defines the SQLite schema for cached weather. One table holds locations with their current
 * conditions, and day- and hour-forecast tables tie their rows to a location through the shared
 * location_id column. The column-name constants are public, so queries elsewhere can use the same
 * names. SQLiteOpenHelper calls onCreate when the database file is first created and onUpgrade
 * when DATABASE_VERSION rises above the stored version. Upgrading drops and recreates all three
 * tables, so every cached row is lost.
 */
package com.drabeto.weatheradfree.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AnonyWeatherInfoDatabase extends SQLiteOpenHelper{
	

	// table name
	public static final String TABLE_WEATHER_INFO = "anony_weather_info_v2";
	public static final String TABLE_DAY_FORECAST_INFO = "anony_day_forecast_info_v2";
	public static final String TABLE_HOUR_FORECAST_INFO = "anony_hour_forecast_info_v2";

	// table weather info column names
	public static final String COLUMN_ID = "location_id";
	/**
	 * COLUMN_ID, just above, is the autoincrement key of the location table. It reappears as a
	 * plain non-null integer in both forecast tables, which is how forecast rows are tied to a
	 * location. No foreign key is declared, so deleting a location does not by itself remove its
	 * forecasts.
	 */
	public static final String COLUMN_LOCATION = "location_name";
	public static final String COLUMN_LOCATION_LAT = "location_latitude";
	public static final String COLUMN_LOCATION_LON = "location_longitude";
	public static final String COLUMN_DET_ADDRESS = "weather_detailed_address"; 
	public static final String COLUMN_LAST_UPDATE = "weather_last_update"; 
	public static final String COLUMN_TEMP_C = "temp_c";
	public static final String COLUMN_TEMP_F = "temp_f";
	public static final String COLUMN_FEELS_LIKE_C = "feels_like_c";
	public static final String COLUMN_FEELS_LIKE_F = "feels_like_f";
	public static final String COLUMN_WIND = "wind";
	public static final String COLUMN_HUMI = "humi";
	public static final String COLUMN_SKYCODE = "skycode";
	public static final String COLUMN_CONDITION = "condition";
	public static final String COLUMN_SUNRISE = "sunrise";
	public static final String COLUMN_SUNSET = "sunset";
	/**
	 * Declared integer, matching the int image fields of the model classes; the other weather
	 * columns are text.
	 */
	public static final String COLUMN_IMAGECODE = "image_code";
	public static final String COLUMN_UVI = "uvi";
	public static final String COLUMN_UVI_DESC = "uvidescription";
	public static final String COLUMN_PRESSURE = "pressure";
	public static final String COLUMN_VISIBILITY = "visibility";
	public static final String COLUMN_HOUR_PRECIP = "hourPrecipitation";
	public static final String COLUMN_ACCU_PRECIP = "accumulatedPrecipitation";
	
	
	// table name day forecast info
	public static final String ROW_ID_DAYFORECAST = "ROW_id_d";
	public static final String COLUMN_DATE = "date_d";
	public static final String COLUMN_LOW_C = "low_c_d";
	public static final String COLUMN_HIGH_C = "high_c_d";
	public static final String COLUMN_LOW_F = "low_f_d";
	public static final String COLUMN_HIGH_F = "high_f_d";
	public static final String COLUMN_SUNRISE_DAYFORECAST = "sunrise_d";
	public static final String COLUMN_SUNSET_DAYFORECAST = "sunset_d";
	public static final String COLUMN_WIND_TEXT_DAY = "windtextday_d";
	public static final String COLUMN_HUMI_DAY = "humidityday_d";
	/**
	 * These two columns are declared integer. Under SQLite's integer affinity, text that reads as
	 * a whole number is stored as a number and other text stays text.
	 */
	public static final String COLUMN_PRECIP_DAY = "precip_day_d";
	public static final String COLUMN_PRECIP_NIGHT = "precip_night_d";
	public static final String COLUMN_UVI_DAYFORECAST = "uvi_d"; 
	public static final String COLUMN_SKYCODE_DAY = "skycodeday_d";
	public static final String COLUMN_CONDITION_DAYFORECAST = "condition_d";
	public static final String COLUMN_IMAGECODE_DAYFORECAST = "image_code_d";
	public static final String COLUMN_WEEKDAY = "weekday_d";
	

	// table name hour forecast info
	public static final String ROW_ID_HOURFORECAST = "row_id_h";
	public static final String COLUMN_LOCDATETIME = "locdatetime_h";
	public static final String COLUMN_SKYCODE_HOURFORECAST = "skycode_h";
	public static final String COLUMN_CONDITION_HOURFORECAST = "condition_h";
	public static final String COLUMN_TEMP_C_HOURFORECAST = "temp_c_h";
	public static final String COLUMN_TEMP_F_HOURFORECAST = "temp_f_h";
	public static final String COLUMN_FEELS_LIKE_C_HOURFORECAST = "feelslike_c_h";
	public static final String COLUMN_FEELS_LIKE_F_HOURFORECAST = "feelslike_f_h";
	public static final String COLUMN_WIND_TEXT_HOURFORECAST = "windtext_h";
	public static final String COLUMN_HUMI_HOURFORECAST = "humidity_h";
	public static final String COLUMN_PRECIP_HOURFORECAST = "precip_h";
	public static final String COLUMN_UVI_HOURFORECAST = "uvi_h"; 
	public static final String COLUMN_IMAGECODE_HOURFORECAST = "image_code_h";
	
	
	private static final String DATABASE_NAME = "anony_weather_info_v2.db";
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on devices that already have the
	 * file, which wipes all cached weather.
	 */
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * location_name is the only column declared not null; the others may be null. The column order
	 * here differs from the constant order above, which does not affect access by column name.
	 */
	private static final String LOCATION_CREATE = "create table " 
            + TABLE_WEATHER_INFO + "( " 
            + COLUMN_ID + " integer primary key autoincrement, " 
            + COLUMN_LOCATION + " text not null, " 
            + COLUMN_LOCATION_LAT + " text, "
            + COLUMN_LOCATION_LON + " text, "
            + COLUMN_DET_ADDRESS + " text, "
            + COLUMN_LAST_UPDATE + " text,"
            + COLUMN_TEMP_C + " text,"
            + COLUMN_TEMP_F + " text,"
            + COLUMN_FEELS_LIKE_C + " text,"
            + COLUMN_FEELS_LIKE_F + " text,"
            + COLUMN_SUNRISE + " text,"
            + COLUMN_SUNSET + " text,"
            + COLUMN_IMAGECODE + " integer," 
            + COLUMN_WIND + " text," 
            + COLUMN_HUMI + " text,"
            + COLUMN_SKYCODE + " text,"
            + COLUMN_UVI + " text,"
            + COLUMN_UVI_DESC + " text,"
            + COLUMN_PRESSURE + " text,"
            + COLUMN_VISIBILITY + " text,"
            + COLUMN_HOUR_PRECIP + " text,"
            + COLUMN_ACCU_PRECIP + " text,"
            + COLUMN_CONDITION + " text"
            + ");";
	
	/**
	 * location_id is not null, so every day-forecast row must name its location when inserted.
	 */
	private static final String DAYFORECAST_CREATE = "create table " 
            + TABLE_DAY_FORECAST_INFO + "( " 
            + ROW_ID_DAYFORECAST + " integer primary key autoincrement, " 
            + COLUMN_ID + " integer not null, " 
            + COLUMN_LOW_C + " text, "
            + COLUMN_HIGH_C + " text, "
            + COLUMN_LOW_F + " text, "
            + COLUMN_HIGH_F + " text,"
            + COLUMN_SKYCODE_DAY + " text,"
            + COLUMN_IMAGECODE_DAYFORECAST + " integer,"
            + COLUMN_DATE + " text,"
            + COLUMN_PRECIP_DAY + " integer,"
            + COLUMN_PRECIP_NIGHT + " integer,"
            + COLUMN_WIND_TEXT_DAY + " text,"
            + COLUMN_HUMI_DAY + " text,"
            + COLUMN_SUNRISE_DAYFORECAST + " text,"
            + COLUMN_SUNSET_DAYFORECAST + " text,"
            + COLUMN_UVI_DAYFORECAST + " text,"
            + COLUMN_WEEKDAY + " text,"
            + COLUMN_UVI + " text,"
            + COLUMN_CONDITION_DAYFORECAST + " text"
            + ");";

	/**
	 * The hour table follows the same pattern: its own row key plus a required location_id.
	 */
	private static final String HOURFORECAST_CREATE = "create table " 
            + TABLE_HOUR_FORECAST_INFO + "( " 
            + ROW_ID_HOURFORECAST + " integer primary key autoincrement, " 
            + COLUMN_ID + " integer not null, " 
            + COLUMN_LOCDATETIME + " text, "
            + COLUMN_SKYCODE_HOURFORECAST + " text, "
            + COLUMN_IMAGECODE_HOURFORECAST + " integer, "
            + COLUMN_TEMP_C_HOURFORECAST + " text,"
            + COLUMN_TEMP_F_HOURFORECAST + " text,"
            + COLUMN_FEELS_LIKE_C_HOURFORECAST + " text,"
            + COLUMN_FEELS_LIKE_F_HOURFORECAST + " text,"
            + COLUMN_WIND_TEXT_HOURFORECAST + " text,"
            + COLUMN_HUMI_HOURFORECAST + " text,"
            + COLUMN_PRECIP_HOURFORECAST + " text,"
            + COLUMN_UVI_HOURFORECAST + " text,"
            + COLUMN_CONDITION_HOURFORECAST + " text"
            + ");";
	


	/**
	 * Passing the name and version does not open anything yet. The file is created or upgraded on
	 * the first getReadableDatabase or getWritableDatabase call.
	 */
	public AnonyWeatherInfoDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
	}
	
	@Override
	public void onCreate(SQLiteDatabase database) {
		 // No table references another in SQL, so the creation order does not matter.
		 database.execSQL(LOCATION_CREATE);
		 database.execSQL(DAYFORECAST_CREATE);
		 database.execSQL(HOURFORECAST_CREATE);
	}
	
	/**
	 * Only upgrades are handled. A lower stored version reaches SQLiteOpenHelper's default
	 * onDowngrade, which throws.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS keeps each drop from failing when that table was never created.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_WEATHER_INFO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DAY_FORECAST_INFO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_HOUR_FORECAST_INFO);
		// Recreates all three tables empty under the current schema.
		onCreate(db);
	}

}
