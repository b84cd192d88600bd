package app.model;

/**
 * Daily forecast values are all kept as strings, starting empty; index has no setter here.
 */
public final class DayForecast {
    public int index;
    public String summary;
    public String precip;
    public String windDirection;
    public String tempLow;
    public String wind;
    public String speed;
    public String humidity;
    public String tempHigh;
    public String feelsLike;
    public String uvIndex;
    public String dewPoint;
    public String visibility;
    public String cloudCover;
    public String moonPhase;
    public String pressure;

    {
        summary = "";
        precip = "";
        windDirection = "";
        tempLow = "";
        wind = "";
        speed = "";
        humidity = "";
        tempHigh = "";
        feelsLike = "";
        uvIndex = "";
        dewPoint = "";
        visibility = "";
        cloudCover = "";
        moonPhase = "";
        pressure = "";
    }

    public final String getSpeed() {
        return speed;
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

    public final void setSpeed(String s) {
        speed = s;
    }

    public final void setHumidity(String s) {
        humidity = s;
    }

    public final void setPrecip(String s) {
        precip = s;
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

    public final void setUvIndex(String s) {
        uvIndex = s;
    }
}
