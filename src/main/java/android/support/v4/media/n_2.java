/*
 * Depending on the constructor, holds one of three things: a Messenger for sending messages to a
 * bound service; a location store that saves, refreshes and deletes weather locations along with
 * their day and hour forecasts; or a list of name=value strings that toString renders. Location
 * writes tag the forecast settings strings with prefixes, and updateLocation reads those prefixes
 * back to decide whether to keep the stored values. Each method works only in its own role,
 * because it casts b or c to that role's type.
 */
package android.support.v4.media;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import weather.util.WeatherFormatter;

import app.core.LocationStore;
import app.core.WeatherUtils;

import app.model.Place;
import app.model.WeatherData;
import app.model.WeatherData2;

import app.util.DateUtils;

/**
 * One class for several roles, fixed by the constructor. a records the role (0 messenger, 1
 * database, 3 entry list) and decides what b and c hold.
 */
public final class n_2 {

    public final int a;
    public Object b;
    public Object c;

    /**
     * data must be non-null. b starts as an empty list that a() appends to.
     */
    public n_2(Object data) {
        this.a = 3;

        WeatherFormatter.checkNotNull(data);
        this.c = data;
        this.b = new ArrayList();
    }


    public n_2(IBinder binder, Bundle bundle) {
        this.a = 0;
        this.b = new Messenger(binder);
        this.c = bundle;
    }

    /**
     * Both null checks pass, since the fields are still unset here, so c gets a new LocationStore
     * and b the object from WeatherUtils.getInstance().
     */
    public n_2(int i) {
        this.a = 1;
        if (this.c == null) {
            this.c = new LocationStore();
        }
        if (this.b == null) {
            this.b = WeatherUtils.getInstance();
        }
    }

    /**
     * Appends "str=obj". For example, a(5, "count") adds "count=5", which toString shows as
     * Name{count=5}.
     */
    public final void a(Object obj, String str) {
        ((List<String>) this.b).add(str + "=" + obj);
    }

    /**
     * With i equal to 2, waits a random 1 to 500 ms and then adds only if the store holds no
     * locations yet; if the count fails, it logs and skips. Any other i always inserts.
     */
    public final void addLocation(Place place, WeatherData2 weatherData, int i) {
        if (i == 2) {
            try {
                Thread.sleep(new Random().nextInt(500) + 1);
            } catch (Exception e) {
            }
            try {
                if (WeatherUtils.getLocationCount() > 0) {
                    return;
                }
            } catch (Exception e2) {
                Log.e("ExceptionAddingLocation", "", e2);
                return;
            }
        }
        try {
            WeatherData historyLocation = new WeatherData();
            historyLocation.name = place.name;
            historyLocation.latitude = place.latitude;
            historyLocation.longitude = place.longitude;
            historyLocation.detailedAddress = place.country;
            historyLocation.lastUpdate = DateUtils.getCurrentDateTime();
            // A parse failure leaves dst at 0, so a non-numeric description gets the "N|" flag.
            float dst = 0.0f;
            try {
                dst = DateUtils.parseFloat(weatherData.settings.uviDescription);
            } catch (Exception ignored) {
            }
            String locationKey;
            String locationFlag;

            // Example: hourPrecipitation "0.4" and uviDescription "2.5" become "A|0.4" and
            // "Y|2.5", while a description of "0" or "abc" becomes "N|0" or "N|abc".
            locationKey = "A|" + weatherData.settings.hourPrecipitation;
            if (dst != 0.0f) {
                locationFlag = "Y|" + weatherData.settings.uviDescription;
            } else {
                locationFlag = "N|" + weatherData.settings.uviDescription;
            }


            // These writes change the caller's WeatherData2 as well as the saved copy.
            weatherData.settings.hourPrecipitation = locationKey;
            weatherData.settings.uviDescription = locationFlag;
            historyLocation.forecast = weatherData;
            // The row id returned by the insert links the new day and hour forecasts to this
            // location.
            long insertLocation = ((LocationStore) this.c).insertLocation(historyLocation);
            LocationStore.insertDayForecasts(weatherData.days, insertLocation);
            LocationStore.insertHourForecasts(weatherData.hours, insertLocation);
        } catch (Exception e3) {
            Log.e("ExceptionAddingLocation", "", e3);
        }
    }

