/*
 * Holds current conditions in string fields reached through many accessor names. Several accessors
 * map to a field other than the one their name suggests; for example, getTitle returns tempC and
 * getCity returns sunrise. A getter and a setter with matching names can touch different fields,
 * as getFontName and setFontName do, so check the field behind each accessor before changing one.
 */
package app.model;

/**
 * The current conditions of a place: one part of a weather_info_v2 row. hourPrecipitation holds
 * the time offset setting ("A|" automatic or "M|" manual, then hours) and uviDescription the DST
 * setting ("Y|" or "N|", then hours); accumulatedPrecipitation holds "dew point|precipitation".
 * Every string field starts empty, so a new instance never returns null from its getters.
 */
public final class WidgetConfig {
    /**
     * Written by setDate and setDaylightOffset; read by getDate, getLongitude, getGmtOffset and
     * getTimeZoneOffset.
     */
    public String uviDescription;
    public int imageCode;
    /**
     * Written by setUnit and setWind; read by getUnit, getWind and getWindSpeed.
     */
    public String wind;
    /**
     * Written by setCity and setSunrise; read by getCity and getSunrise.
     */
    public String sunrise;
    /**
     * Written by setTimeZone; read by getTimeZone, getLatitude, getTimeZoneId and getTimezone.
     */
    public String hourPrecipitation;
    /**
     * Written by setTitle, setTempRaw and setTemperatureCelsius; read by getTitle.
     */
    public String tempC;
    /**
     * Written by setFontName and setTemperature; no getter here returns it.
     */
    public String tempF;
    /**
     * Written by setLabel and setVisibility; read by getLabel and getVisibility.
     */
    public String visibility;
    /**
     * Written by setTextSize, setTempText and setFeelsLike; no getter here returns it.
     */
    public String feelsLikeF;
    /**
     * Written by setBackground and setDewPoint; read by getBackground.
     */
    public String accumulatedPrecipitation;
    /**
     * Written by setTextColor and setSunset; read by getTextColor and getSunset.
     */
    public String sunset;
    /**
     * Written by setColor, setTempValue and setFeelsLikeCelsius; read by getColor.
     */
    public String feelsLikeC;
    /**
     * Written by setTemperatureUnit and setHumidity; read by getTemperatureUnit and getHumidity.
     */
    public String humidity;
    /**
     * Written by setIcon, setIconCode and setWeatherCode; read by getIcon and getWeatherCode, but
     * not by getIconCode.
     */
    public String skyCode;
    /**
     * Written by setSpeedUnit and setPressure; read by getSpeedUnit and getPressure.
     */
    public String pressure;
    /**
     * Written by setFont and setWeatherIcon; read by getFontName, getCondition, getConditionCode
     * and getIconCode.
     */
    public String condition;
    /**
     * Written by setFormat and setUvIndex; read by getFormat, getUvi and getUvIndex.
     */
    public String uvi;

    {
        tempC = "";
        tempF = "";
        feelsLikeC = "";
        feelsLikeF = "";
        sunrise = "";
        hourPrecipitation = "";
        wind = "";
        humidity = "";
        skyCode = "";
        condition = "";
        uvi = "";
        uviDescription = "";
        pressure = "";
        visibility = "";
        sunset = "";
        accumulatedPrecipitation = "";
    }

    public final void setFontName(String s) {
        tempF = s;
    }

    public final void setFormat(String s) {
        uvi = s;
    }

    public final void setDate(String s) {
        uviDescription = s;
    }

    public final void setLabel(String s) {
        visibility = s;
    }

    public final void setUnit(String s) {
        wind = s;
    }

    public final String getBackground() {
        return accumulatedPrecipitation;
    }

    /**
     * Returns the condition name, not tempF; setFontName does not change what this getter returns.
     */
    public final String getFontName() {
        return condition;
    }

    public final String getColor() {
        return feelsLikeC;
    }

    public final String getTextColor() {
        return sunset;
    }

    public final String getTemperatureUnit() {
        return humidity;
    }

    public final String getSpeedUnit() {
        return pressure;
    }

    public final String getIcon() {
        return skyCode;
    }

    public final String getCity() {
        return sunrise;
    }

    public final String getTimeZone() {
        return hourPrecipitation;
    }

