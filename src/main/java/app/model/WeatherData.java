/*
 * Holds one stored place and its forecast as public fields with no setters, so values are assigned
 * through the fields. Text fields start as "" and forecast as a new WeatherData2, so a fresh
 * instance returns no nulls. The getters are alternate names: id, name, detailedAddress,
 * lastUpdate and forecast each sit behind two to five of them.
 */
package app.model;

/**
 * A stored place with its forecast: one row of weather_info_v2 and, in forecast, its current
 * conditions and its day and hour forecasts. lastUpdate is "yyyy/MM/dd HH:mm".
 */
public final class WeatherData {
    public long id;
    public String name = "";
    public String latitude = "";
    public String longitude = "";
    public String detailedAddress = "";
    public String lastUpdate = "";
    /**
     * Every forecast getter returns this same object, so a change made through one is seen through
     * all.
     */
    public WeatherData2 forecast = new WeatherData2();

    public final long getId() {
        return id;
    }

    public final long getLocationId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final String getCityName() {
        return name;
    }

    public final String getCity() {
        return name;
    }

    public final String getShortName() {
        return name;
    }

    public final String getLocationName() {
        return name;
    }

    public final String getLatitude() {
        return latitude;
    }

    public final String getLongitude() {
        return longitude;
    }

    /**
     * getDisplayName, like getFullName, returns this address, not the short name.
     */
    public final String getDetailedAddress() {
        return detailedAddress;
    }

    public final String getFullAddress() {
        return detailedAddress;
    }

    public final String getDetailedName() {
        return detailedAddress;
    }

    public final String getFullName() {
        return detailedAddress;
    }

    public final String getDisplayName() {
        return detailedAddress;
    }

    /**
     * Its form matches DateUtils.UPDATE_DATE_FORMAT, so DateUtils.parseDate with that constant
     * reads it back.
     */
    public final String getLastUpdate() {
        return lastUpdate;
    }

    public final String getUpdateTime() {
        return lastUpdate;
    }

    public final String getUpdateDate() {
        return lastUpdate;
    }

    public final String getDateTime() {
        return lastUpdate;
    }

    public final WeatherData2 getWeather() {
        return forecast;
    }

    public final WeatherData2 getForecast() {
        return forecast;
    }

    public final WeatherData2 getCurrent() {
        return forecast;
    }

    public final WeatherData2 getWeatherInfo() {
        return forecast;
    }
}
