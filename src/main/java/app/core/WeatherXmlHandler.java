/*
 * Builds a WeatherData2 from a SAX stream by reading element attributes only: "obs" and "latest"
 * fill the current-conditions settings, "loc" sets the place, the time-zone offset and computed
 * sunrise/sunset, "fch" appends hourly forecasts and "fcd" appends daily ones. startDocument must
 * run first, because it supplies the repository and WeatherData2 that the element branches
 * dereference. Parsed temperature, humidity and wind values are kept in fields, so the wind step
 * can combine them into a feels-like temperature, possibly with values from an earlier element.
 * updateCurrent lets only the first daily forecast push its precipitation and sun times into the
 * current settings. "latest" writes each setting only when a guarding settings getter is still
 * empty.
 */
package app.core;

import android.util.Log;

import app.util.WeatherIcons;
import app.model.Bounds;
import app.model.DayForecast;
import app.model.HourlyForecast;
import app.model.Place;
import app.model.WeatherData2;
import app.util.DateUtils;

import java.util.Date;
import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class WeatherXmlHandler extends DefaultHandler
{
    /**
     * Supplies getWeatherProvider() for icon-name mapping; startDocument fills it from
     * WeatherUtils.getInstance() only if nothing was assigned before parsing.
     */
    public WeatherUtils repository;

    /**
     * Result being filled; a caller may preset it, otherwise startDocument creates an empty one,
     * and each fch or fcd element appends an entry to its lists.
     */
    public WeatherData2 weatherData;

    /**
     * Place used for the time-zone lookup and sun times; "loc" creates it only when null and names
     * it only when its name is empty, so a preset place keeps its coordinates.
     */
    public Place location;

    /**
     * True until the first "fcd" element closes; while true, that day's precipitation, sunrise and
     * sunset are also copied into the current settings.
     */
    public boolean updateCurrent = true;

    /**
     * Last parsed current temperature from "t", kept across elements: a failed parse in "latest"
     * leaves the previous value, which is still 0 if none was read.
     */
    public int tempValue = 0;

    /**
     * Wind speed from "ws" parsed as an integer; a value such as "3.5" fails that parse and leaves
     * the prior speed for the feels-like formula.
     */
    public float windSpeed = 0f;
    public float humidity = 0f;
    /**
     * Trimmed text of "t" and "rh"; the feels-like step runs only when both are non-empty, and
     * they persist from earlier elements.
     */
    public String tempText = "";
    public String humidityText = "";
    /**
     * When true, the time-zone hours come from the device's default zone instead of the feed's
     * "tz" attribute or the WeatherUtils lookup.
     */
    public final boolean useDeviceZone;

    /**
     * initialPlace may be null; the first "loc" element then creates a Place from its lat and lon
     * attributes.
     */
    public WeatherXmlHandler(final Place initialPlace, final boolean useDeviceZone)
    {
        location = initialPlace;
        this.useDeviceZone = useDeviceZone;
    }

    /**
     * Text content is ignored; every value this handler uses is read from element attributes.
     */
    @Override
    public final void characters(char[] ch, int start, int length)
    {

    }

    @Override
    public final void endDocument()
    {

    }

    @Override
    public final void endElement(String uri, String localName, String name)
    {
        // Flips updateCurrent once the first daily forecast ends, so later fcd elements fill only
        // their own DayForecast.
        if (localName.equals("fcd"))
            updateCurrent = false;
    }

    @Override
    public final void startDocument()
    {
        // Runs before any element, so startElement can dereference repository and weatherData
        // without null checks; values preset by the caller are kept.
        if (repository == null)
            repository = WeatherUtils.getInstance();

        if (weatherData == null)
            weatherData = new WeatherData2();
    }
    @Override
    public final void startElement(String uri, String localName, String name,
                                   Attributes attributes)
    {
        // Matches on localName, so the parser must report local names; unknown elements are
        // ignored. Each case catches and logs its own exceptions, so one bad attribute abandons
        // only the rest of that element while parsing continues.
        switch (localName) {
            case "obs":
                try {
                    if (attributes.getValue("tf") != null && !attributes.getValue("tf").trim().equals("")) {
                        // Not caught locally: a non-integer "tf" jumps to the outer catch and
                        // skips every remaining field of this obs element.
                        int temp = Integer.parseInt(attributes.getValue("tf"));
                        weatherData.getSettings().setTempValue(attributes.getValue("tf"));
                        weatherData.getSettings().setTempText(String.valueOf(DateUtils.convertTemperature(temp)));
                    } else {
                        // Both slots are cleared when "tf" is missing or blank.
                        weatherData.getSettings().setTempText("");
                        weatherData.getSettings().setTempValue("");
                    }

                    // Humidity is kept both as text and as a float field because the wind step
                    // below needs it for the feels-like value.
                    if (attributes.getValue("rh") != null && !attributes.getValue("rh").trim().equals("")) {
                        humidityText = attributes.getValue("rh").trim();
                        weatherData.getSettings().setHumidity(humidityText);
                        humidity = DateUtils.parseFloat(humidityText);
                    }

                    if (attributes.getValue("s") != null && !attributes.getValue("s").equals("")) {
                        // The raw code is stored first so the sub-zero substitutions and the
                        // WeatherIcons mapping further down act on it.
                        weatherData.getSettings().setIconCode(attributes.getValue("s"));
                    }
                        if (attributes.getValue("t") != null && !attributes.getValue("t").trim().equals("")) {
                            tempText = attributes.getValue("t").trim();
                            // Not caught locally, so a non-integer "t" aborts the rest of this
                            // element.
                            tempValue = Integer.parseInt(tempText);
                            // below zero some icon codes are replaced by their variants
                            if (tempValue < 0) {
                                // Each test rereads the current code, but no replacement matches a
                                // later test, so at most one swap happens; e.g. t="-3" with
                                // s="d310" gives d312, while at t="0" nothing changes.
                                if (weatherData.getSettings().getIcon().equals("d430"))
                                    weatherData.getSettings().setIconCode("d432");
                                if (weatherData.getSettings().getIcon().equals("n430"))
                                    weatherData.getSettings().setIconCode("n432");
                                if (weatherData.getSettings().getIcon().equals("d210") || weatherData.getSettings().getIcon().equals("d310") || weatherData.getSettings().getIcon().equals("d410"))
                                    weatherData.getSettings().setIconCode("d312");
                                if (weatherData.getSettings().getIcon().equals("n210") || weatherData.getSettings().getIcon().equals("n310") || weatherData.getSettings().getIcon().equals("n410"))
                                    weatherData.getSettings().setIconCode("n312");
                                if (weatherData.getSettings().getIcon().equals("d220") || weatherData.getSettings().getIcon().equals("d320"))
                                    weatherData.getSettings().setIconCode("d322");
                                if (weatherData.getSettings().getIcon().equals("n220") || weatherData.getSettings().getIcon().equals("n320"))
                                    weatherData.getSettings().setIconCode("n322");
                                if (weatherData.getSettings().getIcon().equals("d420"))
                                    weatherData.getSettings().setIconCode("d422");
                                if (weatherData.getSettings().getIcon().equals("n420"))
                                    weatherData.getSettings().setIconCode("n422");
                            }
                            weatherData.getSettings().setTempRaw(tempText);
                            weatherData.getSettings().setFontName(String.valueOf(DateUtils.convertTemperature(tempValue)));
                        } else {
                            weatherData.getSettings().setFontName("");
                            weatherData.getSettings().setTempRaw("");
                        }
                        // Copied as given, so this is null when "uv" is absent.
                        weatherData.getSettings().setFormat(attributes.getValue("uv"));

                        if (attributes.getValue("ws") != null && !attributes.getValue("ws").trim().equals("")) {
                            // Wind text is the speed plus " mps " plus the optional "wn" value;
                            // ws="4" without wn gives "4 mps " with a trailing space.
                            String s = attributes.getValue("ws") + " mps ";
                            if (attributes.getValue("wn") != null && !attributes.getValue("wn").trim().equals(""))
                                s += attributes.getValue("wn");
                            String w = attributes.getValue("ws");
                            if (!w.equals(""))
                                try {
                                    windSpeed = Integer.parseInt(w);
                                } catch (Exception e) {
                                }
                            // Feels-like replaces the tf-based values set above only when wind,
                            // temperature text and humidity text are all non-empty, using the
                            // field values of tempValue, windSpeed and humidity.
                            if (!w.equals("") && !tempText.equals("") && !humidityText.equals(""))
                            {
                                int feels = DateUtils.calculateFeelsLike(tempValue, windSpeed, humidity);
                                weatherData.getSettings().setTempValue(String.valueOf(feels));
                                weatherData.getSettings().setTempText(String.valueOf(DateUtils.convertTemperature(feels)));
                            }
                            weatherData.getSettings().setUnit(s);
                        }
                        // Dew point is converted like the temperatures, and a non-integer clears
                        // it; the first fcd later appends "|pr mm" to this same string.
                        if (attributes.getValue("dp") != null && !attributes.getValue("dp").equals("")) {
                            try {
                                int dp = Integer.parseInt(attributes.getValue("dp"));
                                weatherData.getSettings().setBackground(String.valueOf(DateUtils.convertTemperature(dp)));
                            } catch (NumberFormatException ex) {
                                weatherData.getSettings().setBackground("");
                            }
                        }
                        if (attributes.getValue("p") != null && !attributes.getValue("p").equals(""))
                            weatherData.getSettings().setPressure(attributes.getValue("p") + " hpa");
                        if (attributes.getValue("v") != null && !attributes.getValue("v").equals(""))
                            weatherData.getSettings().setLabel(attributes.getValue("v") + " m");
                        // Runs after the sub-zero swaps, so the mapped icon reflects any
                        // substituted code.
                        if (attributes.getValue("s") != null && !attributes.getValue("s").equals("")) {
                            String icon = weatherData.getSettings().getIcon();
                            icon = WeatherIcons.getIconName(icon, repository.getWeatherProvider());
                            weatherData.getSettings().setWeatherIcon(icon);
                        }
                        // A non-zero "pw" code overrides the icon mapped above with a named
                        // condition; one- and two-digit forms are both accepted, e.g. "5" and "05"
                        // both give haze.
                        if (attributes.getValue("pw") != null && !attributes.getValue("pw").equals("") && !attributes.getValue("pw").equals("0")) {
                            String icon = "";
                            switch (attributes.getValue("pw")) {
                                case "04":
                                case "4":
                                    icon = "smoke";
                                    break;
                                case "05":
                                case "5":
                                    icon = "haze";
                                    break;
                                case "06":
                                case "6":
                                    icon = "dust";
                                    break;
                                case "07":
                                case "7":
                                    icon = "sand";
                                    break;
                                case "08":
                                case "8":
                                    icon = "dust";
                                    break;
                                case "09":
                                case "9":
                                    icon = "sand_storm";
                                    break;
                                case "10":
                                case "110":
                                    icon = "mist";
                                    break;
                                case "30":
                                case "31":
                                case "32":
                                case "33":
                                case "34":
                                case "35":
                                    icon = "dust";
                                    break;
                                case "104":
                                case "105":
                                case "111":
                                    icon = "haze";
                                    break;
                                case "174":
                                case "175":
                                case "176":
                                case "177":
                                case "178":
                                    icon = "flurries";
                                    break;
                                case "189":
                                    icon = "hail";
                                    break;
                                case "199":
                                    icon = "storm";
                                    break;
                                case "208":
                                    icon = "sand";
                                    break;
                                case "206":
                                    icon = "dust";
                                    break;
                                default:
                                    // An unlisted pw code returns from startElement at once; since
                                    // this is the last step for obs, only the override is skipped.
                                    return;
                            }
                            weatherData.getSettings().setWeatherIcon(icon);
                        }
                } catch (Exception e) {
                    Log.e("Exception", "", e);
                }
                break;
            case "loc":
                try {
                    // A numeric "id" becomes the layout id; a non-numeric one is ignored without
                    // affecting the rest of the element.
                    String id = attributes.getValue("id");
                    if (id != null && !id.equals("")) {
                        try {
                            weatherData.getSettings().setLayoutId(Integer.parseInt(id));
                        } catch (Exception ignored) {
                        }
                    }
                    if (location == null) {
                        location = new Place();
                        location.setLatitude(attributes.getValue("lat"));
                        location.setLongitude(attributes.getValue("lon"));
                    }
                    if (location.getName() == null || location.getName().equals("")) {
                        location.setName(attributes.getValue("name"));
                        location.setCountry(attributes.getValue("name") + ", " + attributes.getValue("country"));
                    }
                    int timeZone;
                    int dst;
                    String offset;
                    TimeZone timezone = TimeZone.getDefault();
                    if (useDeviceZone)
                    {
                        // Integer division truncates fractional zones: a raw offset of 19800000 ms
                        // gives 5, not 5.5, and the offset string is raw hours plus DST hours,
                        // e.g. 1 + 1 gives "2".
                        timeZone = timezone.getRawOffset() / 3600000;
                        weatherData.getSettings().setTimeZone(String.valueOf(timeZone));
                        dst = timezone.getDSTSavings() / 3600000;
                        weatherData.getSettings().setDate(String.valueOf(dst));
                        offset = String.valueOf(timezone.getRawOffset() / 3600000 + timezone.getDSTSavings() / 3600000);
                    }
                    else if (attributes.getValue("tz") != null && !attributes.getValue("tz").trim().equals("") && attributes.getValue("tz").contains(":"))
                    {
                        // Taken only when "tz" contains a colon; the float offset is stringified,
                        // so a whole-hour result such as 2.0f becomes "2.0", and the DST slot is
                        // fixed at "0".
                        float tzOffset = DateUtils.parseTimeOffset(attributes.getValue("tz"));
                        timezone.setRawOffset((int) (tzOffset * 3600000));
                        offset = String.valueOf(tzOffset);
                        weatherData.getSettings().setTimeZone(offset);
                        weatherData.getSettings().setDate("0");

                    }
                    else {
                        // The lookup's minimum and maximum go into the same two slots the device
                        // branch uses for raw and DST hours, and their sum is the offset; location
                        // is non-null here because the block above creates it when missing.
                        Bounds bounds = WeatherUtils.fetchTimeZone(location);
                        offset = String.valueOf(bounds.getMinimum() + bounds.getMaximum());
                        timezone.setRawOffset((int) (bounds.getMinimum() * 3600000 + bounds.getMaximum() * 3600000));
                        weatherData.getSettings().setTimeZone(String.valueOf(bounds.getMinimum()));
                        weatherData.getSettings().setDate(String.valueOf(bounds.getMaximum()));
                    }

                    // Sun times are computed for the current date with the chosen offset string
                    // and reshaped from "yyyy-MM-dd HH:mm:ss" into the date + "T" + time form that
                    // fcd also uses; the first fcd overwrites them while updateCurrent is true.
                    weatherData.getSettings().setSunrise(DateUtils.formatDate(WeatherUtils.getSunrise(location, offset, new Date()), "yyyy-MM-dd HH:mm:ss").replace(" ", "T"));
                    weatherData.getSettings().setSunset(DateUtils.formatDate(WeatherUtils.getSunset(location, offset, new Date()), "yyyy-MM-dd HH:mm:ss").replace(" ", "T"));

                } catch (Exception e) {
                    Log.e("Exception", "", e);
                }
                break;
            case "fch":
                try {
                    // At most 72 hourly entries are kept and further fch elements are ignored. The
                    // entry is added before its attributes are read, so an exception mid-element
                    // leaves a partly filled hour in the list.
                    if (weatherData.getHours().size() < 72) {
                        weatherData.getHours().add(new HourlyForecast());
                        if (attributes.getValue("rh") != null && !attributes.getValue("rh").equals("")) {
                            weatherData.getLastHour().setHumidity(attributes.getValue("rh"));
                        }
                        if (attributes.getValue("dt") != null && !attributes.getValue("dt").equals(""))
                        {
                            String time = attributes.getValue("dt");
                            // For example "14" becomes "14:00", while "14:30" splits into two
                            // parts and is kept as is.
                            if (time != null && !time.trim().equals("")) {
                                if (time.split("\\:").length == 1) // no minutes part, append one
                                    time = time.concat(":00");
                                weatherData.getLastHour().setTime(time);
                            }
                        }
                        try {
                            if (attributes.getValue("pr") != null && !attributes.getValue("pr").equals(""))
                                weatherData.getLastHour().setPrecipitation(attributes.getValue("pr") + " mm");
                        } catch (Exception ignored) {
                        }
                        try {
                            if (attributes.getValue("p") != null && !attributes.getValue("p").equals(""))
                                weatherData.getLastHour().setPressure(attributes.getValue("p") + " hpa");
                        } catch (Exception ignored) {
                        }

                        if (attributes.getValue("s") != null && !attributes.getValue("s").equals(""))
                            weatherData.getLastHour().setIconCode(attributes.getValue("s"));

                        if (attributes.getValue("t") != null && !attributes.getValue("t").trim().equals("")) {
                            // A non-integer "t" keeps its raw text but converts 0, so the
                            // displayed temp is convertTemperature(0).
                            int temp = 0;
                            try {
                                temp = Integer.parseInt(attributes.getValue("t"));
                            } catch (Exception ex) {
                            }
                            weatherData.getLastHour().setTempRaw(attributes.getValue("t"));
                            weatherData.getLastHour().setTemp(String.valueOf(DateUtils.convertTemperature(temp)));
                        } else {
                            weatherData.getLastHour().setTemp("");
                            weatherData.getLastHour().setTempRaw("");
                        }
                        if (attributes.getValue("uv") != null && !attributes.getValue("uv").trim().equals("")) {
                            // UV is appended to the pressure text after a "|", e.g. p="1012" and
                            // uv="3" give "1012 hpa|3".
                            String d = weatherData.getLastHour().getPressure();
                            weatherData.getLastHour().setPressure(d + "|" + attributes.getValue("uv"));
                        }
                        if (attributes.getValue("ws") != null && !attributes.getValue("ws").equals("")) {
                            String d = attributes.getValue("ws") + " mps ";
                            if (attributes.getValue("wn") != null && !attributes.getValue("wn").equals(""))
                                d += attributes.getValue("wn");
                            weatherData.getLastHour().setWind(d);
                        }
                        if (attributes.getValue("s") != null && !attributes.getValue("s").equals("")) {
                            // The icon name comes from getWeatherCode() mapped through
                            // WeatherIcons for the repository's provider.
                            String icon = weatherData.getLastHour().getWeatherCode();
                            icon = WeatherIcons.getIconName(icon, repository.getWeatherProvider());
                            weatherData.getLastHour().setIcon(icon);
                        }
                    }
                } catch (Exception e) {
                    Log.e("Exception", "", e);
                }
                break;
            case "fcd":
                try {
                    // Daily entries have no cap; each fcd appends one, and the rest of the element
                    // fills getLastDay().
                    weatherData.getDays().add(new DayForecast());
                    String day = attributes.getValue("dt");
                    weatherData.getLastDay().setDate(day);
                    if (attributes.getValue("tx") != null && !attributes.getValue("tx").trim().equals("")) {
                        int maxtemp = 0;
                        try {
                            // A non-integer "tx" keeps its raw text but converts 0; "tn" below is
                            // handled the same way.
                            maxtemp = Integer.parseInt(attributes.getValue("tx"));
                        } catch (NumberFormatException ex) {
                        }
                        weatherData.getLastDay().setMaxTempRaw(attributes.getValue("tx"));
                        weatherData.getLastDay().setMaxTemp(String.valueOf(DateUtils.convertTemperature(maxtemp)));
                    } else {
                        weatherData.getLastDay().setMaxTemp("");
                        weatherData.getLastDay().setMaxTempRaw("");
                    }

                    weatherData.getLastDay().setHumidity(attributes.getValue("rhx") + "/" + attributes.getValue("rhn"));
                    if (attributes.getValue("tn") != null && !attributes.getValue("tn").trim().equals("")) {
                        int mintemp = 0;
                        try {
                            mintemp = Integer.parseInt(attributes.getValue("tn"));
                        } catch (Exception ex) {
                        }
                        weatherData.getLastDay().setMinTempRaw(attributes.getValue("tn"));
                        weatherData.getLastDay().setMinTemp(String.valueOf(DateUtils.convertTemperature(mintemp)));
                    } else {
                        weatherData.getLastDay().setMinTemp("");
                        weatherData.getLastDay().setMinTempRaw("");
                    }

                    try {
                        if (attributes.getValue("pr") != null && !attributes.getValue("pr").equals(""))
                        {
                            weatherData.getLastDay().setPrecipitation(attributes.getValue("pr") + " mm");
                            // Only the first fcd appends its precipitation to the current
                            // background string, e.g. "3" becomes "3|1.2 mm" for pr="1.2".
                            if (updateCurrent) {
                                String v = weatherData.getSettings().getBackground();
                                weatherData.getSettings().setBackground(v + "|" + attributes.getValue("pr") + " mm");
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        if (attributes.getValue("px") != null && !attributes.getValue("px").equals(""))
                            weatherData.getLastDay().setPressure(attributes.getValue("px") + " hpa");
                    } catch (Exception ignored) {
                    }
                    if (attributes.getValue("s") != null && !attributes.getValue("s").equals(""))
                        weatherData.getLastDay().setIconCode(attributes.getValue("s"));
                    if (attributes.getValue("sr") != null && !attributes.getValue("sr").equals("")) {
                        // Sun times are built as dt + "T" + time; while updateCurrent holds, they
                        // replace the values computed in loc.
                        String d = day + "T" + attributes.getValue("sr");
                        weatherData.getLastDay().setSunrise(d);
                        if (updateCurrent)
                            weatherData.getSettings().setSunrise(d);
                    }
                    if (attributes.getValue("ss") != null && !attributes.getValue("ss").equals("")) {
                        String d = day + "T" + attributes.getValue("ss");
                        weatherData.getLastDay().setSunset(d);
                        if (updateCurrent)
                            weatherData.getSettings().setSunset(d);
                    }
                    if (attributes.getValue("uv") != null && !attributes.getValue("uv").equals("")) {
                        weatherData.getLastDay().setUv(attributes.getValue("uv"));
                    }
                    if (attributes.getValue("ws") != null && !attributes.getValue("ws").equals("")) {
                        String d = attributes.getValue("ws") + " mps ";
                        if (attributes.getValue("wn") != null && !attributes.getValue("wn").equals(""))
                            d += attributes.getValue("wn");
                        weatherData.getLastDay().setWind(d);
                    }
                    // day is reused: first the date, here the weekday name, then the icon code and
                    // icon name.
                    day = DateUtils.getWeekDay(attributes.getValue("dt"));
                    weatherData.getLastDay().setDayName(day);
                    // The day's icon name is derived from the "s" icon code set above.
                    day = weatherData.getLastDay().getWeatherCode();
                    day = WeatherIcons.getIconName(day, repository.getWeatherProvider());
                    weatherData.getLastDay().setWeatherIcon(day);
                } catch (Exception e) {
                    Log.e("Exception", "", e);
                }
                break;
            case "latest":
                try {
                    if (attributes.getValue("tf") != null && !attributes.getValue("tf").trim().equals("")) {
                        // Each write in this branch happens only when the getter checked just
                        // before it returns empty. Unlike the catch-free parse in obs, a
                        // non-integer "tf" here aborts the remaining latest fields through the
                        // outer catch.
                        if (weatherData.getSettings().getColor().equals(""))
                        {
                            int temp = Integer.parseInt(attributes.getValue("tf"));
                            weatherData.getSettings().setTempValue(attributes.getValue("tf"));
                            weatherData.getSettings().setTempText(String.valueOf(DateUtils.convertTemperature(temp)));
                        }
                    }
                    if (attributes.getValue("rh") != null && !attributes.getValue("rh").trim().equals("")) {
                        if (weatherData.getSettings().getTemperatureUnit().equals("")) {
                            humidityText = attributes.getValue("rh").trim();
                            weatherData.getSettings().setHumidity(humidityText);
                            humidity = DateUtils.parseFloat(humidityText);
                        }
                    }
                    // When no icon code is set yet, "s" is copied as given.
                    if (weatherData.getSettings().getIcon().equals(""))
                        weatherData.getSettings().setIconCode(attributes.getValue("s"));
                    if (attributes.getValue("t") != null && !attributes.getValue("t").trim().equals("")) {
                        if (weatherData.getSettings().getTitle().equals("")) {
                            tempText = attributes.getValue("t").trim();
                            try {
                                // A failed parse keeps the previous tempValue, so FontName is then
                                // converted from that older value.
                                tempValue = Integer.parseInt(tempText);
                            } catch (NumberFormatException ex) {
                            }
                            weatherData.getSettings().setTempRaw(tempText);
                            weatherData.getSettings().setFontName(String.valueOf(DateUtils.convertTemperature(tempValue)));
                        }
                    }
                    if (weatherData.getSettings().getFormat() == null || weatherData.getSettings().getFormat().equals(""))
                        weatherData.getSettings().setFormat(attributes.getValue("uv"));
                    if (attributes.getValue("ws") != null && !attributes.getValue("ws").trim().equals(""))
                    {
                        if (weatherData.getSettings().getUnit().equals("")) {
                            String s = attributes.getValue("ws") + " mps ";
                            if (attributes.getValue("wn") != null && !attributes.getValue("wn").trim().equals(""))
                                s += attributes.getValue("wn");
                            weatherData.getSettings().setUnit(s);
                        }
                    }
                    if (weatherData.getSettings().getBackground().equals(""))
                    {
                        int dp = 0;
                        try
                        {
                            // Integer.parseInt also throws NumberFormatException for a missing
                            // (null) "dp", which clears the background.
                            dp = Integer.parseInt(attributes.getValue("dp"));
                            weatherData.getSettings().setBackground(String.valueOf(DateUtils.convertTemperature(dp)));
                        }
                        catch (NumberFormatException ex)
                        {
                            weatherData.getSettings().setBackground("");
                        }
                    }
                    if (weatherData.getSettings().getSpeedUnit().equals(""))
                        weatherData.getSettings().setPressure(attributes.getValue("p") + " hpa");
                    if (weatherData.getSettings().getLabel().equals(""))
                        weatherData.getSettings().setLabel(attributes.getValue("v") + " m");
                    if (weatherData.getSettings().getFontName().equals("")) {
                        // Maps whichever icon code is current, whether it came from obs or from
                        // this element.
                        String icon = weatherData.getSettings().getIcon();
                        icon = WeatherIcons.getIconName(icon, repository.getWeatherProvider());
                        weatherData.getSettings().setWeatherIcon(icon);
                    }
                } catch (Exception e) {
                    Log.e("Exception", "", e);
                }
                break;
        }
    }
}
