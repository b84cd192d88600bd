/*
 * Stores weather locations and their daily and hourly forecasts in three SQLite tables, and reads
 * them back into Location, DayForecast and HourForecast objects. Every method works on one
 * writable database that is opened lazily and kept in static fields, so all instances share the
 * same connection. Writes build ContentValues from model getters and run inside a transaction.
 * Reads query a fixed column array and hand each cursor row to a converter that reads columns by
 * position. Forecast rows point at their location through location_id, so the id that
 * createLocation returns is what later keys that location's forecast inserts, lookups and deletes.
 */
package com.drabeto.weatheradfree.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.drabeto.weatheradfree.model.AnonyWeatherInfoDatabase;
import com.drabeto.weatheradfree.model.DayForecast;
import com.drabeto.weatheradfree.model.HourForecast;
import com.drabeto.weatheradfree.model.Location;

import java.util.ArrayList;
import java.util.List;

public class AnonyAppDatasource
{
    // Database fields
    private static AnonyWeatherInfoDatabase sqlDbHelper;
    /**
     * Static and null until the first getDatabase call; the handle opened then is reused by every
     * instance of this class.
     */
    private static SQLiteDatabase sqlDatabase;

    // Weather & Location Database fields
    private String[] allLocationColumns = {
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
            "condition"};

    /**
     * cursorToDayForecast reads these by index, so position 0 must stay the row id, 1 the owning
     * location id and 7 the integer image code. Inserting or moving a name here shifts every later
     * read.
     */
    private String[] allDayForecastColumns = {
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
            "condition_d"};

    /**
     * cursorToHourForecast reads these by index in this exact order, so adding or reordering a
     * name shifts every column after it.
     */
    private String[] allHourForecastColumns = {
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
            "condition_h"};

    /**
     * Synchronized on the class, so two threads calling at once cannot both see null and build two
     * helpers. The helper is created from the context that AppRef supplies.
     */
    private synchronized static AnonyWeatherInfoDatabase getDBHelper()
    {
        if (sqlDbHelper == null)
        {
            sqlDbHelper = new AnonyWeatherInfoDatabase(AppRef.getContext());
        }

        return sqlDbHelper;
    }

    /**
     * Opens the writable database once through the helper and caches it. Being synchronized like
     * getDBHelper, the first open happens on one thread only, and later calls return the cached
     * handle.
     */
    private synchronized static SQLiteDatabase getDatabase()
    {
        if (sqlDatabase == null)
        {
            sqlDatabase = getDBHelper().getWritableDatabase();
        }

        return sqlDatabase;
    }

    /**
     * Inserts one location row with the place fields and the current conditions of its weather
     * set, and returns the new row id. SQLite's insert returns -1 when it rejects the row, and any
     * exception, for instance a null weather set, leaves the result at 0, so 0 or -1 signals that
     * nothing was stored.
     */
    public long createLocation(Location location)
    {
        long row_Id = 0;
        SQLiteDatabase database = getDatabase();

        try
        {
            ContentValues values = new ContentValues();
            values.put("location_name", location.getLocationName());
            values.put("location_latitude", location.getLocationLatitude());
            values.put("location_longitude", location.getLocationLongitude());
            values.put("weather_detailed_address", location.getWeatherDetailedAddress());
            values.put("weather_last_update", location.getWeatherUpdateDate());

            // current condition values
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

            // The transaction wraps the single insert; calling setTransactionSuccessful before
            // endTransaction is what commits it.
            database.beginTransaction();
            row_Id = database.insert("anony_weather_info_v2", null, values);
            database.setTransactionSuccessful();
            database.endTransaction();
        }
        catch (Exception e)
        {
            Log.e("createLocation", e.getMessage(), e);
            row_Id = 0;
        }

        return row_Id;
    }

