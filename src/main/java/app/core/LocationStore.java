/*
 * Stores weather locations, their daily and hourly forecasts, and widget-to-city bindings in a
 * SQLite database, and reads them back into model objects. The helper and the writable database
 * are created lazily and held in static fields, so every instance and every static method shares
 * them. Each write runs in its own transaction and commits it; if an exception leaves that
 * transaction open, a finally block ends it without committing, which rolls back the write.
 * Readers query with the column arrays held on an instance and map each cursor row by column
 * position, so the order in each array and the indices in its reader must stay in step.
 * replaceLocation updates the current conditions and then deletes and reinserts both forecast
 * lists; creating the store or inserting a location also refreshes the stored location count.
 */
package app.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.drabeto.weatheradfree.controller.AppRef;

import app.model.Counter;
import app.model.DayForecast;
import app.model.HourlyForecast;
import app.model.Place;
import app.model.WeatherData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static database access plus per-instance column lists; the instance methods need
 * those lists, so an object must be constructed before calling them.
 */
public final class LocationStore {
    /**
     * Opened once by getDatabase and reused by every method; stays null until a helper can be
     * built.
     */
    public static SQLiteDatabase database = null;
    /**
     * Built from AppRef.context on first use; while that context is null it stays null, so every
     * method returns early or returns its empty default.
     */
    public static WeatherDbHelper helper = null;
    public final Object settings;
    /**
     * Typed as Object, so each query casts it back to String[]; the same applies to the other
     * column arrays below.
     */
    public final Object dayColumns;
    public final Object hourColumns;
    public Serializable locationColumns;
    public final Object widgetColumns;

    public LocationStore() {
        this.settings = WeatherUtils.getInstance();
        // There are 23 names, and their order matches readFullLocation's indices 0 to 22; both
        // getAllLocations and getLocationByIndex query with this list.
        this.locationColumns = new String[] {"location_id", "location_name", "location_latitude", "location_longitude", "weather_detailed_address", "weather_last_update", "temp_c", "temp_f", "feels_like_c", "feels_like_f", "sunrise", "sunset", "image_code", "wind", "humi", "skycode", "uvi", "uvidescription", "pressure", "visibility", "hourPrecipitation", "accumulatedPrecipitation", "condition"};
        // There are 18 names; readDayForecast reads positions 2 to 17 and skips the row id and
        // location id at positions 0 and 1.
        this.dayColumns = new String[] {"ROW_id_d", "location_id", "low_c_d", "high_c_d", "low_f_d", "high_f_d", "skycodeday_d", "image_code_d", "date_d", "precip_day_d", "precip_night_d", "windtextday_d", "humidityday_d", "sunrise_d", "sunset_d", "uvi_d", "weekday_d", "condition_d"};
        // There are 14 names; readHourForecast reads positions 2 to 13 into the hourly fields.
        this.hourColumns = new String[] {"row_id_h", "location_id", "locdatetime_h", "skycode_h", "image_code_h", "temp_c_h", "temp_f_h", "feelslike_c_h", "feelslike_f_h", "windtext_h", "humidity_h", "precip_h", "uvi_h", "condition_h"};
        // The row id, instance id and city index fill Counter.timestamp, value and count in
        // readWidgetInstance.
        this.widgetColumns = new String[] {"row_id_w", "instance_id_w", "city_index_w"};
        // If no database is available, getLocationCount returns -1 and that -1 is what gets stored
        // as the location count.
        int locationCount = getLocationCount();
        WeatherUtils.storeIntPref(locationCount, "location_count");
    }

    /**
     * The first caller opens the writable database and later callers get the same object.
     * getHelper is synchronized on the same class lock, so calling it here re-enters that lock
     * without blocking.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null && getHelper() != null) {
            database = getHelper().getWritableDatabase();
        }
        return database;
    }

    /**
     * Returns null instead of throwing when AppRef.context is not yet set, and callers treat that
     * null as no database.
     */
    public static synchronized WeatherDbHelper getHelper() {
        if (helper == null && AppRef.context != null) {
            helper = new WeatherDbHelper(AppRef.context);
        }
        return helper;
    }