    /**
     * Deletes the location's day and hour forecasts before its weather row, in one transaction,
     * then stores the new count under "location_count". A null database skips everything without
     * logging.
     */
    public final void deleteLocation(WeatherData weatherData) {
        LocationStore weatherDatabase = (LocationStore) this.c;
        weatherDatabase.getClass();
        SQLiteDatabase database = LocationStore.getDatabase();
        if (database != null) {
            try {
                long locationId = weatherData.id;
                database.beginTransaction();
                database.delete("day_forecast_info_v2", "location_id = " + locationId, null);
                database.delete("hour_forecast_info_v2", "location_id = " + locationId, null);
                database.delete("weather_info_v2", "location_id = " + locationId, null);
                // If any delete throws, this line is skipped, and the endTransaction in the
                // finally block rolls back all three deletes.
                database.setTransactionSuccessful();
                database.endTransaction();
                WeatherUtils weatherUtils = (WeatherUtils) weatherDatabase.settings;
                int locationCount = LocationStore.getLocationCount();
                weatherUtils.getClass();
                WeatherUtils.storeIntPref(locationCount, "location_count");
            } catch (Exception e) {
                Log.e("deleteLocation", e.getMessage(), e);
            } finally {
                // Closes a transaction left open by a failure
                if (database.inTransaction()) {
                    try {
                        database.endTransaction();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }


    /**
     * Sends message code i with arg1 fixed at 1, the bundle as data and messenger as replyTo. This
     * works only in the messenger role, and a RemoteException propagates to the caller.
     */
    public final void d(int i, Bundle bundle, Messenger messenger) throws RemoteException {
        Message obtainIsolated = Message.obtain();
        obtainIsolated.what = i;
        obtainIsolated.arg1 = 1;
        obtainIsolated.setData(bundle);
        obtainIsolated.replyTo = messenger;
        ((Messenger) this.b).send(obtainIsolated);
    }

    /**
     * A null history location is ignored. A null or empty name or country in place keeps the
     * stored value, while coordinates and lastUpdate are always replaced.
     */
    public final void updateLocation(WeatherData historyLocation, Place place, WeatherData2 weatherData) {
        if (historyLocation == null) {
            return;
        }
        try {
            if (place.name != null && !place.name.equals("")) {
                historyLocation.name = place.name;
            }
            if (place.country != null && !place.country.equals("")) {
                historyLocation.detailedAddress = place.country;
            }
            historyLocation.latitude = place.latitude;
            historyLocation.longitude = place.longitude;
            historyLocation.lastUpdate = DateUtils.getCurrentDateTime();
            String str = historyLocation.forecast.settings.hourPrecipitation;
            String str2 = historyLocation.forecast.settings.uviDescription;
            // A stored key with a prefix other than "A", such as "B|x", keeps the stored key and
            // flag. An "A|" key, or one without "|", takes the new values, prefixed as when the
            // location was added. A null key throws, and the update is logged and skipped.
            Boolean bool = false;
            if (str.contains("|")) {
                if (!str.split("\\|")[0].equalsIgnoreCase("A")) {
                    bool = true;
                }
            }
            if (bool) {
                weatherData.settings.hourPrecipitation = str;
                weatherData.settings.uviDescription = str2;
            } else {
                float dst = 0.0f;
                try {
                    dst = DateUtils.parseFloat(weatherData.settings.uviDescription);
                } catch (Exception ignored) {
                }
                // Applies the same prefixes as addLocation, so the location's next update again
                // takes the new values.
                weatherData.settings.hourPrecipitation = "A|" + weatherData.settings.hourPrecipitation;
                weatherData.settings.uviDescription = (dst != 0.0f ? "Y|" : "N|") + weatherData.settings.uviDescription;
            }
            historyLocation.forecast = weatherData;
            LocationStore.updateLocation(historyLocation);
            // For this id, the old day and hour forecasts are deleted before the new ones are
            // inserted, so no stale forecast rows are left.
            long locationId = historyLocation.id;
            LocationStore.deleteDayForecasts(locationId);
            LocationStore.insertDayForecasts(weatherData.days, locationId);
            LocationStore.deleteHourForecasts(locationId);
            LocationStore.insertHourForecasts(weatherData.hours, locationId);
        } catch (Exception e) {
            Log.e("ExceptionUpdateLocation", "", e);
        }
    }

    @Override
    public final String toString() {
        // Only the entry-list role gets the formatted form. For example, entries "a=1" and "b=2"
        // on a Place give "Place{a=1, b=2}"; other roles fall back to Object.toString.
        switch (this.a) {
            case 3:
                StringBuilder sb = new StringBuilder(100);
                sb.append(this.c.getClass().getSimpleName());
                sb.append('{');
                int size = ((List) this.b).size();
                for (int i = 0; i < size; i++) {
                    sb.append(((List) this.b).get(i));
                    if (i < size - 1) {
                        sb.append(", ");
                    }
                }
                sb.append('}');
                return sb.toString();
            default:
                return super.toString();
        }
    }
}
