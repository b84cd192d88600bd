/*
 * Creates the SQLite database that holds saved locations, their daily and hourly forecasts, and
 * the mapping from widget instances to city indexes. onCreate builds the four tables; onUpgrade
 * drops them all and builds them again, so raising the schema version erases every saved location
 * and forecast.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class WeatherDbHelper extends SQLiteOpenHelper {
    /**
     * Table and file names are package-private so the other database classes in this package use
     * the same names.
     */
    static final String DB_NAME = "weather_info_v2.db";
    static final String TBL_DAY_FORECAST = "day_forecast_info_v2";
    static final String TBL_HOUR_FORECAST = "hour_forecast_info_v2";
    static final String TBL_LOCATION_INFO = "weather_info_v2";
    static final String TBL_WIDGET_INSTANCE = "widget_instance_v2";

    public WeatherDbHelper(Context context) {
        // Schema version 1; a higher number here makes SQLiteOpenHelper call onUpgrade on existing
        // installs.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // One row per saved location, keyed by the auto-increment location_id; almost all weather
        // values are stored as text, with only image_code as an integer.
        db.execSQL("create table " + TBL_LOCATION_INFO + "( location_id integer primary key autoincrement, location_name text not null, location_latitude text, location_longitude text, weather_detailed_address text, weather_last_update text,temp_c text,temp_f text,feels_like_c text,feels_like_f text,sunrise text,sunset text,image_code integer,wind text,humi text,skycode text,uvi text,uvidescription text,pressure text,visibility text,hourPrecipitation text,accumulatedPrecipitation text,condition text);");
        // Forecast rows point at their location through location_id; no foreign key is declared,
        // so nothing in the schema removes forecast rows when a location row goes away.
        db.execSQL("create table " + TBL_DAY_FORECAST + "( ROW_id_d integer primary key autoincrement, location_id integer not null, low_c_d text, high_c_d text, low_f_d text, high_f_d text,skycodeday_d text,image_code_d integer,date_d text,precip_day_d integer,precip_night_d integer,windtextday_d text,humidityday_d text,sunrise_d text,sunset_d text,uvi_d text,weekday_d text,uvi text,condition_d text);");

        db.execSQL("create table " + TBL_HOUR_FORECAST + "( row_id_h integer primary key autoincrement, location_id integer not null, locdatetime_h text, skycode_h text, image_code_h integer, temp_c_h text,temp_f_h text,feelslike_c_h text,feelslike_f_h text,windtext_h text,humidity_h text,precip_h text,uvi_h text,condition_h text);");
        // Links a widget instance id to the index of the city it shows.
        db.execSQL("create table " + TBL_WIDGET_INSTANCE + "( row_id_w integer primary key autoincrement, instance_id_w integer not null, city_index_w integer not null);");
    }

    /**
     * The old and new version numbers are not used: every upgrade drops all four tables and
     * recreates them empty.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TBL_LOCATION_INFO);
        db.execSQL("DROP TABLE IF EXISTS " + TBL_DAY_FORECAST);
        db.execSQL("DROP TABLE IF EXISTS " + TBL_HOUR_FORECAST);
        db.execSQL("DROP TABLE IF EXISTS " + TBL_WIDGET_INSTANCE);
        onCreate(db);
    }
}
