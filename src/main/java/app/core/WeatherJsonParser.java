/*
 * Turns one weather JSON response into a WeatherData2 in three passes: the "c" object gives
 * current conditions, "s"."ds" gives daily forecasts, and "f"."ds" with nested "tfs" arrays gives
 * hourly forecasts. Each key is read in its own try, so a missing key leaves "" and the later
 * checks treat "", "-999" and "nan" as no value. The current pass may fill in the Place name and
 * coordinates and it sets timeZone, which the forecast passes then use to count past days and
 * hours. Each pass has its own outer catch, so a failure in one still lets the next run.
 * precipitation, pastDays and pastHours are instance state changed by parse and are never reset,
 * so a second call on the same object adds to the earlier counts.
 */
package app.core;

import android.util.Log;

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

public final class WeatherJsonParser {
    /**
     * Raw response text; parse builds a JSONObject from it each time it is called.
     */
    public String json = "";
    /**
     * Place to fill in; parse creates one when this is null and a location name is present.
     */
    public Place location;
    public WeatherUtils settings;
    public boolean useDeviceTimeZone = false;
    /**
     * Set only when parse created the Place itself; the coordinates taken from the url key are
     * applied only in that case.
     */
    public boolean createdLocation = false;
    /**
     * Stays null when the current block has no usable "tz"; otherwise it is the default TimeZone
     * with its raw offset possibly changed by parse.
     */
    public TimeZone timeZone;
    /**
     * Scratch value for the last parsed temperature: current, then each daily max and min, then
     * each hourly temperature. The wind chill step reads it while it still holds the current
     * temperature.
     */
    public float precipitation = 0;
    /**
     * Hourly entries whose date-time is before now in timeZone.
     */
    public int pastHours = 0;
    /**
     * Daily entries whose date is strictly before today in timeZone; today itself is not counted.
     */
    public int pastDays = 0;

    /**
     * The field initializer has already run by the time this test executes, so settings is always
     * null here and always gets loaded from WeatherUtils.getInstance().
     */
    public WeatherJsonParser(String s, Place wwoh, boolean useDeviceTimeZone) {
        if (settings == null) {
            settings = WeatherUtils.getInstance();
        }
        this.json = s;
        location = wwoh;
        this.useDeviceTimeZone = useDeviceTimeZone;
    }

