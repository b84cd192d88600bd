/*
 * Reads a weather JSON response and maps it into a WeatherData2 with current conditions, one
 * DayForecast per forecast day and up to 72 HourlyForecast entries. parse() also completes the
 * supplied Place with any coordinates, name and country it lacks, and records locationName and
 * pastHours on the parser. A time zone is chosen once, from the device, a looked-up zone or the
 * response's own offset, and is then used to count hours already past. Each optional field falls
 * back to an empty string, so a missing key only blanks that one value.
 */
package app.core;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.WeatherIcons;
import app.model.Bounds;
import app.model.DayForecast;
import app.model.HourlyForecast;
import app.model.Place;
import app.model.WeatherData2;
import app.util.DateUtils;

/**
 * Turns one weather JSON response into a WeatherData2. The parser is single-use: parse() writes
 * into location, locationName and pastHours, so a second call would append to them again.
 */
public final class WeatherParser {
    /**
     * Counts hourly entries whose time is before now in the chosen zone; hours beyond the 72-entry
     * cap are still counted.
     */
    public int pastHours = 0;
    public String json = "";
    public boolean useDeviceZone = false;
    public WeatherUtils prefs = null;
    /**
     * May be null; parse() then creates a Place. Fields already set on it are kept and only empty
     * ones are filled.
     */
    public Place location = null;
    public String locationName;

    public WeatherParser(String json, Place location, boolean useDeviceZone) {
        // prefs always starts null, so the constructor always fills it from
        // WeatherUtils.getInstance().
        if (prefs == null) {
            prefs = WeatherUtils.getInstance();
        }
        this.json = json;
        this.location = location;
        this.useDeviceZone = useDeviceZone;
    }