    /**
     * Rewrites every stored column of the row whose location_id equals the location's id, using
     * the same field mapping as createLocation. Returns an empty string on success, and also when
     * no row has that id. On failure it returns the exception's cause, message and stack-trace
     * text joined by newlines.
     */
    public String updateLocation(Location location)
    {
        String logErr = "";
        SQLiteDatabase database = getDatabase();

        try
        {
            long rowID = location.getLocationId();
            ContentValues values = new ContentValues();
            values.put("location_name", location.getLocationName());
            values.put("location_latitude", location.getLocationLatitude());
            values.put("location_longitude", location.getLocationLongitude());
            values.put("weather_detailed_address", location.getWeatherDetailedAddress());
            values.put("weather_last_update", location.getWeatherUpdateDate());

            // current condition values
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
            try
            {
                // The id is a long, so it is placed into the WHERE text as a plain number and no
                // selection arguments are passed.
                database.update("anony_weather_info_v2", values, "location_id = " + rowID, null);
                database.setTransactionSuccessful();
            }
            finally
            {
                // Running endTransaction in finally rolls back when setTransactionSuccessful was
                // not reached, for example when update throws; the exception then reaches the
                // outer catch.
                database.endTransaction();
            }
        }
        catch (Exception e)
        {
            logErr = e.getCause() + "\n" + e.getMessage() + "\n" + e.getStackTrace();
            Log.e("updateLocation", e.getMessage(), e);
        }

        return logErr;
    }

    /**
     * Removes only the location row with this id. Its rows in the day and hour forecast tables
     * stay until deleteDayForecast and deleteHourForecast are called with the same id. Returns an
     * empty string on success, otherwise the exception text.
     */
    public String deleteLocation(Location location)
    {
        String logErr = "";
        SQLiteDatabase database = getDatabase();

        try
        {
            long rowID = location.getLocationId();
            database.beginTransaction();
            try
            {
                database.delete("anony_weather_info_v2", "location_id = " + rowID, null);
                database.setTransactionSuccessful();
            }
            finally
            {
                database.endTransaction();
            }
        }
        catch (Exception ex)
        {
            logErr = ex.getCause() + "\n" + ex.getMessage() + "\n" + ex.getStackTrace();
            Log.e("deleteLocation", ex.getMessage(), ex);
        }

        return logErr;
    }

    /**
     * Reads every row of the location table, with no filter or sort, into a list in query order.
     * An empty table gives an empty list, and a failure part way returns the locations read before
     * it.
     */
    public List<Location> getAllLocations()
    {
        List<Location> listFullLocation = new ArrayList<Location>();
        SQLiteDatabase database = getDatabase();
        Cursor cursor = null;

        try
        {
            // allLocationColumns fixes the column order that cursorToLocation reads by index.
            cursor = database.query("anony_weather_info_v2", allLocationColumns, null, null, null, null, null);
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                // The count check keeps moveToFirst off an empty cursor; the loop ends once
                // moveToNext steps past the last row.
                while (!cursor.isAfterLast())
                {
                    Location location = cursorToLocation(cursor);
                    listFullLocation.add(location);
                    cursor.moveToNext();
                }
            }
            // Closed here on the normal path. The finally block closes the cursor only if it is
            // still open after an exception, and the isClosed check prevents a second close.
            cursor.close();
        }
        catch (Exception ex)
        {
            Log.e("getAllLocations", ex.getMessage(), ex);
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }

