/*
 * Fills one row of a daily forecast list from the DayForecast at that position. It shows the
 * weekday, date, temperature, condition text and icon, humidity, wind, sunrise and sunset,
 * precipitation, and optional pressure and UV index, then applies a font chosen by theme. A
 * recycled view is refilled and a null one is inflated. The row is returned unfilled when the list
 * is empty or the weekday is blank. Any exception while filling is caught, and the row is returned
 * with whatever was set before the failure.
 */
package app.core;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.drabeto.weatheradfree.R;

import app.model.DayForecast;
import app.model.Place;
import weather.util.WeatherFormatter;
import app.util.WeatherIcons;
import app.util.DateUtils;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class ForecastAdapter extends ArrayAdapter {
    public final Activity activity;
    public final List forecasts;
    public final int layoutResId;
    public Handler handler;
    public WeatherUtils settings;
    /**
     * When true, the icon's scale animation is skipped even if the animation setting allows it.
     */
    public final boolean noIconAnimation;
    /**
     * Passed to the icon lookup together with each day's condition, so the same condition can map
     * to a different icon depending on this place.
     */
    public final Place weather;

    public ForecastAdapter(FragmentActivity activity, int resource, List forecasts, Place weather, boolean noIconAnimation) {
        super(activity, resource, forecasts);
        // Neither field has an initializer, so both are still null here and are created on every
        // construction.
        if(this.settings == null) {
            this.settings = WeatherUtils.getInstance();
        }

        if(this.handler == null) {
            // The no-argument Handler binds to the calling thread's Looper, so the adapter must be
            // built on a thread that has one, such as the UI thread.
            this.handler = new Handler();
        }

        this.weather = weather;
        this.activity = activity;
        this.layoutResId = resource;
        this.forecasts = forecasts;
        this.noIconAnimation = noIconAnimation;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        List forecasts = this.forecasts;
        Activity activity = this.activity;
        // With no activity there is nothing to inflate with, so the given convertView is returned
        // as is, even when it is null.
        if (activity == null) {
            return convertView;
        }
        View view = convertView;
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // With a null root the attach flag has no effect; the inflated layout's own root view
            // is returned without parent layout params.
            view = inflater.inflate(this.layoutResId, null, true);
        }

        TextView txtDay;
        TextView txtDate;
        ImageView iconDay;
        TextView txtTempDay;
        TextView txtCondDay;
        TextView txtHumiDay;
        TextView txtWindDay;
        TextView sunriseDay;
        TextView sunsetDay;
        TextView dayPrecip;
        TextView dayPressure;
        TextView dayUvi;
        Object forecast;
        try {
            // A recycled row that returns early here keeps the previous day's texts. An
            // out-of-range position, a non-DayForecast element or a null weekday throws and is
            // handled by the catch below.
            if (forecasts.size() <= 0 || ((DayForecast) forecasts.get(position)).weekday.equals("")) {
                return view;
            }

            txtDay = view.findViewById(R.id.txt_day);
            txtDate = view.findViewById(R.id.txt_date);
            iconDay = view.findViewById(R.id.img_icon_day);
            txtTempDay = view.findViewById(R.id.txt_temp_day);
            txtCondDay = view.findViewById(R.id.txt_cond_day);
            txtHumiDay = view.findViewById(R.id.txt_humi_day);
            txtWindDay = view.findViewById(R.id.txt_wind_day);
            sunriseDay = view.findViewById(R.id.txt_sunrise_day);
            sunsetDay = view.findViewById(R.id.txt_sunset_day);
            dayPrecip = view.findViewById(R.id.txt_precip_day);
            dayPressure = view.findViewById(R.id.txt_pressure_day);
            dayUvi = view.findViewById(R.id.txt_uvi_day);
            // Only the weekday line reads this local; later lines fetch the same element again
            // with forecasts.get(position).
            forecast = forecasts.get(position);
        } catch (Exception e) {
            return view;
        }

        try {
            // The weekday is lower-cased in the default locale before WeatherFormatter.localize,
            // and the localized result is upper-cased for display.
            txtDay.setText(WeatherFormatter.localize(((DayForecast) forecast).weekday.toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
            Date date = DateUtils.parseDate(((DayForecast) forecasts.get(position)).date, "yyyy-MM-dd");
            TimeZone timeZone = TimeZone.getDefault();
            // The stored date is read with the pattern "yyyy-MM-dd" and shown as the short month
            // name, the two-digit day and a trailing space, in the device's default time zone.
            txtDate.setText(DateUtils.formatDate(date, "MMM dd ", timeZone, WeatherUtils.isRemoveHourZero()));
            txtTempDay.setText(WeatherFormatter.formatTemperature((DayForecast) forecasts.get(position)));
            txtCondDay.setText(WeatherFormatter.localize(WeatherIcons.getConditionName(((DayForecast) forecasts.get(position)).condition)));
            iconDay.setImageResource(WeatherIcons.getIconResource(((DayForecast) forecasts.get(position)).condition, this.weather, 2, WeatherUtils.getWeatherProvider(), "void", "void", "void"));
            if (WeatherUtils.isAllowAnimation() && !this.noIconAnimation) {
                iconDay.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale));
            }

            // This check ignores case. Only the light theme with icon set 1 gets 20 dp of padding
            // on every side of the icon.
            if (WeatherUtils.getTheme().equalsIgnoreCase("light") && WeatherUtils.getThemeIconset() == 1) {
                iconDay.setPadding(WeatherFormatter.dpToPx(20), WeatherFormatter.dpToPx(20), WeatherFormatter.dpToPx(20), WeatherFormatter.dpToPx(20));
            }

            String humidity = ((DayForecast) forecasts.get(position)).humidity;
            String humidityLabel = WeatherFormatter.getString(R.string.humidity) + ": ";
            txtHumiDay.setText(humidityLabel + WeatherFormatter.formatHumidity(humidity));
            String windLabel = WeatherFormatter.getString(R.string.wind) + ": ";
            // A null wind leaves only the label, for example "Wind: ".
            txtWindDay.setText(windLabel + (((DayForecast) forecasts.get(position)).wind != null ? WeatherFormatter.formatWind(((DayForecast) forecasts.get(position)).wind) : ""));

            String sunrise = ((DayForecast) forecasts.get(position)).sunrise;
            String sunset = ((DayForecast) forecasts.get(position)).sunset;
            String sunriseTime;
            StringBuilder sunsetBuilder;
            String sunsetValue;
            // Right-to-left languages format the times with the default locale. Both branches put
            // one space between the label and the time.
            if (AppUtils.isRtlLanguage()) {
                sunriseTime = " " + DateUtils.formatTimeLocalized(sunrise, Locale.getDefault(), WeatherUtils.isRemoveHourZero());
                sunsetBuilder = new StringBuilder(" ");
                sunsetValue = DateUtils.formatTimeLocalized(sunset, Locale.getDefault(), WeatherUtils.isRemoveHourZero());
            } else {
                sunriseTime = " " + DateUtils.formatTime(sunrise, WeatherUtils.isRemoveHourZero());
                sunsetBuilder = new StringBuilder(" ");
                sunsetValue = DateUtils.formatTime(sunset, WeatherUtils.isRemoveHourZero());
            }

            String sunsetTime = sunsetBuilder.append(sunsetValue).toString();
            String sunriseLabel = WeatherFormatter.getString(R.string.sunrise) + ": ";
            String sunsetLabel = WeatherFormatter.getString(R.string.sunset) + ": ";
            sunriseDay.setText(sunriseLabel + sunriseTime);
            sunsetDay.setText(sunsetLabel + sunsetTime);
            dayPrecip.setText(WeatherFormatter.formatPrecipitation((DayForecast) forecasts.get(position)));

            String pressure = ((DayForecast) forecasts.get(position)).pressure;
            // Pressure and UV text are written only when non-blank, so a recycled row with blank
            // values keeps what it showed before. A null value throws, and the catch ends the fill
            // before the fonts are set.
            if (!pressure.trim().equals("")) {
                String pressureLabel = WeatherFormatter.getString(R.string.pressure) + ": ";
                dayPressure.setText(pressureLabel + WeatherFormatter.formatPressure(pressure));
            }

            String uvi = ((DayForecast) forecasts.get(position)).uvi;
            if (!uvi.trim().equals("")) {
                String uviLabel = WeatherFormatter.getString(R.string.uvi) + ": ";
                dayUvi.setText(uviLabel + WeatherFormatter.formatUvIndex(uvi));
            }

            String fontName;
            Typeface typeface;
            // This check is case-sensitive. Any theme other than exactly "light" gets the
            // light-weight font, and "light" gets the medium one.
            if (!WeatherUtils.getTheme().equals("light")) {
                fontName = "Roboto-Light.ttf";
                txtDay.setTypeface(FontHelper.getTypeface("Roboto-Light.ttf", false));
                txtDate.setTypeface(FontHelper.getTypeface("Roboto-Light.ttf", false));
                txtTempDay.setTypeface(FontHelper.getTypeface("Roboto-Light.ttf", false));
                txtCondDay.setTypeface(FontHelper.getTypeface("Roboto-Light.ttf", false));
                txtHumiDay.setTypeface(FontHelper.getTypeface("Roboto-Light.ttf", false));
                txtWindDay.setTypeface(FontHelper.getTypeface("Roboto-Light.ttf", false));
                sunriseDay.setTypeface(FontHelper.getTypeface("Roboto-Light.ttf", false));
                sunsetDay.setTypeface(FontHelper.getTypeface("Roboto-Light.ttf", false));
                dayPrecip.setTypeface(FontHelper.getTypeface("Roboto-Light.ttf", false));
                typeface = FontHelper.getTypeface("Roboto-Light.ttf", false);
            } else {
                fontName = "Archivo-Medium.ttf";
                txtDay.setTypeface(FontHelper.getTypeface("Archivo-Medium.ttf", false));
                txtDate.setTypeface(FontHelper.getTypeface("Archivo-Medium.ttf", false));
                txtTempDay.setTypeface(FontHelper.getTypeface("Archivo-Medium.ttf", false));
                txtCondDay.setTypeface(FontHelper.getTypeface("Archivo-Medium.ttf", false));
                txtHumiDay.setTypeface(FontHelper.getTypeface("Archivo-Medium.ttf", false));
                txtWindDay.setTypeface(FontHelper.getTypeface("Archivo-Medium.ttf", false));
                sunriseDay.setTypeface(FontHelper.getTypeface("Archivo-Medium.ttf", false));
                sunsetDay.setTypeface(FontHelper.getTypeface("Archivo-Medium.ttf", false));
                dayPrecip.setTypeface(FontHelper.getTypeface("Archivo-Medium.ttf", false));
                typeface = FontHelper.getTypeface("Archivo-Medium.ttf", false);
            }

            // Pressure and UV take the same font as the other fields, through the saved typeface
            // and font name.
            dayPressure.setTypeface(typeface);
            dayUvi.setTypeface(FontHelper.getTypeface(fontName, false));
        } catch (Exception ignored) {
        }

        return view;
    }
}
