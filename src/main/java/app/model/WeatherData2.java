/*
 * Groups a place's weather: the current conditions in one WidgetConfig, lists of daily and hourly
 * forecasts, and the place itself.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public final class WeatherData2 {
    public final WidgetConfig settings = new WidgetConfig();
    /**
     * Other names for settings, the current conditions.
     */
    public final WidgetConfig current = settings;
    /**
     * settings, current and config all refer to one object, so a change made through any name
     * shows through all of them; the seven getters below also return that same object.
     */
    public final WidgetConfig config = settings;
    /**
     * The lists are untyped. getLastDay and getLastHour cast the final element, so an element of
     * another type throws ClassCastException.
     */
    public List days;
    public List hours;
    public Place currentPlace;

    {
        days = new ArrayList();
        hours = new ArrayList();
    }

    public final WidgetConfig getSettings() {
        return settings;
    }

    public final WidgetConfig getCurrent() {
        return settings;
    }

    public final WidgetConfig getConditions() {
        return settings;
    }

    public final WidgetConfig getCondition() {
        return settings;
    }

    public final WidgetConfig getCurrentConditions() {
        return settings;
    }

    public final WidgetConfig getDetails() {
        return settings;
    }

    public final WidgetConfig getObservation() {
        return settings;
    }

    public final List getDays() {
        return days;
    }

    public final List getHours() {
        return hours;
    }

    /**
     * On an empty ArrayList, size() - 1 is -1 and get throws IndexOutOfBoundsException.
     */
    public final DayForecast getLastDay() {
        return (DayForecast) days.get(days.size() - 1);
    }

    public final HourlyForecast getLastHour() {
        return (HourlyForecast) hours.get(hours.size() - 1);
    }
}
