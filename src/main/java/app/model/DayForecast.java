/*
 * Holds one forecast day, with the same fields reachable under several setter and getter names.
 * The Celsius and Fahrenheit highs and lows sit in fields separate from tempHigh and tempLow.
 */
package app.model;

/**
 * One day of a place's forecast: a row of day_forecast_info_v2 (wind is windtextday_d). pressure
 * has no column and is not stored. Daily forecast values are all kept as strings, starting empty;
 * index has no setter here.
 */
public final class DayForecast {
    public int index;
    public String summary;
    public String precipDay;
    public String windDirection;
    /**
     * tempLow and tempHigh are written only by setTempLow and setTempHigh, and are separate from
     * lowC, highC, lowF and highF.
     */
    public String tempLow;
    public String wind;
    public String condition;
    public String humidity;
    public String tempHigh;
    public String feelsLike;
    public String uvi;
    public String dewPoint;
    public String visibility;
    public String cloudCover;
    public String moonPhase;
    public String pressure;
    /**
     * lowC and highC are written by the Raw and Celsius setters, and lowF and highF by the plain
     * ones; setMaxTemp("75") sets highF and leaves highC untouched.
     */
    public String lowC = "";
    public String highC = "";
    public String lowF = "";
    public String highF = "";
    /**
     * Written by setIconCode and setWeatherCode, and read back only by getWeatherCode.
     */
    public String skyCode = "";
    /**
     * No method here reads or writes imageCode, so it stays 0 unless assigned directly.
     */
    public int imageCode;
    public String date = "";
    /**
     * precipNight has no setter here; setPrecip and setPrecipitation both write precipDay.
     */
    public String precipNight = "";
    public String sunrise = "";
    public String sunset = "";
    public String weekday = "";

    {
        summary = "";
        precipDay = "";
        windDirection = "";
        tempLow = "";
        wind = "";
        condition = "";
        humidity = "";
        tempHigh = "";
        feelsLike = "";
        uvi = "";
        dewPoint = "";
        visibility = "";
        cloudCover = "";
        moonPhase = "";
        pressure = "";
    }

    /**
     * Returns condition, the same field that getCondition, getConditionCode and getIconCode
     * return.
     */
    public final String getSpeed() {
        return condition;
    }

    public final String getHumidity() {
        return humidity;
    }

    public final String getWind() {
        return wind;
    }

    public final String getPressure() {
        return pressure;
    }

    /**
     * setSpeed, setIcon and setWeatherIcon all overwrite condition, so whichever is called last
     * wins.
     */
    public final void setSpeed(String s) {
        condition = s;
    }

    public final void setHumidity(String s) {
        humidity = s;
    }

    public final void setPrecip(String s) {
        precipDay = s;
    }

    public final void setTempLow(String s) {
        tempLow = s;
    }

    public final void setDewPoint(String s) {
        dewPoint = s;
    }

    public final void setSummary(String s) {
        summary = s;
    }

    public final void setWindDirection(String s) {
        windDirection = s;
    }

    public final void setTempHigh(String s) {
        tempHigh = s;
    }

    public final void setFeelsLike(String s) {
        feelsLike = s;
    }

    public final void setWind(String s) {
        wind = s;
    }

    public final void setVisibility(String s) {
        visibility = s;
    }

    public final void setCloudCover(String s) {
        cloudCover = s;
    }

    public final void setMoonPhase(String s) {
        moonPhase = s;
    }

    public final void setPressure(String s) {
        pressure = s;
    }

    /**
     * setUvIndex and setUv both write uvi.
     */
    public final void setUvIndex(String s) {
        uvi = s;
    }

    /**
     * The members below are other names for the fields above, as their callers name them.
     */
    public final String getDayName() {
        return weekday;
    }

    public final String getDate() {
        return date;
    }

    public final String getCondition() {
        return condition;
    }

    public final String getConditionCode() {
        return condition;
    }

    /**
     * Reads condition, not skyCode: a value stored with setIconCode comes back from getWeatherCode
     * instead.
     */
    public final String getIconCode() {
        return condition;
    }

    public final String getWeatherCode() {
        return skyCode;
    }

    public final void setDate(String s) {
        date = s;
    }

    public final void setDayName(String s) {
        weekday = s;
    }

    public final void setWeekDay(String s) {
        weekday = s;
    }

    public final void setSunrise(String s) {
        sunrise = s;
    }

    public final void setSunset(String s) {
        sunset = s;
    }

    /**
     * setMaxTempRaw and setMaxTemperatureCelsius both write highC, just as setMinTempRaw and
     * setMinTemperatureCelsius both write lowC.
     */
    public final void setMaxTempRaw(String s) {
        highC = s;
    }

    public final void setMaxTemperatureCelsius(String s) {
        highC = s;
    }

    /**
     * setMaxTemp and setMaxTemperature both write highF.
     */
    public final void setMaxTemp(String s) {
        highF = s;
    }

    public final void setMaxTemperature(String s) {
        highF = s;
    }

    public final void setMinTempRaw(String s) {
        lowC = s;
    }

    public final void setMinTemperatureCelsius(String s) {
        lowC = s;
    }

    public final void setMinTemp(String s) {
        lowF = s;
    }

    public final void setMinTemperature(String s) {
        lowF = s;
    }

    public final void setIconCode(String s) {
        skyCode = s;
    }

    public final void setWeatherCode(String s) {
        skyCode = s;
    }

    public final void setIcon(String s) {
        condition = s;
    }

    public final void setWeatherIcon(String s) {
        condition = s;
    }

    public final void setPrecipitation(String s) {
        precipDay = s;
    }

    public final void setUv(String s) {
        uvi = s;
    }
}
