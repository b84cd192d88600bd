package com.drabeto.weatheradfree.controller;

import android.util.Log;

import com.drabeto.weatheradfree.model.Location;
import com.drabeto.weatheradfree.model.WeatherSet;

public class AnonyLocationUpdateHelper
{

    private AnonyAppDatasource anonyDs;
    private AppSharedPreferences pref;

    public AnonyLocationUpdateHelper()
    {
        if (anonyDs == null)
            anonyDs = new AnonyAppDatasource();

        if (pref == null)
            pref = AppSharedPreferences.getInstance();

    }

    /**
     * Stores a location and its weather set. The location row is written first, because its
     * generated id becomes the foreign key for the forecast rows.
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
                // If the value cannot be parsed, dst stays 0 and the N prefix is used.
                dst = Float.parseFloat(ws.getCurrentCondition().getUviDescription());
            } catch (Exception e)
            {
            }
            // Any nonzero number gives a Y prefix. For example "1" becomes "Y|1" and "0" becomes
            // "N|0".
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
            anonyDs.createDayForecastList(ws.getDayForecast(), locationId);
            anonyDs.createHourForecastList(ws.getHourForecast(), locationId);
        }
        catch (Exception e)
        {
            Log.e("Exception_AddingLocation", "", e);
        }
    }
}