    /**
     * Writes one row per DayForecast under locationId, with all rows in one transaction, so either
     * the whole list is committed or none of it is. SQLiteDatabase.insert returns -1 on a failed
     * row instead of throwing, so such a row is skipped and the others are still committed.
     */
    public static void insertDayForecasts(List list, long locationId) {
        SQLiteDatabase database = getDatabase();
        if (database == null) return;

        try {
            database.beginTransaction();
            // The raw List is cast element by element, so a non-DayForecast element throws
            // ClassCastException, which is caught, logged and rolled back.
            for (DayForecast dayForecast : (List<DayForecast>) list) {
                ContentValues values = new ContentValues();
                values.put("location_id", Long.valueOf(locationId));
                values.put("low_c_d", dayForecast.lowC);
                values.put("high_c_d", dayForecast.highC);
                values.put("low_f_d", dayForecast.lowF);
                values.put("high_f_d", dayForecast.highF);
                values.put("skycodeday_d", dayForecast.skyCode);
                values.put("image_code_d", Integer.valueOf(dayForecast.imageCode));
                values.put("date_d", dayForecast.date);
                values.put("precip_day_d", dayForecast.precipDay);
                values.put("precip_night_d", dayForecast.precipNight);
                values.put("windtextday_d", dayForecast.wind);
                values.put("humidityday_d", dayForecast.humidity);
                values.put("sunrise_d", dayForecast.sunrise);
                values.put("sunset_d", dayForecast.sunset);
                values.put("uvi_d", dayForecast.uvi);
                values.put("weekday_d", dayForecast.weekday);
                values.put("condition_d", dayForecast.condition);
                database.insert("day_forecast_info_v2", null, values);
            }
            // Marking the transaction successful before ending it commits the rows. Afterwards
            // inTransaction is false, so the finally block does nothing.
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            Log.e("createDayForecast", e.getMessage(), e);
        } finally {
            // This is reached with an open transaction only when an exception came first; ending
            // it without the success mark discards every row inserted so far.
            if (database.inTransaction()) {
                try {
                    database.endTransaction();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Works the same way as insertDayForecasts for hourly rows; getHourForecasts later returns at
     * most 72 of them per location.
     */
    public static void insertHourForecasts(List list, long locationId) {
        SQLiteDatabase database = getDatabase();
        if (database == null) return;

        try {
            database.beginTransaction();
            for (HourlyForecast hourlyForecast : (List<HourlyForecast>) list) {
                ContentValues values = new ContentValues();
                values.put("location_id", Long.valueOf(locationId));
                values.put("locdatetime_h", hourlyForecast.time);
                values.put("skycode_h", hourlyForecast.skyCode);
                values.put("image_code_h", Integer.valueOf(hourlyForecast.imageCode));
                values.put("temp_c_h", hourlyForecast.tempC);
                values.put("temp_f_h", hourlyForecast.tempF);
                values.put("feelslike_c_h", hourlyForecast.feelsLikeC);
                values.put("feelslike_f_h", hourlyForecast.feelsLikeF);
                values.put("windtext_h", hourlyForecast.wind);
                values.put("humidity_h", hourlyForecast.humidity);
                values.put("precip_h", hourlyForecast.precip);
                // The uvi_h column receives the pressure field, and readHourForecast reads that
                // same column back into pressure, so the value survives the round trip.
                values.put("uvi_h", hourlyForecast.pressure);
                values.put("condition_h", hourlyForecast.condition);
                database.insert("hour_forecast_info_v2", null, values);
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            Log.e("createLocation", e.getMessage(), e);
        } finally {
            if (database.inTransaction()) {
                try {
                    database.endTransaction();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Binds a widget instance id (Counter.value) to a city index (Counter.count). The row id is
     * assigned by SQLite and is not returned to the caller, and Counter.timestamp is not written.
     */
    public static void insertWidgetInstance(Counter counter) {
        SQLiteDatabase db = getDatabase();
        if (db == null) return;

        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("instance_id_w", Integer.valueOf(counter.value));
            contentValues.put("city_index_w", Integer.valueOf(counter.count));
            db.beginTransaction();
            db.insert("widget_instance_v2", null, contentValues);
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            Log.e("createLocation", e.getMessage(), e);
        } finally {
            if (db.inTransaction()) {
                try {
                    db.endTransaction();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Returns -1 when there is no database, 0 when the query throws, and otherwise the row count
     * of the locations table.
     */
    public static int getLocationCount() {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return -1;
        }
        int count = 0;
        Cursor cursor = null;
        try {
            // A count(*) query always yields exactly one row, even for an empty table, so
            // moveToFirst and getInt(0) have a row to read.
            cursor = db.rawQuery("SELECT count(*) FROM weather_info_v2", null);
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
                // Closing here and again in finally is guarded by isClosed, so the cursor is
                // closed once whether or not an exception occurred.
                cursor.close();
            }
        } catch (Exception e) {
            Log.e("getLocationsCount", e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Expects a cursor already positioned on a row from a query that uses dayColumns order. If a
     * read throws, the error is logged and the partly filled object is returned, not null.
     */
    public static DayForecast readDayForecast(Cursor cursor) {
        DayForecast dayForecast = new DayForecast();

        try {
            // Positions 0 and 1 hold the row id and location id; they are read but not kept, so
            // the returned DayForecast does not know its own row.
            cursor.getLong(0);
            cursor.getLong(1);
            dayForecast.lowC = cursor.getString(2);
            dayForecast.highC = cursor.getString(3);
            dayForecast.lowF = cursor.getString(4);
            dayForecast.highF = cursor.getString(5);
            dayForecast.skyCode = cursor.getString(6);
            dayForecast.imageCode = cursor.getInt(7);
            dayForecast.date = cursor.getString(8);
            dayForecast.precipDay = cursor.getString(9);
            dayForecast.precipNight = cursor.getString(10);
            dayForecast.wind = cursor.getString(11);
            dayForecast.humidity = cursor.getString(12);
            dayForecast.sunrise = cursor.getString(13);
            dayForecast.sunset = cursor.getString(14);
            dayForecast.uvi = cursor.getString(15);
            dayForecast.weekday = cursor.getString(16);
            dayForecast.condition = cursor.getString(17);
        } catch (Exception e) {
            Log.e("cursorToDayForecast", e.getMessage(), e);
        }

        return dayForecast;
    }

    /**
     * Expects a cursor positioned on a row in hourColumns order; on error it logs and returns
     * whatever fields were set before the failure.
     */
    public static HourlyForecast readHourForecast(Cursor cursor) {
        HourlyForecast hourlyForecast = new HourlyForecast();

        try {
            cursor.getLong(0);
            cursor.getLong(1);
            hourlyForecast.time = cursor.getString(2);
            hourlyForecast.skyCode = cursor.getString(3);
            hourlyForecast.imageCode = cursor.getInt(4);
            hourlyForecast.tempC = cursor.getString(5);
            hourlyForecast.tempF = cursor.getString(6);
            hourlyForecast.feelsLikeC = cursor.getString(7);
            hourlyForecast.feelsLikeF = cursor.getString(8);
            hourlyForecast.wind = cursor.getString(9);
            hourlyForecast.humidity = cursor.getString(10);
            hourlyForecast.precip = cursor.getString(11);
            hourlyForecast.pressure = cursor.getString(12);
            hourlyForecast.condition = cursor.getString(13);
        } catch (Exception e) {
            Log.e("cursorToHourForecast", e.getMessage(), e);
        }

        return hourlyForecast;
    }

    /**
     * Maps one row in locationColumns order into a WeatherData. Fields 6 to 22 go through
     * forecast.current, so if that chain is null the exception is caught and only the id, name,
     * coordinates, address and update time are set.
     */
    public static WeatherData readFullLocation(Cursor cursor) {
        WeatherData weatherData = new WeatherData();

        try {
            // Column 0 is location_id; the update methods later use it as weatherData.id to find
            // the same row.
            weatherData.id = cursor.getLong(0);
            weatherData.name = cursor.getString(1);
            weatherData.latitude = cursor.getString(2);
            weatherData.longitude = cursor.getString(3);
            weatherData.detailedAddress = cursor.getString(4);
            weatherData.lastUpdate = cursor.getString(5);
            weatherData.forecast.current.tempC = cursor.getString(6);
            weatherData.forecast.current.tempF = cursor.getString(7);
            weatherData.forecast.current.feelsLikeC = cursor.getString(8);
            weatherData.forecast.current.feelsLikeF = cursor.getString(9);
            weatherData.forecast.current.sunrise = cursor.getString(10);
            weatherData.forecast.current.sunset = cursor.getString(11);
            weatherData.forecast.current.imageCode = cursor.getInt(12);
            weatherData.forecast.current.wind = cursor.getString(13);
            weatherData.forecast.current.humidity = cursor.getString(14);
            weatherData.forecast.current.skyCode = cursor.getString(15);
            weatherData.forecast.current.uvi = cursor.getString(16);
            weatherData.forecast.current.uviDescription = cursor.getString(17);
            weatherData.forecast.current.pressure = cursor.getString(18);
            weatherData.forecast.current.visibility = cursor.getString(19);
            weatherData.forecast.current.hourPrecipitation = cursor.getString(20);
            weatherData.forecast.current.accumulatedPrecipitation = cursor.getString(21);
            weatherData.forecast.current.condition = cursor.getString(22);
        } catch (Exception e) {
            Log.e("cursorToFullLocation", e.getMessage(), e);
        }

        return weatherData;
    }

    /**
     * Stores the row id in Counter.timestamp; updateWidgetInstance uses that field as its WHERE
     * key, so a Counter read here can be updated in place.
     */
    public static Counter readWidgetInstance(Cursor cursor) {
        Counter counter = new Counter();
        try {
            counter.timestamp = cursor.getLong(0);
            counter.value = cursor.getInt(1);
            counter.count = cursor.getInt(2);
        } catch (Exception e) {
            Log.e("cursorToWidgetInstance", e.getMessage(), e);
        }

        return counter;
    }

    /**
     * Removes every daily row for the location. The id is formatted into the WHERE clause as a
     * decimal long, and matching no rows is not an error.
     */
    public static void deleteDayForecasts(long locationId) {
        SQLiteDatabase database = getDatabase();
        if (database == null) return;
        try {
            database.beginTransaction();
            database.delete("day_forecast_info_v2", "location_id = " + locationId, null);
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            Log.e("deleteLocation", e.getMessage(), e);
        } finally {
            if (database.inTransaction()) {
                try {
                    database.endTransaction();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Hourly counterpart of deleteDayForecasts; it does not touch the location row or the daily
     * rows.
     */
    public static void deleteHourForecasts(long locationId) {
        SQLiteDatabase database = getDatabase();
        if (database == null) return;
        try {
            database.beginTransaction();
            database.delete("hour_forecast_info_v2", "location_id = " + locationId, null);
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            Log.e("deleteLocation", e.getMessage(), e);
        } finally {
            if (database.inTransaction()) {
                try {
                    database.endTransaction();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Matches on city_index_w, not on the widget instance id, so every widget bound to that city
     * index loses its row.
     */
    public static void deleteWidgetInstances(int cityIndex) {
        SQLiteDatabase db = getDatabase();
        if (db == null) return;
        try {
            db.beginTransaction();
            db.delete("widget_instance_v2", "city_index_w = " + cityIndex, null);
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            Log.e("deleteLocation", e.getMessage(), e);
        } finally {
            if (db.inTransaction()) {
                try {
                    db.endTransaction();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Overwrites the current-conditions columns of one location and then rebuilds its forecast
     * rows. The four calls after the if block run even when the database is null, but each checks
     * for null itself. Each step has its own transaction, so a failure in one does not undo the
     * others. For example, with 7 days and 24 hours passed in and every step succeeding, exactly
     * those 31 forecast rows remain for locationId.
     */
    public static void replaceLocation(long locationId, WeatherData weatherData) {
        SQLiteDatabase database = getDatabase();

        if (database != null) {
            try {
                // The column set is the same as in updateLocation and insertLocation, except that
                // location_id is left out because it is the key.
                ContentValues contentValues = new ContentValues();
                contentValues.put("location_name", weatherData.name);
                contentValues.put("location_latitude", weatherData.latitude);
                contentValues.put("location_longitude", weatherData.longitude);
                contentValues.put("weather_detailed_address", weatherData.detailedAddress);
                contentValues.put("weather_last_update", weatherData.lastUpdate);
                contentValues.put("temp_c", weatherData.forecast.current.tempC);
                contentValues.put("temp_f", weatherData.forecast.current.tempF);
                contentValues.put("feels_like_c", weatherData.forecast.current.feelsLikeC);
                contentValues.put("feels_like_f", weatherData.forecast.current.feelsLikeF);
                contentValues.put("sunrise", weatherData.forecast.current.sunrise);
                contentValues.put("sunset", weatherData.forecast.current.sunset);
                contentValues.put("image_code", Integer.valueOf(weatherData.forecast.current.imageCode));
                contentValues.put("wind", weatherData.forecast.current.wind);
                contentValues.put("humi", weatherData.forecast.current.humidity);
                contentValues.put("skycode", weatherData.forecast.current.skyCode);
                contentValues.put("uvi", weatherData.forecast.current.uvi);
                contentValues.put("uvidescription", weatherData.forecast.current.uviDescription);
                contentValues.put("pressure", weatherData.forecast.current.pressure);
                contentValues.put("visibility", weatherData.forecast.current.visibility);
                contentValues.put("hourPrecipitation", weatherData.forecast.current.hourPrecipitation);
                contentValues.put("accumulatedPrecipitation", weatherData.forecast.current.accumulatedPrecipitation);
                contentValues.put("condition", weatherData.forecast.current.condition);
                database.beginTransaction();
                // If no row has this id, update changes nothing, but the forecast rows below are
                // still written under that id.
                database.update("weather_info_v2", contentValues, "location_id = " + locationId, null);
                database.setTransactionSuccessful();
                database.endTransaction();
            } catch (Exception e) {
                Log.e("updateLocation", e.getMessage(), e);
            } finally {
                if (database.inTransaction()) {
                    try {
                        database.endTransaction();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        // The deletes must come before the inserts; in the other order the new rows would be
        // removed too. Leaving the deletes out would add rows on every refresh, and
        // getDayForecasts would keep returning the oldest 10.
        deleteDayForecasts(locationId);
        deleteHourForecasts(locationId);
        insertDayForecasts(weatherData.forecast.days, locationId);
        insertHourForecasts(weatherData.forecast.hours, locationId);
    }

    /**
     * Uses weatherData.id as the key and rewrites the name, place and current-conditions columns.
     * Forecast tables are left as they are, unlike replaceLocation.
     */
    public static void updateLocation(WeatherData weatherData) {
        SQLiteDatabase db = getDatabase();
        if (db == null) return;
        try {
            long locationId = weatherData.id;
            ContentValues contentValues = new ContentValues();
            contentValues.put("location_name", weatherData.name);
            contentValues.put("location_latitude", weatherData.latitude);
            contentValues.put("location_longitude", weatherData.longitude);
            contentValues.put("weather_detailed_address", weatherData.detailedAddress);
            contentValues.put("weather_last_update", weatherData.lastUpdate);
            contentValues.put("temp_c", weatherData.forecast.current.tempC);
            contentValues.put("temp_f", weatherData.forecast.current.tempF);
            contentValues.put("feels_like_c", weatherData.forecast.current.feelsLikeC);
            contentValues.put("feels_like_f", weatherData.forecast.current.feelsLikeF);
            contentValues.put("sunrise", weatherData.forecast.current.sunrise);
            contentValues.put("sunset", weatherData.forecast.current.sunset);
            contentValues.put("image_code", Integer.valueOf(weatherData.forecast.current.imageCode));
            contentValues.put("wind", weatherData.forecast.current.wind);
            contentValues.put("humi", weatherData.forecast.current.humidity);
            contentValues.put("skycode", weatherData.forecast.current.skyCode);
            contentValues.put("uvi", weatherData.forecast.current.uvi);
            contentValues.put("uvidescription", weatherData.forecast.current.uviDescription);
            contentValues.put("pressure", weatherData.forecast.current.pressure);
            contentValues.put("visibility", weatherData.forecast.current.visibility);
            contentValues.put("hourPrecipitation", weatherData.forecast.current.hourPrecipitation);
            contentValues.put("accumulatedPrecipitation", weatherData.forecast.current.accumulatedPrecipitation);
            contentValues.put("condition", weatherData.forecast.current.condition);
            db.beginTransaction();
            db.update("weather_info_v2", contentValues, "location_id = " + locationId, null);
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            Log.e("updateLocation", e.getMessage(), e);
        } finally {
            if (db.inTransaction()) {
                try {
                    db.endTransaction();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Changes only the five place and timestamp columns; weatherData supplies just the row id.
     * place.country is written into weather_detailed_address.
     */
    public static void updateLocationInfo(WeatherData weatherData, String lastUpdate, Place place) {
        SQLiteDatabase db = getDatabase();
        if (db == null) return;
        try {
            long locationId = weatherData.id;
            ContentValues contentValues = new ContentValues();
            contentValues.put("location_latitude", place.latitude);
            contentValues.put("location_longitude", place.longitude);
            contentValues.put("location_name", place.name);
            contentValues.put("weather_detailed_address", place.country);
            contentValues.put("weather_last_update", lastUpdate);
            db.beginTransaction();
            db.update("weather_info_v2", contentValues, "location_id = " + locationId, null);
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            Log.e("updateLocation", e.getMessage(), e);
        } finally {
            if (db.inTransaction()) {
                try {
                    db.endTransaction();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The key comes from counter.timestamp, which readWidgetInstance fills with row_id_w, so the
     * Counter should come from getWidgetInstance; a timestamp that matches no row updates nothing.
     */
    public static void updateWidgetInstance(Counter counter) {
        SQLiteDatabase db = getDatabase();
        if (db == null) return;

        try {
            long rowId = counter.timestamp;
            ContentValues contentValues = new ContentValues();
            contentValues.put("instance_id_w", Integer.valueOf(counter.value));
            contentValues.put("city_index_w", Integer.valueOf(counter.count));
            db.beginTransaction();
            db.update("widget_instance_v2", contentValues, "row_id_w = " + rowId, null);
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            Log.e("updateWidgetInstance", e.getMessage(), e);
        } finally {
            if (db.inTransaction()) {
                try {
                    db.endTransaction();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Adds a location row and returns SQLite's row id for it. It returns 0 if there is no database
     * or an exception occurs, and -1 if insert reports a failure without throwing. location_id is
     * not supplied, so its value comes from the table definition.
     */
    public final long insertLocation(WeatherData weatherData) {
        SQLiteDatabase db = getDatabase();
        long lastInsertRowId = 0;
        if (db == null) return 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("location_name", weatherData.name);
            contentValues.put("location_latitude", weatherData.latitude);
            contentValues.put("location_longitude", weatherData.longitude);
            contentValues.put("weather_detailed_address", weatherData.detailedAddress);
            contentValues.put("weather_last_update", weatherData.lastUpdate);
            contentValues.put("temp_c", weatherData.forecast.current.tempC);
            contentValues.put("temp_f", weatherData.forecast.current.tempF);
            contentValues.put("feels_like_c", weatherData.forecast.current.feelsLikeC);
            contentValues.put("feels_like_f", weatherData.forecast.current.feelsLikeF);
            contentValues.put("sunrise", weatherData.forecast.current.sunrise);
            contentValues.put("sunset", weatherData.forecast.current.sunset);
            contentValues.put("image_code", Integer.valueOf(weatherData.forecast.current.imageCode));
            contentValues.put("wind", weatherData.forecast.current.wind);
            contentValues.put("humi", weatherData.forecast.current.humidity);
            contentValues.put("skycode", weatherData.forecast.current.skyCode);
            contentValues.put("uvi", weatherData.forecast.current.uvi);
            contentValues.put("uvidescription", weatherData.forecast.current.uviDescription);
            contentValues.put("pressure", weatherData.forecast.current.pressure);
            contentValues.put("visibility", weatherData.forecast.current.visibility);
            contentValues.put("hourPrecipitation", weatherData.forecast.current.hourPrecipitation);
            contentValues.put("accumulatedPrecipitation", weatherData.forecast.current.accumulatedPrecipitation);
            contentValues.put("condition", weatherData.forecast.current.condition);
            // Only the insert is inside the transaction; the ContentValues are built before it
            // opens.
            db.beginTransaction();
            lastInsertRowId = db.insert("weather_info_v2", null, contentValues);
            db.setTransactionSuccessful();
            db.endTransaction();

            // The count is read after the commit, so the stored value includes the new row; for
            // example, two stored locations become 3.
            WeatherUtils.storeIntPref(getLocationCount(), "location_count");
        } catch (Exception e) {
            Log.e("createLocation", e.getMessage(), e);
            // Returning from the catch still runs the finally block first, so an open transaction
            // is rolled back before 0 is returned.
            return 0;
        } finally {
            if (db.inTransaction()) {
                try {
                    db.endTransaction();
                } catch (Exception ignored) {
                }
            }
        }

        return lastInsertRowId;
    }

    /**
     * Returns every location row as a WeatherData, in whatever order SQLite yields it because no
     * orderBy is given; the list is empty when there is no database, no rows, or the query fails.
     */
    public final ArrayList getAllLocations() {
        ArrayList arrayList = new ArrayList();

        SQLiteDatabase db = getDatabase();
        if (db == null) return arrayList;
        Cursor cursor = null;

        try {
            cursor = db.query("weather_info_v2", (String[]) this.locationColumns, null, null, null, null, null);
            if (cursor != null) {
                // Checking getCount first means an empty table never calls moveToFirst and
                // produces an empty list.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {
                        arrayList.add(readFullLocation(cursor));
                        cursor.moveToNext();
                    }
                }

                cursor.close();
            }
        } catch (Exception e) {
            Log.e("getAllLocations", e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return arrayList;
    }

    /**
     * Returns at most 10 daily rows for the location, in the order SQLite returns them.
     */
    public final ArrayList getDayForecasts(long locationId) {
        ArrayList dayForecasts = new ArrayList();
        SQLiteDatabase db = getDatabase();
        if (db == null) return dayForecasts;
        Cursor cursor = null;

        try {
            cursor = db.query("day_forecast_info_v2", (String[]) this.dayColumns, "location_id = " + locationId, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    // The counter stops the loop at 10 rows; with 14 stored rows, the first 10
                    // returned by the query are kept and 4 are ignored.
                    for (int read = 0; !cursor.isAfterLast() && read < 10; ++read) {
                        dayForecasts.add(readDayForecast(cursor));
                        cursor.moveToNext();
                    }
                }

                cursor.close();
            }
        } catch (Exception e) {
            Log.e("getDayForecasts", e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return dayForecasts;
    }

    /**
     * Returns at most 72 hourly rows for the location; an empty list means no database, no rows,
     * or a failed query.
     */
    public final ArrayList getHourForecasts(long locationId) {
        ArrayList hourForecasts = new ArrayList();
        SQLiteDatabase db = getDatabase();
        if (db == null) return hourForecasts;
        Cursor cursor = null;

        try {
            cursor = db.query("hour_forecast_info_v2", (String[]) this.hourColumns, "location_id = " + locationId, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    // With 100 stored rows, the loop stops after read reaches 72 and the last 28
                    // are left in the cursor.
                    for (int read = 0; !cursor.isAfterLast() && read < 72; ++read) {
                        hourForecasts.add(readHourForecast(cursor));
                        cursor.moveToNext();
                    }
                }

                cursor.close();
            }
        } catch (Exception e) {
            Log.e("getHourForecasts", e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return hourForecasts;
    }

    /**
     * Picks a location by its position in the same unordered query that getAllLocations uses, so
     * an index from that list points to the same row only while SQLite returns both queries in the
     * same order.
     */
    public final WeatherData getLocationByIndex(int index) {
        WeatherData weatherData = null;

        // An index of -1 returns null without touching the database.
        if (index == -1) {
            return null;
        } else {
            SQLiteDatabase db = getDatabase();

            if (db == null) {
                return null;
            } else {
                Cursor cursor = null;

                try {
                    cursor = db.query("weather_info_v2", (String[]) this.locationColumns, null, null, null, null, null);
                    if (cursor != null) {
                        // With 3 rows, an index of 2 reads the third row, while an index of 3
                        // fails this check and the method returns null.
                        if (cursor.getCount() > index) {
                            cursor.moveToPosition(index);
                            weatherData = readFullLocation(cursor);
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                    Log.e("getLocationByIndex", e.getMessage(), e);
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
                return weatherData;
            }
        }
    }

    /**
     * Looks up the binding for a widget instance id. It returns null when there is no database, no
     * matching row, or the query fails.
     */
    public final Counter getWidgetInstance(int instanceId) {
        SQLiteDatabase db = getDatabase();
        if (db == null) return null;

        Cursor cursor = null;
        Counter counter = null;

        try {
            cursor = db.query("widget_instance_v2", (String[]) this.widgetColumns, "instance_id_w = " + instanceId, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    // Each matching row overwrites counter, so if several rows share this instance
                    // id, the last one the cursor returns is the one given back.
                    while (!cursor.isAfterLast()) {
                        counter = readWidgetInstance(cursor);
                        cursor.moveToNext();
                    }
                }

                cursor.close();
            }
        } catch (Exception e) {
            Log.e("getWidgetInstance", e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return counter;
    }
}