    /**
     * Never throws. A missing required section ends parsing early and returns whatever was filled
     * in so far, which for a bad root can be an empty WeatherData2.
     */
    public WeatherData2 parse() {
        WeatherData2 weatherData = new WeatherData2();
        try {
            // These four lookups are the required sections; if any is missing, control jumps to
            // the outer catch and the still-empty WeatherData2 is returned.
            JSONObject data = new JSONObject(this.json).getJSONObject("data");
            JSONObject current = data.getJSONArray("current_condition").getJSONObject(0);
            JSONObject area = data.getJSONArray("nearest_area").getJSONObject(0);
            JSONObject zoneInfo = data.getJSONArray("time_zone").getJSONObject(0);
            // Each optional value has its own try, so one missing key leaves that value as ""
            // without stopping the others.
            String areaName = "";
            try {
                areaName = area.getJSONArray("areaName").getJSONObject(0).getString("value");
            } catch (Exception ignored) {
            }
            String region = "";
            try {
                region = area.getJSONArray("region").getJSONObject(0).getString("value");
            } catch (Exception ignored) {
            }
            String country = "";
            try {
                country = area.getJSONArray("country").getJSONObject(0).getString("value");
            } catch (Exception ignored) {
            }
            String latitude = "";
            try {
                latitude = area.getString("latitude");
            } catch (Exception ignored) {
            }
            String longitude = "";
            try {
                longitude = area.getString("longitude");
            } catch (Exception ignored) {
            }
            String utcOffset = "";
            try {
                utcOffset = zoneInfo.getString("utcOffset");
            } catch (Exception ignored) {
            }
            String feelsLikeC = "";
            try {
                feelsLikeC = current.getString("FeelsLikeC");
            } catch (Exception ignored) {
            }
            String feelsLikeF = "";
            try {
                feelsLikeF = current.getString("FeelsLikeF");
            } catch (Exception ignored) {
            }
            String humidity = "";
            try {
                humidity = current.getString("humidity");
            } catch (Exception ignored) {
            }
            String precipitation = "";
            try {
                precipitation = current.getString("precipMM");
            } catch (Exception ignored) {
            }
            String pressure = "";
            try {
                pressure = current.getString("pressure");
            } catch (Exception ignored) {
            }
            String tempC = "";
            try {
                tempC = current.getString("temp_C");
            } catch (Exception ignored) {
            }
            String tempF = "";
            try {
                tempF = current.getString("temp_F");
            } catch (Exception ignored) {
            }
            String visibility = "";
            try {
                visibility = current.getString("visibility");
            } catch (Exception ignored) {
            }
            String weatherCode = "";
            try {
                weatherCode = current.getString("weatherCode");
            } catch (Exception ignored) {
            }
            String description = "";
            try {
                description = current.getJSONArray("weatherDesc").getJSONObject(0).getString("value");
            } catch (Exception ignored) {
            }
            String windDirection = "";
            try {
                windDirection = current.getString("winddir16Point");
            } catch (Exception ignored) {
            }
            String windSpeed = "";
            try {
                windSpeed = current.getString("windspeedMiles");
            } catch (Exception ignored) {
            }
            String uvIndex = "";
            try {
                uvIndex = current.getString("uvIndex");
            } catch (Exception ignored) {
            }
            if (this.location == null) {
                this.location = new Place();
            }
            // Coordinates already supplied by the caller win; the response's coordinates are used
            // only when the Place has none.
            String placeLatitude = this.location.latitude;
            if (placeLatitude == null || placeLatitude.equals("")) {
                this.location.latitude = latitude;
            }
            String placeLongitude = this.location.longitude;
            if (placeLongitude == null || placeLongitude.equals("")) {
                this.location.longitude = longitude;
            }
            String placeName = this.location.name;
            // Built as area, region and country, e.g. "A", "B", "C" become "A, B, C."; an empty
            // region gives "A, , C.".
            this.locationName = areaName;
            if (placeName == null || placeName.equals("")) {
                this.location.name = areaName;
            }
            this.locationName += ", " + region;
            this.locationName += ", " + country + ".";
            String placeCountry = this.location.country;
            if (placeCountry == null || placeCountry.equals("")) {
                // The country field receives the whole joined place name, not just the country
                // value.
                this.location.country = this.locationName;
            }
            // Chosen in order: the device zone when useDeviceZone is set, else a looked-up zone
            // when the response has no offset, else the response's offset.
            TimeZone timeZone = TimeZone.getDefault();
            if (this.useDeviceZone) {
                // Integer division by 3600000 ms turns milliseconds into whole hours, e.g. a raw
                // offset of 19800000 gives "5", dropping the half hour, and DST savings of 3600000
                // give "1".
                weatherData.settings.hourPrecipitation = String.valueOf(timeZone.getRawOffset() / 3600000);
                weatherData.settings.uviDescription = String.valueOf(timeZone.getDSTSavings() / 3600000);
            } else if (utcOffset.trim().equals("")) {
                Bounds zoneOffsets = WeatherUtils.fetchTimeZone(this.location);
                // The raw offset is the sum of minimum and maximum in hours, converted to
                // milliseconds, e.g. minimum 1.0 and maximum 1.0 give 7200000.
                timeZone.setRawOffset((int) ((zoneOffsets.minimum * 3600000.0f) + (zoneOffsets.maximum * 3600000.0f)));
                weatherData.settings.hourPrecipitation = String.valueOf(zoneOffsets.minimum);
                weatherData.settings.uviDescription = String.valueOf(zoneOffsets.maximum);
            } else {
                float offset = 0.0f;
                try {
                    // For example "5.5" becomes 5.5 hours and 19800000 ms; a NumberFormatException
                    // leaves the offset at 0, and the second stored value is always "0" in this
                    // branch.
                    offset = DateUtils.parseFloat(utcOffset);
                } catch (NumberFormatException ignored) {
                }
                timeZone.setRawOffset((int) (offset * 3600000.0f));
                weatherData.settings.hourPrecipitation = String.valueOf(offset);
                weatherData.settings.uviDescription = "0";
            }
            weatherData.settings.tempC = tempC;
            weatherData.settings.tempF = tempF;
            weatherData.settings.skyCode = weatherCode;
            // The icon depends on both the response code and the weather provider currently set in
            // WeatherUtils.
            weatherData.settings.condition = WeatherIcons.iconFor(weatherCode, WeatherUtils.getWeatherProvider());
            // The checks run in order and each match overwrites the one before, so a description
            // containing both "Smoke" and "Haze" ends as haze; matching is case-sensitive.
            if (description.contains("Dust")) {
                weatherData.settings.skyCode = "10";
                weatherData.settings.condition = "dust";
            }
            if (description.contains("Sand")) {
                weatherData.settings.skyCode = "20";
                weatherData.settings.condition = "sand";
            }
            if (description.contains("Smoke")) {
                weatherData.settings.skyCode = "30";
                weatherData.settings.condition = "smoke";
            }
            if (description.contains("Haze")) {
                weatherData.settings.skyCode = "40";
                weatherData.settings.condition = "haze";
            }
            if (description.contains("Hail")) {
                weatherData.settings.skyCode = "50";
                weatherData.settings.condition = "hail";
            }
            if (description.contains("Icy")) {
                weatherData.settings.skyCode = "60";
                weatherData.settings.condition = "icy";
            }
            // Units are appended even to empty values, so a missing humidity is stored as "%" and
            // a missing wind as " mph ".
            weatherData.settings.wind = windSpeed + " mph " + windDirection;
            weatherData.settings.humidity = humidity + "%";
            weatherData.settings.visibility = visibility + " km";
            weatherData.settings.pressure = pressure + " hpa";
            weatherData.settings.feelsLikeC = feelsLikeC;
            weatherData.settings.feelsLikeF = feelsLikeF;
            weatherData.settings.uvi = uvIndex;
            // A missing forecast array ends parsing here, keeping the current conditions but
            // adding no days or hours.
            JSONArray forecast = data.getJSONArray("weather");
            for (int i = 0; i < forecast.length(); i++) {
                // A day that fails to parse is skipped; the next one is still read
                try {
                    // The entry is appended before its date is read, so a day that fails later
                    // still leaves a partly filled DayForecast in the list.
                    weatherData.days.add(new DayForecast());
                    JSONObject day = forecast.getJSONObject(i);
                    String date = day.getString("date");
                    String maxTempC = "";
                    try {
                        maxTempC = day.getString("maxtempC");
                    } catch (Exception ignored) {
                    }
                    String maxTempF = "";
                    try {
                        maxTempF = day.getString("maxtempF");
                    } catch (Exception ignored) {
                    }
                    String minTempC = "";
                    try {
                        minTempC = day.getString("mintempC");
                    } catch (Exception ignored) {
                    }
                    String minTempF = "";
                    try {
                        minTempF = day.getString("mintempF");
                    } catch (Exception ignored) {
                    }
                    String dayUvIndex = "";
                    try {
                        dayUvIndex = day.getString("uvIndex");
                    } catch (Exception ignored) {
                    }
                    weatherData.getLastDay().date = date;
                    weatherData.getLastDay().weekday = DateUtils.getWeekDay(date);
                    // A missing astronomy array throws and skips the rest of this day, its hourly
                    // entries included.
                    JSONArray astronomy = day.getJSONArray("astronomy");
                    String sunrise = "";
                    try {
                        sunrise = astronomy.getJSONObject(0).getString("sunrise");
                    } catch (Exception ignored) {
                    }
                    String sunset = "";
                    try {
                        sunset = astronomy.getJSONObject(0).getString("sunset");
                    } catch (Exception ignored) {
                    }
                    // The first day's sun times also become the current sunrise and sunset.
                    if (i == 0) {
                        weatherData.settings.sunrise = DateUtils.parseSunTime(date, sunrise);
                        weatherData.settings.sunset = DateUtils.parseSunTime(date, sunset);
                    }
                    weatherData.getLastDay().sunrise = DateUtils.parseSunTime(date, sunrise);
                    weatherData.getLastDay().sunset = DateUtils.parseSunTime(date, sunset);
                    weatherData.getLastDay().uvi = dayUvIndex;
                    weatherData.getLastDay().highC = maxTempC;
                    weatherData.getLastDay().highF = maxTempF;
                    weatherData.getLastDay().lowC = minTempC;
                    weatherData.getLastDay().lowF = minTempF;
                    JSONArray hourly = day.getJSONArray("hourly");
                    for (int j = 0; j < hourly.length(); j++) {
                        // An hour that fails to parse is skipped
                        try {
                            JSONObject hour = hourly.getJSONObject(j);
                            String dewPointF = "";
                            try {
                                dewPointF = hour.getString("DewPointF");
                            } catch (Exception ignored) {
                            }
                            String hourFeelsLikeC = "";
                            try {
                                hourFeelsLikeC = hour.getString("FeelsLikeC");
                            } catch (Exception ignored) {
                            }
                            String hourFeelsLikeF = "";
                            try {
                                hourFeelsLikeF = hour.getString("FeelsLikeF");
                            } catch (Exception ignored) {
                            }
                            String hourHumidity = "";
                            try {
                                hourHumidity = hour.getString("humidity");
                            } catch (Exception ignored) {
                            }
                            String hourPrecipitation = "";
                            try {
                                hourPrecipitation = hour.getString("precipMM");
                            } catch (Exception ignored) {
                            }
                            String hourPressure = "";
                            try {
                                hourPressure = hour.getString("pressure");
                            } catch (Exception ignored) {
                            }
                            String hourUvIndex = "";
                            try {
                                hourUvIndex = hour.getString("uvIndex");
                            } catch (Exception ignored) {
                            }
                            String hourTempC = "";
                            try {
                                hourTempC = hour.getString("tempC");
                            } catch (Exception ignored) {
                            }
                            String hourTempF = "";
                            try {
                                hourTempF = hour.getString("tempF");
                            } catch (Exception ignored) {
                            }
                            String time = "";
                            try {
                                time = hour.getString("time");
                            } catch (Exception ignored) {
                            }
                            String hourWeatherCode = "";
                            try {
                                hourWeatherCode = hour.getString("weatherCode");
                            } catch (Exception ignored) {
                            }
                            String hourWindDirection = "";
                            try {
                                hourWindDirection = hour.getString("winddir16Point");
                            } catch (Exception ignored) {
                            }
                            String hourWindSpeed = "";
                            try {
                                hourWindSpeed = hour.getString("windspeedMiles");
                            } catch (Exception ignored) {
                            }
                            // An hour whose time is exactly "00" is neither counted as past nor
                            // added as an entry.
                            if (time.equals("00")) {
                                continue;
                            }
                            String dateTime = DateUtils.toDateTimeString(date, time);
                            // The hour's date-time, with 'T' replaced by a space, is compared
                            // against the current time formatted in the chosen zone.
                            if (DateUtils.parseDate(dateTime.replace("T", " "), "yyyy-MM-dd HH:mm:ss").before(DateUtils.dateInTimeZone(new Date(), "yyyy-MM-dd HH:mm:ss", timeZone))) {
                                this.pastHours++;
                            }
                            // Times run as hundreds, so noon is any value from 1200 to 1299; an
                            // empty time is never noon, and a non-numeric time throws and skips
                            // the hour.
                            boolean noon = !time.equals("") && Integer.parseInt(time) >= 1200 && Integer.parseInt(time) < 1300;
                            // The noon reading supplies the day's summary
                            if (noon) {
                                // Only the first day's noon reading sets accumulatedPrecipitation,
                                // and it uses the current-conditions precipitation, not this
                                // hour's.
                                if (i == 0) {
                                    // Rounded dew point and current precipitation, separated by '|'
                                    if (!dewPointF.equals("")) {
                                        float dewPoint = 0.0f;
                                        try {
                                            // A dew point that fails to parse counts as 0, e.g.
                                            // "53.6" with precipitation "0.2" gives "54|0.2 mm",
                                            // while a failed parse gives "0|0.2 mm".
                                            dewPoint = DateUtils.parseFloat(dewPointF);
                                        } catch (Exception ignored) {
                                        }
                                        if (!precipitation.equalsIgnoreCase("")) {
                                            weatherData.settings.accumulatedPrecipitation = Math.round(dewPoint) + "|" + precipitation + " mm";
                                        } else {
                                            weatherData.settings.accumulatedPrecipitation = String.valueOf(Math.round(dewPoint));
                                        }
                                    } else if (!precipitation.equalsIgnoreCase("")) {
                                        weatherData.settings.accumulatedPrecipitation = "|" + precipitation + " mm";
                                    }
                                }
                                // A day with no noon reading keeps these summary fields unset.
                                weatherData.getLastDay().humidity = hourHumidity + "%";
                                weatherData.getLastDay().precipDay = hourPrecipitation + " mm";
                                weatherData.getLastDay().pressure = hourPressure + " hpa";
                                weatherData.getLastDay().skyCode = hourWeatherCode;
                                weatherData.getLastDay().condition = WeatherIcons.iconFor(weatherData.getLastDay().skyCode, WeatherUtils.getWeatherProvider());
                                weatherData.getLastDay().wind = hourWindSpeed + " mph " + hourWindDirection;
                            }
                            // The cap of 72 applies across all days; hours after it still count
                            // toward pastHours and can still set a day's noon summary.
                            if (weatherData.hours.size() < 72) {
                                weatherData.hours.add(new HourlyForecast());
                                weatherData.getLastHour().time = dateTime;
                                weatherData.getLastHour().tempC = hourTempC;
                                weatherData.getLastHour().tempF = hourTempF;
                                weatherData.getLastHour().feelsLikeC = hourFeelsLikeC;
                                weatherData.getLastHour().feelsLikeF = hourFeelsLikeF;
                                weatherData.getLastHour().humidity = hourHumidity + "%";
                                weatherData.getLastHour().precip = hourPrecipitation + " mm";
                                weatherData.getLastHour().skyCode = hourWeatherCode;
                                weatherData.getLastHour().condition = WeatherIcons.iconFor(weatherData.getLastHour().skyCode, WeatherUtils.getWeatherProvider());
                                weatherData.getLastHour().wind = hourWindSpeed + " mph " + hourWindDirection;
                                // Pressure and UV index share one field, split by '|', e.g. "1015
                                // hpa|3".
                                weatherData.getLastHour().pressure = hourPressure + " hpa|" + hourUvIndex;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
        // Holds whatever was filled before any failure, which can be the current conditions alone
        // or nothing at all.
        return weatherData;
    }
}