    public final String getTitle() {
        return tempC;
    }

    public final String getFormat() {
        return uvi;
    }

    public final String getDate() {
        return uviDescription;
    }

    public final String getLabel() {
        return visibility;
    }

    public final String getUnit() {
        return wind;
    }

    public final void setBackground(String s) {
        accumulatedPrecipitation = s;
    }

    public final void setFont(String s) {
        condition = s;
    }

    public final void setColor(String s) {
        feelsLikeC = s;
    }

    /**
     * Sets feelsLikeF, which has no getter under this name.
     */
    public final void setTextSize(String s) {
        feelsLikeF = s;
    }

    public final void setTextColor(String s) {
        sunset = s;
    }

    public final void setTemperatureUnit(String s) {
        humidity = s;
    }

    /**
     * imageCode (the provider's location id, used for its link) is never initialised here and defaults to 0.
     */
    public final void setLayoutId(int i) {
        imageCode = i;
    }

    public final void setSpeedUnit(String s) {
        pressure = s;
    }

    public final void setIcon(String s) {
        skyCode = s;
    }

    public final void setCity(String s) {
        sunrise = s;
    }

    public final void setTimeZone(String s) {
        hourPrecipitation = s;
    }

    public final void setTitle(String s) {
        tempC = s;
    }

    /**
     * The members below are other names for the fields above, as their callers name them.
     */
    public final String getSunrise() {
        return sunrise;
    }

    public final String getSunset() {
        return sunset;
    }

    public final String getCondition() {
        return condition;
    }

    public final String getConditionCode() {
        return condition;
    }

    /**
     * Reads condition, so a value stored with setIconCode comes back from getIcon or
     * getWeatherCode instead.
     */
    public final String getIconCode() {
        return condition;
    }

    public final String getWeatherCode() {
        return skyCode;
    }

    public final String getWind() {
        return wind;
    }

    public final String getWindSpeed() {
        return wind;
    }

    public final String getHumidity() {
        return humidity;
    }

    public final String getPressure() {
        return pressure;
    }

    public final String getVisibility() {
        return visibility;
    }

    public final String getUvi() {
        return uvi;
    }

    public final String getUvIndex() {
        return uvi;
    }

    /**
     * The time offset setting, as getTimeZone returns it.
     */
    public final String getLatitude() {
        return hourPrecipitation;
    }

    public final String getTimeZoneId() {
        return hourPrecipitation;
    }

    public final String getTimezone() {
        return hourPrecipitation;
    }

    /**
     * The DST setting.
     */
    public final String getLongitude() {
        return uviDescription;
    }

    public final String getGmtOffset() {
        return uviDescription;
    }

    public final String getTimeZoneOffset() {
        return uviDescription;
    }

    public final void setDaylightOffset(String s) {
        uviDescription = s;
    }

    public final void setTempRaw(String s) {
        tempC = s;
    }

    public final void setTemperatureCelsius(String s) {
        tempC = s;
    }

    public final void setTemperature(String s) {
        tempF = s;
    }

    public final void setTempValue(String s) {
        feelsLikeC = s;
    }

    public final void setFeelsLikeCelsius(String s) {
        feelsLikeC = s;
    }

    public final void setTempText(String s) {
        feelsLikeF = s;
    }

    public final void setFeelsLike(String s) {
        feelsLikeF = s;
    }

    public final void setSunrise(String s) {
        sunrise = s;
    }

    public final void setSunset(String s) {
        sunset = s;
    }

    public final void setIconCode(String s) {
        skyCode = s;
    }

    public final void setWeatherCode(String s) {
        skyCode = s;
    }

    public final void setWeatherIcon(String s) {
        condition = s;
    }

    public final void setWind(String s) {
        wind = s;
    }

    public final void setHumidity(String s) {
        humidity = s;
    }

    public final void setPressure(String s) {
        pressure = s;
    }

    public final void setVisibility(String s) {
        visibility = s;
    }

    public final void setUvIndex(String s) {
        uvi = s;
    }

    /**
     * Stores the whole "dew point|precipitation" text in one field, which getBackground returns
     * unsplit.
     */
    public final void setDewPoint(String s) {
        accumulatedPrecipitation = s;
    }
}