    /**
     * Returns null when the current block has neither a weather code nor a temperature. Otherwise
     * it returns the WeatherData2, filled as far as the input allowed, even after errors.
     */
    public final WeatherData2 parse() {
        WeatherData2 weatherData = new WeatherData2();
        JSONObject jSObj = null;

        try {
            jSObj = new JSONObject(json);
            // org.json throws JSONException when "c" is missing; the catch at the end of this
            // block logs it and the forecast passes still run.
            JSONObject jCurObj = jSObj.getJSONObject("c");
            if (jCurObj == null) { //no data at all
                return null;
            }
            //current cc
            String locationName = "";
            try {
                locationName = jCurObj.getString("ln");
            } catch (Exception e) {
                //parse error
            }

            String locationUrl = "";
            try {
                locationUrl = jCurObj.getString("url");
            } catch (Exception e) {
                //parse error
            }

            String current_code = "";
            try {
                current_code = jCurObj.getString("wx");
            } catch (Exception e) {
                //parse error
            }

            String current_descr = "";
            try {
                current_descr = jCurObj.getString("wxd");
            } catch (Exception e) {
                //parse error
            }

            String current_temp = "";
            try {
                current_temp = jCurObj.getString("f");
            } catch (Exception e) {
                //parse error
            }

            //weather code or temperature is required
            if (current_code.equals("") && current_temp.equals("")) {
                // With neither "wx" nor "f" there is nothing to show, so the forecasts are not
                // parsed at all.
                return null;
            }

            //current optional params

            String current_temp_feels_like = "";
            try {
                current_temp_feels_like = jCurObj.getString("flf");
            } catch (Exception e) {
                //parse error
            }

            String current_rhumidity = "";
            try {
                // Keeps only the integer part: "65.4" becomes "65". A value without a dot is kept
                // whole.
                current_rhumidity = jCurObj.getString("h").split("\\.")[0];
            } catch (Exception e) {
                //parse error
            }

            String current_wind_speed = "";
            try {
                current_wind_speed = jCurObj.getString("ws");
            } catch (Exception e) {
                //parse error
            }

            String current_wind_dir = "";
            try {
                current_wind_dir = jCurObj.getString("wd");
            } catch (Exception e) {
                //parse error
            }

            String current_pressure = "";
            try {
                current_pressure = jCurObj.getString("ap");
            } catch (Exception e) {
                //parse error
            }

            String current_dew_point = "";
            try {
                current_dew_point = jCurObj.getString("dw");
            } catch (Exception e) {
                //parse error
            }

            String current_visibility = "";
            try {
                current_visibility = jCurObj.getString("v");
            } catch (Exception e) {
                //parse error
            }

            // Today's date on the device, used as the date part of the current sunrise and sunset.
            String current_date = DateUtils.formatDate(new Date(), "yyyy-MM-dd");

            String sun_rise = "";
            l:
            try {
                sun_rise = jCurObj.getString("sr");
                if (sun_rise == null || sun_rise.equals("")) {
                    // Leaves the labelled try early, so an empty value is not given the date
                    // prefix and stays "".
                    break l;
                }
                // A time such as "06:42" becomes current_date + "T06:42", the same form as the
                // computed times below.
                sun_rise = current_date + "T" + sun_rise;
            } catch (Exception e) {
                //parse error
            }

            String sun_set = "";
            l:
            try {
                sun_set = jCurObj.getString("ss");
                if (sun_set == null || sun_set.equals("")) {
                    break l;
                }
                sun_set = current_date + "T" + sun_set;
            } catch (Exception e) {
                //parse error
            }

            String time_zone = "";
            try {
                time_zone = jCurObj.getString("tz");
            } catch (Exception e) {
                //parse error
            }

            String current_uvindex = "";
            try {
                // Same integer-part cut as humidity, so "4.7" becomes "4".
                current_uvindex = jCurObj.getString("uv").split("\\.")[0];
            } catch (Exception e) {
                //parse error
            }

            //save location
            if (!locationName.equals("") && !locationName.equals("-999")) {
                // createdLocation records that the Place is new; only then are coordinates taken
                // from the url further down.
                if (location == null) {
                    location = new Place();
                    createdLocation = true;
                }

                if (location.getName() == null || location.getName().equals("")) {
                    // A name that is still empty gets the text before the first comma, e.g.
                    // "Paris, France" gives name "Paris", while country gets the whole string.
                    location.setName(locationName.split(",")[0]);
                    location.setCountry(locationName);
                }
            }
            //time zone
            if (!time_zone.equals("") && !time_zone.equals("-999") && !time_zone.toLowerCase().equals("nan")) {
                //get current time zone
                timeZone = TimeZone.getDefault();

                // With the device zone, the offset comes from the device. Integer division
                // truncates to whole hours, so a raw offset of 19800000 ms (5.5 h) is stored as
                // "5".
                if (useDeviceTimeZone) {
                    //add time zones
                    weatherData.getSettings().setTimeZone(String.valueOf(timeZone.getRawOffset() / (60 * 60 * 1000)));//+1
                    weatherData.getSettings().setDaylightOffset(String.valueOf(timeZone.getDSTSavings() / (60 * 60 * 1000)));//+0

                    // getDSTSavings is the zone's DST amount, not whether DST is in effect now, so
                    // raw 1 h plus 1 h savings gives "2" all year.
                    time_zone = String.valueOf((timeZone.getRawOffset() / (60 * 60 * 1000)) + (timeZone.getDSTSavings() / (60 * 60 * 1000)));
                } else {
                    // The outer test already excluded "", so this runs only when "tz" is
                    // whitespace. The offset is then looked up for the Place: minimum is stored as
                    // the time-zone hours, maximum as the daylight hours, and their sum becomes
                    // time_zone.
                    if (time_zone.trim().equals("")) {
                        Bounds geo = WeatherUtils.fetchTimeZone(location);
                        time_zone = String.valueOf(geo.getMinimum() + geo.getMaximum());
                        timeZone.setRawOffset((int) ((geo.getMinimum() * 3600000) + (geo.getMaximum() * 3600000)));
                        weatherData.getSettings().setTimeZone(String.valueOf(geo.getMinimum())); //+1
                        weatherData.getSettings().setDaylightOffset(String.valueOf(geo.getMaximum())); //+0
                    } else if (!time_zone.trim().equals("") && time_zone.contains(":")) {
                        //+02:00
                        time_zone = time_zone.replace("UTC ", "")
                                .replace("UTC", "")
                                .replace("GMT ", "")
                                .replace("GMT", "");
                        // Stripping the prefixes turns "UTC+02:00" into "+02:00" before it is
                        // parsed; the result is taken as hours, since it is multiplied by 3600000
                        // below.
                        float f = DateUtils.parseTimeOffset(time_zone);
                        //add time zones
                        timeZone.setRawOffset((int) (f * 3600000));//+1
                        weatherData.getSettings().setTimeZone(String.valueOf(f)); //+1
                        time_zone = String.valueOf(f);

                        weatherData.getSettings().setDaylightOffset("0"); //+0
                    } else {
                        // Reduces plain offsets to a bare number: "UTC-05" becomes "-5", "GMT+10"
                        // becomes "10" and "+03" becomes "3".
                        time_zone = time_zone.replace("UTC ", "")
                                .replace("UTC", "")
                                .replace("GMT ", "")
                                .replace("GMT", "")
                                .replace("+0", "")
                                .replace("+", "")
                                .replace("-0", "-");

                        float f = 0.0f;
                        try {
                            f = DateUtils.parseFloat(time_zone);
                        } catch (NumberFormatException e) {
                            //keep zero offset
                        }
                        //add time zones
                        timeZone.setRawOffset((int) (f * 3600000));//+1
                        weatherData.getSettings().setTimeZone(String.valueOf(f)); //+1
                        time_zone = String.valueOf(f);

                        weatherData.getSettings().setDaylightOffset("0"); //+0
                    }
                }

                // Sunrise and sunset are computed for today from the Place and the offset in
                // hours, with the space swapped for "T". They are set only inside this time-zone
                // block, so without a usable "tz" even a given "sr" or "ss" is not stored.
                weatherData.getSettings().setSunrise(DateUtils.formatDate(WeatherUtils.getSunrise(location, time_zone, new Date()), "yyyy-MM-dd HH:mm:ss").replace(" ", "T"));
                weatherData.getSettings().setSunset(DateUtils.formatDate(WeatherUtils.getSunset(location, time_zone, new Date()), "yyyy-MM-dd HH:mm:ss").replace(" ", "T"));

                //override sun rise and set
                if (!sun_rise.equals("")) {
                    weatherData.getSettings().setSunrise(sun_rise);
                }
                if (!sun_set.equals("")) {
                    weatherData.getSettings().setSunset(sun_set);
                }
            }
            //temp
            try {
                // The temperature is rounded before both stores, so Celsius is converted from the
                // rounded value. precipitation keeps the parsed value for the wind chill step.
                if (!current_temp.equals("") && !current_temp.equalsIgnoreCase("nan") && !current_temp.equals("-999")) {
                    //save temperature
                    precipitation = DateUtils.parseFloat(current_temp);
                    weatherData.getSettings().setTemperature(String.valueOf(Math.round(precipitation)));
                    weatherData.getSettings().setTemperatureCelsius(String.valueOf(DateUtils.toCelsius(Math.round(precipitation)))); //conversion
                }
            } catch (Exception e) {
                //parse error
            }
            //weather code
            if (!current_code.equals("") && !current_code.equals("-999") && !current_code.equalsIgnoreCase("nan")) {
                // The icon name depends on both the code and the current weather provider.
                weatherData.getSettings().setWeatherCode(current_code);
                //save weather icon code
                weatherData.getSettings().setWeatherIcon(WeatherIcons.getIconName(weatherData.getSettings().getWeatherCode(), WeatherUtils.getWeatherProvider()));
            }

            //set the special icons for dust, sand, smoke, haze, hail and ice
            if (current_descr.toLowerCase().contains("dust")) {
                weatherData.getSettings().setWeatherCode("500");
                weatherData.getSettings().setWeatherIcon("dust");
            }

            if (current_descr.toLowerCase().contains("sand")) {
                weatherData.getSettings().setWeatherCode("501");
                weatherData.getSettings().setWeatherIcon("sand");
            }

            if (current_descr.toLowerCase().contains("smoke")) {
                weatherData.getSettings().setWeatherCode("502");
                weatherData.getSettings().setWeatherIcon("smoke");
            }

            if (current_descr.toLowerCase().contains("haze")) {
                weatherData.getSettings().setWeatherCode("503");
                weatherData.getSettings().setWeatherIcon("haze");
            }

            if (current_descr.toLowerCase().contains("hail")) { //hail
                weatherData.getSettings().setWeatherCode("504");
                weatherData.getSettings().setWeatherIcon("hail");
            }

            if (current_descr.toLowerCase().contains("icy")) { //icy
                weatherData.getSettings().setWeatherCode("505");
                weatherData.getSettings().setWeatherIcon("icy");
            }

            if (current_descr.toLowerCase().contains("sand storm")) { //sand storm
                weatherData.getSettings().setWeatherCode("506");
                weatherData.getSettings().setWeatherIcon("sand_storm");
            }
            //wind speed / wind direction

            try {
                // e.g. ws "12.6" with wd "NW" gives "13 mph NW"; without a usable direction only
                // "13" is stored.
                if (!current_wind_speed.equals("") && !current_wind_speed.equalsIgnoreCase("nan") && !current_wind_speed.equals("-999")) {
                    //save wind speed and direction
                    String wSpeed = String.valueOf(Math.round(DateUtils.parseFloat(current_wind_speed)));
                    if (!current_wind_dir.equals("") && !current_wind_dir.equals("-999") && !current_wind_dir.toLowerCase().equals("nan")) {
                        wSpeed += " mph " + current_wind_dir;
                    }

                    weatherData.getSettings().setWind(wSpeed);
                }
            } catch (Exception e) {
                //parse error
            }
            //humidity
            if (!current_rhumidity.equals("") && !current_rhumidity.equals("-999") && !current_rhumidity.equalsIgnoreCase("nan")) {
                weatherData.getSettings().setHumidity(current_rhumidity);
            }
            //visibility
            if (!current_visibility.equals("") && !current_visibility.equals("-999") && !current_visibility.equalsIgnoreCase("nan")) {
                weatherData.getSettings().setVisibility(current_visibility);
            }
            //UV index
            if (!current_uvindex.equals("") && !current_uvindex.equals("-999") && !current_uvindex.equalsIgnoreCase("nan")) {
                weatherData.getSettings().setUvIndex(current_uvindex);
            }
            //pressure
            if (!current_pressure.equals("") && !current_pressure.equals("-999") && !current_pressure.equalsIgnoreCase("nan")) {
                // The " in" unit is appended to the raw text as given.
                weatherData.getSettings().setPressure(current_pressure + " in");
            }
            //dew point
            try {
                if (!current_dew_point.equals("") && !current_dew_point.equals("-999") && !current_dew_point.equalsIgnoreCase("nan")) {
                    //save dew point
                    float dew_point = DateUtils.parseFloat(current_dew_point);
                    weatherData.getSettings().setDewPoint(String.valueOf(Math.round(dew_point)));
                }
            } catch (Exception e) {
                //parse error
            }
            //feels like
            try {
                if (!current_temp_feels_like.equals("") && !current_temp_feels_like.equals("-999") && !current_temp_feels_like.equalsIgnoreCase("nan")) {
                    //save feels like
                    float feels_like = DateUtils.parseFloat(current_temp_feels_like);
                    weatherData.getSettings().setFeelsLike(String.valueOf(Math.round(feels_like)));
                    weatherData.getSettings().setFeelsLikeCelsius(String.valueOf(DateUtils.toCelsius(Math.round(feels_like)))); //conversion
                }
            } catch (Exception e) {
                //parse error
            }

            //calculate wind chill
            try {
                // Needs speed, humidity and temperature all usable. The result overwrites the
                // feels-like values set just above, and it uses precipitation, which still holds
                // the current temperature here.
                if (!current_wind_speed.equals("") && !current_wind_speed.equals("-999") && !current_wind_speed.equalsIgnoreCase("nan") &&
                        !current_rhumidity.equals("") && !current_rhumidity.equals("-999") && !current_rhumidity.equalsIgnoreCase("nan") &&
                        !current_temp.equals("") && !current_temp.equals("-999") && !current_temp.equalsIgnoreCase("nan")) {
                    //save wind chill
                    float wind_speed = DateUtils.parseFloat(current_wind_speed);
                    float rhumidity = DateUtils.parseFloat(current_rhumidity);
                    float wind_chill = DateUtils.calculateWindChill(precipitation, wind_speed, rhumidity);
                    weatherData.getSettings().setFeelsLike(String.valueOf(Math.round(wind_chill)));
                    weatherData.getSettings().setFeelsLikeCelsius(String.valueOf(DateUtils.toCelsius(Math.round(wind_chill)))); //conversion
                }
            } catch (Exception e) {
                //parse error
            }
            //locationUrl
            if (!locationUrl.equals("") && createdLocation && location.getLatitude().equals("")) {
                //&lat=35.68&lon=51.31
                String[] split_ll = locationUrl.split("\\&lat=");
                if (split_ll.length > 1) {
                    split_ll = split_ll[1].split("\\&");
                    if (split_ll.length > 0) {
                        location.setLatitude(split_ll[0]);
                    }
                }

                split_ll = locationUrl.split("\\&lon=");
                if (split_ll.length > 1) {
                    split_ll = split_ll[1].split("\\&");
                    if (split_ll.length > 0) {
                        location.setLongitude(split_ll[0]);
                    }
                }
            }
        } catch (Exception e) {
            // JSON that cannot be parsed also lands here with jSObj still null; the daily pass
            // then throws and its own catch logs it.
            Log.e("W2AllWeatherHandler", e.getMessage(), e);
        }

        //daily forecast
        try {
            // A missing "s" or "ds" throws, and no daily entries are added at all.
            JSONArray jFDays = jSObj.getJSONObject("s").getJSONArray("ds");

            for (int i = 0; i < jFDays.length(); i++) {
                // The day is appended before its fields are read and getLastDay refers to it, so
                // an entry with no usable fields still adds an empty DayForecast.
                weatherData.getDays().add(new DayForecast());

                //traverse list of days
                JSONObject jDay = jFDays.getJSONObject(i);

                String date = "";
                try {
                    date = jDay.getString("dt");
                } catch (Exception e) {
                    //parse error
                }

                String dcode = "";
                try {
                    dcode = jDay.getString("wx");
                } catch (Exception e) {
                    //parse error
                }

                String min = "";
                try {
                    min = jDay.getString("mnf");
                } catch (Exception e) {
                    //parse error
                }

                String max = "";
                try {
                    max = jDay.getString("mxf");
                } catch (Exception e) {
                    //parse error
                }

                String dpress = "";
                try {
                    dpress = jDay.getString("ap");
                } catch (Exception e) {
                    //parse error
                }

                String duviIndex = "";
                try {
                    duviIndex = jDay.getString("uv");
                } catch (Exception e) {
                    //parse error
                }

                String dws = "";
                try {
                    dws = jDay.getString("ws");
                } catch (Exception e) {
                    //parse error
                }

                String dwd = "";
                try {
                    dwd = jDay.getString("wd");
                } catch (Exception e) {
                    //parse error
                }

                String dwh = "";
                try {
                    dwh = jDay.getString("h");
                } catch (Exception e) {
                    //parse error
                }

                String dsr = "";
                String dss = "";
                //day
                if (!date.equals("")) {
                    date = DateUtils.toIsoDate(date);

                    weatherData.getLastDay().setDate(date); //date
                    weatherData.getLastDay().setWeekDay(DateUtils.getWeekDay(date)); //week day

                    // The day is compared with today's date in timeZone, so with a null timeZone
                    // the result depends on DateUtils.dateInTimeZone.
                    if (DateUtils.parseDate(date, "yyyy-MM-dd").before(DateUtils.dateInTimeZone(new Date(), "yyyy-MM-dd", timeZone))) {
                        pastDays++;
                    }

                    try {
                        dsr = jDay.getString("sr");
                        if (dsr != null && !dsr.equals("")) {
                            // Each day's sunrise and sunset carry that day's own date, not
                            // today's.
                            dsr = date + "T" + dsr;
                            weatherData.getLastDay().setSunrise(dsr);
                        }
                    } catch (Exception e) {
                        //no sun rise
                    }

                    try {
                        dss = jDay.getString("ss");
                        if (dss != null && !dss.equals("")) {
                            dss = date + "T" + dss;
                            weatherData.getLastDay().setSunset(dss);
                        }
                    } catch (Exception e) {
                        //no sun set
                    }
                }
                //max temp
                try {
                    // As in the current block, "-999" marks a missing value and is skipped.
                    if (!max.equals("") && !max.toLowerCase().equals("nan") && !max.equals("-999")) {
                        //save max temperature
                        precipitation = DateUtils.parseFloat(max);
                        weatherData.getLastDay().setMaxTemperature(String.valueOf(Math.round(precipitation)));
                        weatherData.getLastDay().setMaxTemperatureCelsius(String.valueOf(DateUtils.toCelsius(Math.round(precipitation)))); //conv
                    }
                } catch (Exception e) {
                    //parse error
                }

                //min temp
                try {
                    if (!min.equals("") && !min.toLowerCase().equals("nan") && !min.equals("-999")) {
                        //save min temperature
                        precipitation = DateUtils.parseFloat(min);
                        weatherData.getLastDay().setMinTemperature(String.valueOf(Math.round(precipitation)));
                        weatherData.getLastDay().setMinTemperatureCelsius(String.valueOf(DateUtils.toCelsius(Math.round(precipitation)))); //conv
                    }
                } catch (Exception e) {
                    //parse error
                }

                //humidity
                if (!dwh.equals("")) {
                    weatherData.getLastDay().setHumidity(dwh);
                }
                //weather code and icon
                if (!dcode.equals("")) {
                    weatherData.getLastDay().setWeatherCode(dcode);
                    weatherData.getLastDay().setIcon(WeatherIcons.getIconName(weatherData.getLastDay().getWeatherCode(), WeatherUtils.getWeatherProvider()));
                }
                //wind speed
                try {
                    // Only "" and "nan" are excluded here, and the direction is appended whenever
                    // it is non-empty.
                    if (!dws.equals("") && !dws.toLowerCase().equals("nan")) {
                        String ws = String.valueOf(Math.round(DateUtils.parseFloat(dws)));
                        if (!dwd.equals("")) {
                            ws += " mph " + dwd;
                        }
                        weatherData.getLastDay().setWind(ws);
                    }
                } catch (Exception e) {
                    //parse error
                }
                //atmospheric pressure
                if (!dpress.equals("")) {
                    // Daily pressure and UV are stored as given whenever they are non-empty.
                    weatherData.getLastDay().setPressure(dpress + " in");
                }
                //uv index
                if (!duviIndex.equals("")) {
                    weatherData.getLastDay().setUvIndex(duviIndex);
                }
            }
        } catch (Exception e) {
            Log.e("W2AllWeatherHandler", e.getMessage(), e);
        }

        //hourly forecast
        try {
            // Each "ds" entry carries a date "dt" and an hour list "tfs". "dt" is read without its
            // own try, so a day lacking it ends the whole hourly pass.
            JSONArray jFDay = jSObj.getJSONObject("f").getJSONArray("ds");

            for (int i = 0; i < jFDay.length(); i++) {
                JSONObject jDay = jFDay.getJSONObject(i);
                String date = jDay.getString("dt");
                //traverse list of hours
                JSONArray jTFS = jDay.getJSONArray("tfs");

                //hourly forecast
                for (int j = 0; j < jTFS.length(); j++) {
                    // Appended first, as with days, so getLastHour refers to this hour while its
                    // fields are filled.
                    weatherData.getHours().add(new HourlyForecast());

                    JSONObject jHour = jTFS.getJSONObject(j);
                    String time = "";
                    try {
                        time = jHour.getString("t");
                    } catch (Exception e) {
                        //parse error
                    }

                    String hcode = "";
                    try {
                        hcode = jHour.getString("wx");
                    } catch (Exception e) {
                        //parse error
                    }

                    String temper = "";
                    try {
                        temper = jHour.getString("f");
                    } catch (Exception e) {
                        //parse error
                    }

                    String hpress = "";
                    try {
                        hpress = jHour.getString("ap");
                    } catch (Exception e) {
                        //parse error
                    }

                    String huviIndex = "";
                    try {
                        huviIndex = jHour.getString("uv");
                    } catch (Exception e) {
                        //parse error
                    }

                    String hws = "";
                    try {
                        hws = jHour.getString("ws");
                    } catch (Exception e) {
                        //parse error
                    }

                    String hwd = "";
                    try {
                        hwd = jHour.getString("wd");
                    } catch (Exception e) {
                        //parse error
                    }

                    String hwh = "";
                    try {
                        hwh = jHour.getString("h");
                    } catch (Exception e) {
                        //parse error
                    }

                    //day
                    try {
                        if (!date.equals("") && !time.equals("")) {
                            // The combined date-time is parsed with "T" replaced by a space and
                            // compared with now in timeZone; earlier hours are counted in
                            // pastHours.
                            String ddt = DateUtils.toDateTimeString(date, time);
                            if (DateUtils.parseDate(ddt.replace("T", " "), "yyyy-MM-dd HH:mm:ss").before(DateUtils.dateInTimeZone(new Date(), "yyyy-MM-dd HH:mm:ss", timeZone))) {
                                pastHours++;
                            }
                            weatherData.getLastHour().setDateTime(ddt); //date
                        }
                    } catch (Exception e) {
                        Log.e("W2AllWeatherHandler", e.getMessage(), e);
                        // A failure here returns the data at once, skipping the rest of this day's
                        // hours and all later days, unlike most field errors, which are swallowed.
                        return weatherData;
                    }
                    //temper
                    try {
                        // Unlike the current block, "-999" is not filtered for hourly
                        // temperatures.
                        if (!temper.equals("") && !temper.toLowerCase().equals("nan")) {
                            //save temperature
                            precipitation = DateUtils.parseFloat(temper);
                            weatherData.getLastHour().setTemperature(String.valueOf(Math.round(precipitation)));
                            weatherData.getLastHour().setTemperatureCelsius(String.valueOf(DateUtils.toCelsius(Math.round(precipitation)))); //conv
                        }
                    } catch (Exception e) {
                        //parse error
                    }

                    try {
                        //humidity
                        if (!hwh.equals("")) {
                            weatherData.getLastHour().setHumidity(hwh);
                        }
                        if (!hcode.equals("")) {
                            weatherData.getLastHour().setWeatherCode(hcode);
                            //weather code and icon
                            weatherData.getLastHour().setIcon(WeatherIcons.getIconName(weatherData.getLastHour().getWeatherCode(), WeatherUtils.getWeatherProvider()));
                        }
                    } catch (Exception e) {
                        Log.e("W2AllWeatherHandler", e.getMessage(), e);
                        // A failure on humidity or code also ends parsing early and returns what
                        // has been built so far.
                        return weatherData;
                    }
                    //wind speed
                    try {
                        if (!hws.equals("") && !hws.toLowerCase().equals("nan")) {
                            String ws = String.valueOf(Math.round(DateUtils.parseFloat(hws)));
                            if (!hwd.equals("")) {
                                ws += " mph " + hwd;
                            }
                            weatherData.getLastHour().setWind(ws);
                        }
                    } catch (Exception e) {
                        //parse error
                    }
                    //atmospheric pressure
                    try {
                        //pressure
                        if (!hpress.equals("")) {
                            weatherData.getLastHour().setPressure(hpress + " in");
                        }
                        //uv index appended to the pressure
                        if (!huviIndex.equals("")) {
                            // The UV index is joined to the pressure text, e.g. ap "29.9" and uv
                            // "3" give "29.9 in|3".
                            String huv = weatherData.getLastHour().getPressure();
                            weatherData.getLastHour().setPressure(huv + "|" + huviIndex);
                        }
                    } catch (Exception e) {
                        Log.e("W2AllWeatherHandler", e.getMessage(), e);
                        return weatherData;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("W2AllWeatherHandler", e.getMessage(), e);
        }
        // Reached after all three passes, whether or not any of them failed.
        return weatherData;
    }

}
