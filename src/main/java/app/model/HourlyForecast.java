/*
 * Holds one forecast hour as public fields, written directly or through setters. Text fields start
 * as "" so an unset value reads empty, not null. Many accessors are alternate names for one field.
 * imageCode, both temperatures and the feels-like values have no getter and are read through the
 * fields.
 */
package app.model;

/**
 * One hour of a place's forecast: a row of hour_forecast_info_v2. time is locdatetime_h, wind is
 * windtext_h and pressure is uvi_h, which holds "pressure|uv index".
 */
public final class HourlyForecast {
    public String time = "";
    public String skyCode = "";
    /**
     * Has no accessor and stays 0 until a caller assigns it.
     */
    public int imageCode;
    public String tempC = "";
    public String tempF = "";
    public String feelsLikeC = "";
    public String feelsLikeF = "";
    public String wind = "";
    public String humidity = "";
    public String precip = "";
    public String pressure = "";
    public String condition = "";

    public final String getTime() {
        return time;
    }

    public final String getDate() {
        return time;
    }

    public final String getCondition() {
        return condition;
    }

    /**
     * getCondition, getConditionCode and getIconCode all return condition, which setIcon writes.
     */
    public final String getConditionCode() {
        return condition;
    }

    public final String getIconCode() {
        return condition;
    }

    public final String getWeatherCode() {
        return skyCode;
    }

    public final String getPressure() {
        return pressure;
    }

    public final void setTime(String s) {
        time = s;
    }

    public final void setDateTime(String s) {
        time = s;
    }

    public final void setTempRaw(String s) {
        tempC = s;
    }

    public final void setTemperatureCelsius(String s) {
        tempC = s;
    }

    /**
     * setTemp and setTemperature fill the Fahrenheit field. The Celsius one comes from setTempRaw
     * or setTemperatureCelsius.
     */
    public final void setTemp(String s) {
        tempF = s;
    }

    public final void setTemperature(String s) {
        tempF = s;
    }

    public final void setHumidity(String s) {
        humidity = s;
    }

    public final void setWind(String s) {
        wind = s;
    }

    public final void setPressure(String s) {
        pressure = s;
    }

    public final void setPrecipitation(String s) {
        precip = s;
    }

    /**
     * setIconCode and setWeatherCode both store into skyCode, which getWeatherCode returns.
     */
    public final void setIconCode(String s) {
        skyCode = s;
    }

    public final void setWeatherCode(String s) {
        skyCode = s;
    }

    public final void setIcon(String s) {
        condition = s;
    }
}
