/*
 * Saves a location together with its current conditions and forecasts through AnonyAppDatasource.
 * One overload copies WeatherData and WeatherData2 fields into a Location and a WeatherSet, then
 * passes them to the other overload. That overload prefixes two current-condition strings, inserts
 * the location row, and uses the new row's id for the day and hour forecast rows.
 */
package com.drabeto.weatheradfree.controller;

import android.util.Log;

import com.drabeto.weatheradfree.model.CurrentCondition;
import com.drabeto.weatheradfree.model.DayForecast;
import com.drabeto.weatheradfree.model.HourForecast;
import com.drabeto.weatheradfree.model.Location;
import com.drabeto.weatheradfree.model.WeatherSet;

import app.model.HourlyForecast;
import app.model.WeatherData;
import app.model.WeatherData2;
import app.model.WidgetConfig;

public class AnonyLocationUpdateHelper
{

    private AnonyAppDatasource anonyDs;
    private AppSharedPreferences pref;

    /**
     * A new object's fields are always null at this point, so both checks pass. Each helper gets
     * its own datasource, but because the datasource's connection is static, every helper writes
     * through the same database.
     */
    public AnonyLocationUpdateHelper()
    {
        if (anonyDs == null)
            anonyDs = new AnonyAppDatasource();

        if (pref == null)
            pref = AppSharedPreferences.getInstance();

    }

    /**
     * Prefixes the current condition's hourPrecipitation with "A|" and its uviDescription with
     * "Y|" or "N|", attaches the weather set to the location, then inserts the location row and
     * its forecast rows. An exception before the inserts, such as a null hourPrecipitation
     * reaching contains, is logged and nothing is stored.
     */
    public void addLocation(Location location, WeatherSet ws)
    {
        try
        {
            String offset;
            String offsetDST;
            float dst = 0;

            offset = "A|" + ws.getCurrentCondition().getHourPrecipitation();
            try
            {
                // A value that is not a number, or is null, leaves dst at 0. For example, "2.5"
                // becomes "Y|2.5", while "0" and "High" become "N|0" and "N|High".
                dst = Float.parseFloat(ws.getCurrentCondition().getUviDescription());
            } catch (Exception e)
            {
            }
            if (dst != 0)
            {
                offsetDST = "Y|" + ws.getCurrentCondition().getUviDescription();
            } else
            {
                offsetDST = "N|" + ws.getCurrentCondition().getUviDescription();
            }

            // prefix the stored values once, unless already prefixed
            if (!ws.getCurrentCondition().getHourPrecipitation().contains("|"))
            {
                ws.getCurrentCondition().setHourPrecipitation(offset);
            }
            if (!ws.getCurrentCondition().getUviDescription().contains("|"))
            {
                ws.getCurrentCondition().setUviDescription(offsetDST);
            }

            location.setWeatherSet(ws);

            // insert rows in database
            long locationId = anonyDs.createLocation(location);
            // createLocation must run first, because the id it returns becomes the location_id of
            // every day and hour forecast row inserted here.
            anonyDs.createDayForecastList(ws.getDayForecast(), locationId);
            anonyDs.createHourForecastList(ws.getHourForecast(), locationId);
        }
        catch (Exception e)
        {
            Log.e("Exception_AddingLocation", "", e);
        }
    }

    /**
     * Stores a city of the weather map with the weather fetched for it, both in the main version's
     * model, field by field as app/core/LocationStore stores a place.
     */
    public void addLocation(WeatherData data, WeatherData2 weather)
    {
        // No id is set here; createLocation leaves location_id out of the inserted values.
        Location location = new Location();
        location.setLocationName(data.name);
        location.setLocationLatitude(data.latitude);
        location.setLocationLongitude(data.longitude);
        location.setWeatherDetailedAddress(data.detailedAddress);
        location.setWeatherUpdateDate(data.lastUpdate);
        WeatherSet ws = new WeatherSet();
        CurrentCondition now = ws.getCurrentCondition();
        WidgetConfig current = weather.current;
        now.setTempC(current.tempC);
        now.setTempF(current.tempF);
        now.setFeelsLikeC(current.feelsLikeC);
        now.setFeelsLikeF(current.feelsLikeF);
        now.setSunrise(current.sunrise);
        now.setSunset(current.sunset);
        now.setImage(current.imageCode);
        now.setWind(current.wind);
        now.setHumi(current.humidity);
        now.setSkycode(current.skyCode);
        now.setUvi(current.uvi);
        now.setUviDescription(current.uviDescription);
        now.setPressure(current.pressure);
        now.setVisibility(current.visibility);
        now.setHourPrecipitation(current.hourPrecipitation);
        now.setAccumulatedPrecipitation(current.accumulatedPrecipitation);
        now.setCondition(current.condition);
        // Each element is cast to app.model.DayForecast. An element of another type throws
        // ClassCastException, which this method does not catch, so nothing is stored.
        for (Object item : weather.days)
        {
            app.model.DayForecast day = (app.model.DayForecast) item;
            DayForecast d = new DayForecast();
            d.setLowTempC(day.lowC);
            d.setHighTempC(day.highC);
            d.setLowTempF(day.lowF);
            d.setHighTempF(day.highF);
            d.setSkycodeday(day.skyCode);
            d.setImagecode(day.imageCode);
            d.setDate(day.date);
            d.setPrecipDay(day.precipDay);
            d.setPrecipNight(day.precipNight);
            d.setWindtextDay(day.wind);
            d.setHumidityDay(day.humidity);
            d.setSunrise(day.sunrise);
            d.setSunset(day.sunset);
            d.setUvi(day.uvi);
            d.setWeekDay(day.weekday);
            d.setCondition(day.condition);
            ws.getDayForecast().add(d);
        }
        for (Object item : weather.hours)
        {
            // The same cast rule as in the day loop applies, with HourlyForecast elements.
            HourlyForecast hour = (HourlyForecast) item;
            HourForecast h = new HourForecast();
            h.setLocDatetime(hour.time);
            h.setSkycode(hour.skyCode);
            h.setImagecode(hour.imageCode);
            h.setTempC(hour.tempC);
            h.setTempF(hour.tempF);
            h.setFeelsLikeC(hour.feelsLikeC);
            h.setFeelsLikeF(hour.feelsLikeF);
            h.setWind(hour.wind);
            h.setHumi(hour.humidity);
            h.setPrecip(hour.precip);
            // The main version keeps the uvi column in pressure.
            h.setUvi(hour.pressure);
            h.setCondition(hour.condition);
            ws.getHourForecast().add(h);
        }
        // Delegates so that the other overload's prefixing and insert order also apply to this
        // data.
        addLocation(location, ws);
    }
}
