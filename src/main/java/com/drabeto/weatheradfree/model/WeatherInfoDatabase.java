/*
 * Defines the SQLite schema for the app's stored weather and creates it when the database file is
 * first opened. There are four tables: current weather per location, day forecasts, hour
 * forecasts, and widget instances mapped to a city index. Both forecast tables carry the
 * location_id column as a non-null integer, which ties each forecast row to a row of the weather
 * table. No foreign key constraint is declared for that link. The column name constants are public
 * so other code can build queries and content values against the same names. On any version
 * upgrade all four tables are dropped and rebuilt empty.
 */
package com.drabeto.weatheradfree.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WeatherInfoDatabase extends SQLiteOpenHelper{
	
	
	/**
	 * The helper opens this file, or creates it if it does not exist. DATABASE_VERSION is compared
	 * with the version stored in the file, and raising it makes onUpgrade wipe every table.
	 */
	private static final String DATABASE_NAME = "weather_info_v2.db";   
    private static final int DATABASE_VERSION = 1;
    
    public static final String TABLE_WEATHER_INFO = "weather_info_v2";
    public static final String TABLE_DAY_FORECAST_INFO = "day_forecast_info_v2";
    public static final String TABLE_HOUR_FORECAST_INFO = "hour_forecast_info_v2"; 
    
    /**
     * These are the primary key names of the two forecast tables. SQLite matches column names
     * without regard to case, so the mixed case of "ROW_id_d" does not change how queries resolve
     * it.
     */
    public static final String ROW_ID_HOURFORECAST = "row_id_h";
    public static final String ROW_ID_DAYFORECAST = "ROW_id_d";

    //location fields
    public static final String COLUMN_ID = "location_id";     
    public static final String COLUMN_LOCATION = "location_name";
    public static final String COLUMN_LOCATION_LAT = "location_latitude";
    public static final String COLUMN_LOCATION_LON = "location_longitude";
    public static final String COLUMN_DET_ADDRESS = "weather_detailed_address";
    
    //current weather fields
    public static final String COLUMN_LAST_UPDATE = "weather_last_update";
    /**
     * Each temperature is kept twice, in Celsius and in Fahrenheit, and both columns have text
     * affinity. A number written to them is therefore read back as a string.
     */
    public static final String COLUMN_TEMP_C = "temp_c"; 
    public static final String COLUMN_TEMP_F = "temp_f";
    public static final String COLUMN_FEELS_LIKE_C = "feels_like_c";
    public static final String COLUMN_FEELS_LIKE_F = "feels_like_f";
    public static final String COLUMN_CONDITION = "condition";
    public static final String COLUMN_SUNRISE = "sunrise";
    public static final String COLUMN_SUNSET = "sunset";
    /**
     * Image codes are among the few columns declared integer. Most weather values are stored as
     * text.
     */
    public static final String COLUMN_IMAGECODE = "image_code";     
    public static final String COLUMN_WIND = "wind";    
    public static final String COLUMN_HUMI = "humi";    
    public static final String COLUMN_SKYCODE = "skycode"; 
    public static final String COLUMN_UVI = "uvi";    
    public static final String COLUMN_UVI_DESC = "uvidescription"; 
    public static final String COLUMN_PRESSURE = "pressure";
    public static final String COLUMN_VISIBILITY = "visibility";
    public static final String COLUMN_HOUR_PRECIP = "hourPrecipitation";  
    public static final String COLUMN_ACCU_PRECIP = "accumulatedPrecipitation";
     
    //day forecast fields
    public static final String COLUMN_WEEKDAY = "weekday_d"; 
    public static final String COLUMN_LOW_C = "low_c_d"; 
    public static final String COLUMN_LOW_F = "low_f_d";
    public static final String COLUMN_HIGH_C = "high_c_d";
    public static final String COLUMN_HIGH_F = "high_f_d";
    public static final String COLUMN_SKYCODE_DAY = "skycodeday_d";
    public static final String COLUMN_IMAGECODE_DAYFORECAST = "image_code_d";    
    public static final String COLUMN_DATE = "date_d";     
    public static final String COLUMN_PRECIP_DAY = "precip_day_d";
    public static final String COLUMN_PRECIP_NIGHT = "precip_night_d";
    public static final String COLUMN_WIND_TEXT_DAY = "windtextday_d";
    public static final String COLUMN_HUMI_DAY = "humidityday_d";  
    public static final String COLUMN_SUNRISE_DAYFORECAST = "sunrise_d";
    public static final String COLUMN_SUNSET_DAYFORECAST = "sunset_d";
    public static final String COLUMN_UVI_DAYFORECAST = "uvi_d";
	public static final String COLUMN_CONDITION_DAYFORECAST = "condition_d";
    
    //hour forecast fields
    public static final String COLUMN_LOCDATETIME = "locdatetime_h";  
    public static final String COLUMN_TEMP_C_HOURFORECAST = "temp_c_h"; 
    public static final String COLUMN_TEMP_F_HOURFORECAST = "temp_f_h";
    public static final String COLUMN_FEELS_LIKE_C_HOURFORECAST = "feelslike_c_h"; 
    public static final String COLUMN_FEELS_LIKE_F_HOURFORECAST = "feelslike_f_h";
    public static final String COLUMN_PRECIP_HOURFORECAST = "precip_h";     
    public static final String COLUMN_WIND_TEXT_HOURFORECAST = "windtext_h";
    public static final String COLUMN_HUMI_HOURFORECAST = "humidity_h";  
    public static final String COLUMN_SKYCODE_HOURFORECAST = "skycode_h";   
    public static final String COLUMN_IMAGECODE_HOURFORECAST = "image_code_h";    
    public static final String COLUMN_UVI_HOURFORECAST = "uvi_h";
    public static final String COLUMN_CONDITION_HOURFORECAST = "condition_h";

    /**
     * The widget table pairs an instance id with a city index, and both columns are non-null.
     * Nothing in the schema makes instance_id unique, so the same id can appear in more than one
     * row.
     */
    public static final String TABLE_WIDGET_INSTANCE = "widget_instance_v2";
    public static final String W_ROW_ID = "row_id_w";
    public static final String COLUMN_INSTANCE_ID = "instance_id_w";
    public static final String COLUMN_CITY_INDEX = "city_index_w";
    
    /**
     * In the weather table only location_name is required, and every weather column may be null.
     * AUTOINCREMENT keeps SQLite from reusing the location_id of a deleted row.
     */
    private static final String LOCATION_CREATE = "create table " + TABLE_WEATHER_INFO +
            "( " + COLUMN_ID + " integer primary key autoincrement, "     
            + COLUMN_LOCATION + " text not null, " +
  			COLUMN_LOCATION_LAT + " text, " +
  			COLUMN_LOCATION_LON + " text, " +
  			COLUMN_DET_ADDRESS + " text, " +
  			COLUMN_LAST_UPDATE + " text," + 
  			COLUMN_TEMP_C + " text," +
  			COLUMN_TEMP_F + " text," +
  			COLUMN_FEELS_LIKE_C + " text," +
  			COLUMN_FEELS_LIKE_F + " text," +
  			COLUMN_SUNRISE + " text," +
  			COLUMN_SUNSET + " text," +
  			COLUMN_IMAGECODE + " integer," +
  			COLUMN_WIND + " text," +
  			COLUMN_HUMI + " text," +
  			COLUMN_SKYCODE + " text," +
  			COLUMN_UVI + " text," +
  			COLUMN_UVI_DESC + " text," +
  			COLUMN_PRESSURE + " text," +
  			COLUMN_VISIBILITY + " text," +
  			COLUMN_HOUR_PRECIP + " text," +
  			COLUMN_ACCU_PRECIP + " text," +
  			COLUMN_CONDITION + " text" +  			
  			");";
    
    /**
     * The day table has both the shared uvi column (COLUMN_UVI) and its own uvi_d column. Day and
     * night precipitation are declared integer, while hour precipitation is declared text.
     */
    private static final String DAYFORECAST_CREATE = "create table " + TABLE_DAY_FORECAST_INFO +
            "( " + ROW_ID_DAYFORECAST + " integer primary key autoincrement, " + 
            COLUMN_ID + " integer not null, " +
            COLUMN_LOW_C + " text, " +
            COLUMN_HIGH_C + " text, " +
            COLUMN_LOW_F + " text, " +
            COLUMN_HIGH_F + " text," +
            COLUMN_SKYCODE_DAY + " text," +
            COLUMN_IMAGECODE_DAYFORECAST + " integer," +
            COLUMN_DATE + " text," +
            COLUMN_PRECIP_DAY + " integer," +
            COLUMN_PRECIP_NIGHT + " integer," +
            COLUMN_WIND_TEXT_DAY + " text," +
            COLUMN_HUMI_DAY + " text," +
            COLUMN_SUNRISE_DAYFORECAST + " text," +
            COLUMN_SUNSET_DAYFORECAST + " text," +
            COLUMN_UVI_DAYFORECAST + " text," +
            COLUMN_WEEKDAY + " text," + 
            COLUMN_UVI + " text," +
    		COLUMN_CONDITION_DAYFORECAST + " text" +
            ");";
    
    /**
     * Rows in the hour table are keyed by row_id_h and grouped by location_id. Each row stores its
     * own local date-time as text.
     */
    private static final String HOURFORECAST_CREATE = "create table " + TABLE_HOUR_FORECAST_INFO +
            "( " + ROW_ID_HOURFORECAST + " integer primary key autoincrement, " + 
            COLUMN_ID + " integer not null, " +
            COLUMN_LOCDATETIME + " text, " +
            COLUMN_SKYCODE_HOURFORECAST + " text, " +
            COLUMN_IMAGECODE_HOURFORECAST + " integer, " +
            COLUMN_TEMP_C_HOURFORECAST + " text," +
            COLUMN_TEMP_F_HOURFORECAST + " text," +
            COLUMN_FEELS_LIKE_C_HOURFORECAST + " text," +
            COLUMN_FEELS_LIKE_F_HOURFORECAST + " text," +
            COLUMN_WIND_TEXT_HOURFORECAST + " text," +
            COLUMN_HUMI_HOURFORECAST + " text," +
            COLUMN_PRECIP_HOURFORECAST + " text," +
            COLUMN_UVI_HOURFORECAST + " text," +
    		COLUMN_CONDITION_HOURFORECAST + " text" +
            ");";
    
    private static final String WIDGET_INSTANCE_CREATE = "create table " + TABLE_WIDGET_INSTANCE +
            "( " + W_ROW_ID + " integer primary key autoincrement, " + 
            COLUMN_INSTANCE_ID + " integer not null, " +
            COLUMN_CITY_INDEX + " integer not null" +
            ");";
    
    /**
     * Passing a null cursor factory uses the default cursors. The file is not opened or created
     * until the first call to getReadableDatabase or getWritableDatabase.
     */
    public WeatherInfoDatabase(Context context) {           
        super(context, DATABASE_NAME, null, DATABASE_VERSION);    
    }

    @Override    
    public void onCreate(SQLiteDatabase database) {    
        database.execSQL(LOCATION_CREATE); 
        database.execSQL(DAYFORECAST_CREATE);
        database.execSQL(HOURFORECAST_CREATE);
        database.execSQL(WIDGET_INSTANCE_CREATE);
    }
    
    @Override    
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {     
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_WEATHER_INFO);
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_DAY_FORECAST_INFO);
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_HOUR_FORECAST_INFO);
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_WIDGET_INSTANCE);
        onCreate(db);   
        
    }
    
}