        return listFullLocation;
    }

    /**
     * Returns the location at a zero-based position in an unsorted query over all rows, or null
     * when index is -1 or not below the row count. With three stored rows, index 2 gives the third
     * row read and index 3 gives null. The position follows the order the query returns, not
     * location_id.
     */
    public Location getLocationByIndex(int index)
    {
        Location location = null;

        // An index of -1 returns null without touching the database.
        if (index != -1)
        {
            SQLiteDatabase database = getDatabase();
            Cursor cursor = null;

            try
            {
                cursor = database.query("anony_weather_info_v2", allLocationColumns, null, null, null, null, null);
                // Valid positions run from 0 to count minus 1, so a count above index means that
                // position exists.
                if (cursor.getCount() > index)
                {
                    cursor.moveToPosition(index);
                    location = cursorToLocation(cursor);
                }
                cursor.close();
            }
            catch (Exception e)
            {
                Log.e("getLocationByIndex", e.getMessage(), e);
            }
            finally
            {
                if (cursor != null && !cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }

        return location;
    }

    /**
     * Maps the cursor's current row to a new Location by column position, following
     * allLocationColumns: 0 is location_id, 1 to 5 are the place fields, and 6 to 22 are the
     * current conditions. If a read throws, the error is logged and the Location is returned with
     * the fields set before that column.
     */
    private Location cursorToLocation(Cursor cursor)
    {
        Location location = new Location();

        try
        {
            // Locations field
            location.setLocationId(cursor.getLong(0));
            location.setLocationName(cursor.getString(1));
            location.setLocationLatitude(cursor.getString(2));
            location.setLocationLongitude(cursor.getString(3));
            location.setWeatherDetailedAddress(cursor.getString(4));
            location.setWeatherUpdateDate(cursor.getString(5));
            // current condition values
            location.getWeatherSet().getCurrentCondition().setTempC(cursor.getString(6));
            location.getWeatherSet().getCurrentCondition().setTempF(cursor.getString(7));
            location.getWeatherSet().getCurrentCondition().setFeelsLikeC(cursor.getString(8));
            location.getWeatherSet().getCurrentCondition().setFeelsLikeF(cursor.getString(9));
            location.getWeatherSet().getCurrentCondition().setSunrise(cursor.getString(10));
            location.getWeatherSet().getCurrentCondition().setSunset(cursor.getString(11));
            // image_code is the only current-condition column read as an int; the others are read
            // as strings.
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
        catch (Exception ex)
        {
            Log.e("cursorToFullLocation", ex.getMessage(), ex);
        }

        return location;
    }

    /**
     * Inserts one row per day forecast inside a single transaction, tagging each row with the
     * given location id. A row SQLite rejects only makes that insert return -1, so the other rows
     * still commit. An exception from a getter, or a null list, skips setTransactionSuccessful,
     * and endTransaction then rolls back every row of this call. An empty list commits nothing.
     */
    public void createDayForecastList(List<DayForecast> listDayForecast, long _locationID)
    {
        SQLiteDatabase database = getDatabase();

        try
        {
            database.beginTransaction();
            try
            {
            for (DayForecast dayForecast : listDayForecast)
            {
                ContentValues values = new ContentValues();
                values.put("location_id", _locationID);
                values.put("low_c_d", dayForecast.getLowTempC());
                values.put("high_c_d", dayForecast.getHighTempC());
                values.put("low_f_d", dayForecast.getLowTempF());
                values.put("high_f_d", dayForecast.getHighTempF());
                values.put("skycodeday_d", dayForecast.getSkycodeday());
                values.put("image_code_d", dayForecast.getImagecode());
                values.put("date_d", dayForecast.getDate());
                values.put("precip_day_d", dayForecast.getPrecipDay());
                values.put("precip_night_d", dayForecast.getPrecipNight());
                values.put("windtextday_d", dayForecast.getWindtextDay());
                values.put("humidityday_d", dayForecast.getHumidityDay());
                values.put("sunrise_d", dayForecast.getSunrise());
                values.put("sunset_d", dayForecast.getSunset());
                values.put("uvi_d", dayForecast.getUvi());
                values.put("weekday_d", dayForecast.getWeekDay());
                values.put("condition_d", dayForecast.getCondition());

                database.insert("anony_day_forecast_info_v2", null, values);
            }
            database.setTransactionSuccessful();
            }
            finally
            {
                database.endTransaction();
            }
        }
        catch (Exception e)
        {
            Log.e("createDayForecast", e.getMessage(), e);
        }
    }

    /**
     * Deletes all day forecast rows of the location id in one transaction. Returns an empty string
     * on success, including when no row matched, or the exception text on failure.
     */
    public String deleteDayForecast(long locationID)
    {
        String logErr = "";
        SQLiteDatabase database = getDatabase();

        try
        {
            database.beginTransaction();
            try
            {
                database.delete("anony_day_forecast_info_v2", "location_id = " + locationID, null);
                database.setTransactionSuccessful();
            }
            finally
            {
                database.endTransaction();
            }
        }
        catch (Exception ex)
        {
            logErr = ex.getCause() + "\n" + ex.getMessage() + "\n" + ex.getStackTrace();
            Log.e("deleteLocation", ex.getMessage(), ex);
        }

        return logErr;
    }

    /**
     * Returns one location's day forecasts in query order. An unknown id gives an empty list, and
     * an error part way returns the rows read before it.
     */
    public List<DayForecast> getDayForecasts(long locationID)
    {
        List<DayForecast> listDayForecast = new ArrayList<DayForecast>();
        SQLiteDatabase database = getDatabase();
        Cursor cursor = null;

        try
        {
            // The filter is built from the numeric id, so only rows whose location_id equals it
            // are returned.
            cursor = database.query("anony_day_forecast_info_v2", allDayForecastColumns, "location_id = " + locationID, null, null, null, null);
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    DayForecast dayForecast = cursorToDayForecast(cursor);
                    listDayForecast.add(dayForecast);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            Log.e("getDayForecasts", ex.getMessage(), ex);
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }

        return listDayForecast;
    }

    /**
     * Picks the row at a zero-based position among one location's day forecasts. Returns null when
     * index is -1, the position is past the last row, or the query fails. With five forecasts
     * stored, indexes 0 to 4 return a row and 5 returns null.
     */
    public DayForecast getDayForecastByIndex(int index, long locationID)
    {
        DayForecast dayForecast = null;

        if (index != -1)
        {
            SQLiteDatabase database = getDatabase();
            Cursor cursor = null;

            try
            {
                cursor = database.query("anony_day_forecast_info_v2", allDayForecastColumns, "location_id = " + locationID, null, null, null, null);
                if (cursor.getCount() > index)
                {
                    cursor.moveToPosition(index);
                    dayForecast = cursorToDayForecast(cursor);
                }
                cursor.close();
            }
            catch (Exception ex)
            {
                Log.e("getDayForecastByIndex", ex.getMessage(), ex);
            }
            finally
            {
                if (cursor != null && !cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }

        return dayForecast;
    }

    /**
     * Fills a new DayForecast from the current row using the positions in allDayForecastColumns. A
     * read that throws is logged and leaves the later fields unset.
     */
    private DayForecast cursorToDayForecast(Cursor cursor)
    {
        DayForecast dayForecast = new DayForecast();

        try
        {
            dayForecast.setID(cursor.getLong(0));
            dayForecast.setLocationID(cursor.getLong(1));
            dayForecast.setLowTempC(cursor.getString(2));
            dayForecast.setHighTempC(cursor.getString(3));
            dayForecast.setLowTempF(cursor.getString(4));
            dayForecast.setHighTempF(cursor.getString(5));
            dayForecast.setSkycodeday(cursor.getString(6));
            // Column 7, image_code_d, is read as an int, while the other forecast values are read
            // as strings.
            dayForecast.setImagecode(cursor.getInt(7));
            dayForecast.setDate(cursor.getString(8));
            dayForecast.setPrecipDay(cursor.getString(9));
            dayForecast.setPrecipNight(cursor.getString(10));
            dayForecast.setWindtextDay(cursor.getString(11));
            dayForecast.setHumidityDay(cursor.getString(12));
            dayForecast.setSunrise(cursor.getString(13));
            dayForecast.setSunset(cursor.getString(14));
            dayForecast.setUvi(cursor.getString(15));
            dayForecast.setWeekDay(cursor.getString(16));
            dayForecast.setCondition(cursor.getString(17));
        }
        catch (Exception ex)
        {
            Log.e("cursorToDayForecast", ex.getMessage(), ex);
        }

        return dayForecast;
    }

    /**
     * Follows the same pattern as createDayForecastList, for hour forecasts: one transaction,
     * every row tagged with the location id, and any exception rolls back every row inserted in
     * the call.
     */
    public void createHourForecastList(List<HourForecast> listHourForecast, long _locationID)
    {
        SQLiteDatabase database = getDatabase();

        try
        {
            database.beginTransaction();
            try
            {
            for (HourForecast hourForecast : listHourForecast)
            {
                ContentValues values = new ContentValues();
                values.put("location_id", _locationID);
                values.put("locdatetime_h", hourForecast.getLocDatetime());
                values.put("skycode_h", hourForecast.getSkycode());
                values.put("image_code_h", hourForecast.getImagecode());
                values.put("temp_c_h", hourForecast.getTempC());
                values.put("temp_f_h", hourForecast.getTempF());
                values.put("feelslike_c_h", hourForecast.getFeelsLikeC());
                values.put("feelslike_f_h", hourForecast.getFeelsLikeF());
                values.put("windtext_h", hourForecast.getWind());
                values.put("humidity_h", hourForecast.getHumi());
                values.put("precip_h", hourForecast.getPrecip());
                values.put("uvi_h", hourForecast.getUvi());
                values.put("condition_h", hourForecast.getCondition());

                database.insert("anony_hour_forecast_info_v2", null, values);
            }
            database.setTransactionSuccessful();
            }
            finally
            {
                database.endTransaction();
            }
        }
        catch (Exception e)
        {
            Log.e("createLocation", e.getMessage(), e);
        }
    }

    /**
     * Deletes every hourly row of the location id in one transaction. Returns an empty string on
     * success or the exception text on failure.
     */
    public String deleteHourForecast(long locationID)
    {
        String logErr = "";
        SQLiteDatabase database = getDatabase();

        try
        {
            database.beginTransaction();
            try
            {
                database.delete("anony_hour_forecast_info_v2", "location_id = " + locationID, null);
                database.setTransactionSuccessful();
            }
            finally
            {
                database.endTransaction();
            }
        }
        catch (Exception ex)
        {
            logErr = ex.getCause() + "\n" + ex.getMessage() + "\n" + ex.getStackTrace();
            Log.e("deleteLocation", ex.getMessage(), ex);
        }

        return logErr;
    }

    /**
     * Empties the location, day forecast and hour forecast tables inside one transaction. Either
     * all three are cleared, or, if any delete throws, endTransaction rolls back the deletes
     * already run and none are cleared. Returns an empty string on success or the exception text.
     */
    public String deleteAll()
    {
        String logErr = "";
        SQLiteDatabase database = getDatabase();

        try
        {
            database.beginTransaction();
            try
            {
                database.delete("anony_weather_info_v2", null, null);
                database.delete("anony_day_forecast_info_v2", null, null);
                database.delete("anony_hour_forecast_info_v2", null, null);
                database.setTransactionSuccessful();
            }
            finally
            {
                database.endTransaction();
            }
        }
        catch (Exception ex)
        {
            logErr = ex.getCause() + "\n" + ex.getMessage() + "\n" + ex.getStackTrace();
            Log.e("deleteLocation", ex.getMessage(), ex);
        }

        return logErr;
    }

    /**
     * Returns the hourly row at a zero-based position among one location's hour forecasts. Returns
     * null for index -1, for a position at or beyond the row count, or when the query fails.
     */
    public HourForecast getHourForecastByIndex(int index, long locationID)
    {
        HourForecast hourForecast = null;

        if (index != -1)
        {
            SQLiteDatabase database = getDatabase();
            Cursor cursor = null;

            try
            {
                cursor = database.query("anony_hour_forecast_info_v2", allHourForecastColumns, "location_id = " + locationID, null, null, null, null);
                if (cursor.getCount() > index)
                {
                    cursor.moveToPosition(index);
                    hourForecast = cursorToHourForecast(cursor);
                }
                cursor.close();
            }
            catch (Exception e)
            {
                Log.e("getLocationByIndex", e.getMessage(), e);
            }
            finally
            {
                if (cursor != null && !cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }

        return hourForecast;
    }

    /**
     * Lists one location's hourly forecasts in query order; an id with no rows yields an empty
     * list.
     */
    public List<HourForecast> getHourForecasts(long locationID)
    {
        List<HourForecast> listHourForecast = new ArrayList<HourForecast>();
        SQLiteDatabase database = getDatabase();
        Cursor cursor = null;

        try
        {
            cursor = database.query("anony_hour_forecast_info_v2", allHourForecastColumns, "location_id = " + locationID, null, null, null, null);
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    HourForecast hourForecast = cursorToHourForecast(cursor);
                    listHourForecast.add(hourForecast);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            Log.e("getHourForecasts", ex.getMessage(), ex);
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }

        return listHourForecast;
    }

    /**
     * Builds an HourForecast from the current row in the order of allHourForecastColumns: 0 is the
     * row id, 1 the location id, 2 locdatetime_h and 4 the integer image code, with strings for
     * the rest through condition at 13. A read that throws is logged and leaves the remaining
     * fields unset.
     */
    private HourForecast cursorToHourForecast(Cursor cursor)
    {
        HourForecast hourForecast = new HourForecast();

        try
        {
            hourForecast.setID(cursor.getLong(0));
            hourForecast.setLocationID(cursor.getLong(1));
            hourForecast.setLocDatetime(cursor.getString(2));
            hourForecast.setSkycode(cursor.getString(3));
            hourForecast.setImagecode(cursor.getInt(4));
            hourForecast.setTempC(cursor.getString(5));
            hourForecast.setTempF(cursor.getString(6));
            hourForecast.setFeelsLikeC(cursor.getString(7));
            hourForecast.setFeelsLikeF(cursor.getString(8));
            hourForecast.setWind(cursor.getString(9));
            hourForecast.setHumi(cursor.getString(10));
            hourForecast.setPrecip(cursor.getString(11));
            hourForecast.setUvi(cursor.getString(12));
            hourForecast.setCondition(cursor.getString(13));

        }
        catch (Exception ex)
        {
            Log.e("cursorToHourForecast", ex.getMessage(), ex);
        }

        return hourForecast;
    }
}
