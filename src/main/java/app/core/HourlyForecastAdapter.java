/*
 * Binds HourlyForecast entries to list rows. getView inflates a row or reuses one, then fills its
 * views in turn: the time (formatted for the locale when the language is right-to-left), the date,
 * temperature, icon, condition, humidity, wind, precipitation, and a combined pressure and UV
 * field. The formatting goes through DateUtils, WeatherFormatter and WeatherIcons. Fonts are then
 * chosen by theme. Settings are read from WeatherUtils statics on every call. Any exception is
 * logged, and the row is returned as far as it was filled.
 */
package app.core;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.util.DateUtils;
import app.model.HourlyForecast;
import app.model.Place;
import app.util.WeatherIcons;

import com.drabeto.weatheradfree.R;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import weather.util.WeatherFormatter;

public final class HourlyForecastAdapter extends ArrayAdapter {
    public final Activity activity;
    public final String language;
    public final int layoutId;
    public final Place location;
    /**
     * When true, the icon's scale animation is skipped even if WeatherUtils allows animation.
     */
    public final boolean noAnimation;
    public final String region;
    public final List items;
    /**
     * Fetched in the constructor, but getView reads its settings through static WeatherUtils
     * calls.
     */
    public WeatherUtils prefs;

    public HourlyForecastAdapter(FragmentActivity context, int resource, List objects,
                          Place location, String language, String region, boolean noAnimation) {
        super(context, resource, objects);
        if (prefs == null)
            prefs = WeatherUtils.getInstance();
        this.language = language;
        this.region = region;
        this.location = location;
        // The constructor takes a FragmentActivity, which is an Activity, so this cast always
        // succeeds.
        this.activity= (Activity)context;
        this.layoutId = resource;
        this.items = objects;
        this.noAnimation = noAnimation;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        Activity activity = this.activity;
        // If there is no activity, convertView is returned untouched, and it may be null.
        if (activity == null) return convertView;

        View view;
        if (convertView == null) {
            // With a null root the attach flag has no effect, and the inflated view itself is
            // returned.
            view = activity.getLayoutInflater().inflate(this.layoutId, null, true);
        } else {
            view = convertView;
        }
        TextView timeTxt;
        TextView dateTxt;
        ImageView weatherImg;
        TextView temperatureTxt;
        TextView conditionTxt;
        TextView precippTxt;
        TextView humidityTxt;
        TextView windsTxt;
        TextView pressureTxt;
        TextView uviTxt;
        try {
            // If the list is empty or the entry's time is empty, no view is touched. A reused row
            // then keeps whatever it showed before.
            if (this.items.size() > 0 && !((HourlyForecast) this.items.get(position)).time.equals("")) {
                timeTxt = (TextView) view.findViewById(R.id.txt_hour);
                dateTxt = (TextView) view.findViewById(R.id.txt_date);
                weatherImg = (ImageView) view.findViewById(R.id.img_icon_hour);
                temperatureTxt = (TextView) view.findViewById(R.id.txt_temp_hour);
                conditionTxt = (TextView) view.findViewById(R.id.txt_cond_hour);
                precippTxt = (TextView) view.findViewById(R.id.txt_precip_hour);
                humidityTxt = (TextView) view.findViewById(R.id.txt_humi_hour);
                windsTxt = (TextView) view.findViewById(R.id.txt_wind_hour);
                pressureTxt = (TextView) view.findViewById(R.id.txt_pressure_hour);
                uviTxt = (TextView) view.findViewById(R.id.txt_uvi_hour);
                String timeString="";

                boolean isRtl = AppUtils.isRtlLanguage();
                // In both branches a formatting exception returns the row before any text is set
                // on it.
                if (isRtl) {
                    try {
                        Locale locale = Locale.getDefault();
                        String timeLocal = ((HourlyForecast) this.items.get(position)).time;
                        timeString = DateUtils.formatTimeLocalized(timeLocal, locale, WeatherUtils.isRemoveHourZero());
                    } catch (Exception e) {

                        Log.e("Exception", "", e);
                        return view;
                    }
                } else {
                    try {
                        String timeLocal = ((HourlyForecast) this.items.get(position)).time;
                        timeString = DateUtils.formatTime(timeLocal, WeatherUtils.isRemoveHourZero());
                    } catch (Exception e) {
                        Log.e("Exception", "", e);
                        return view;
                    }

                }

                try {
                    timeTxt.setText(timeString);
                    // The part before the first "T" is parsed as yyyy-MM-dd and shown as weekday,
                    // month and day in the device's default time zone. A time with no "T" is
                    // parsed whole.
                    String datePart = ((HourlyForecast) this.items.get(position)).time.split("T")[0];
                    Date date = DateUtils.parseDate(datePart, "yyyy-MM-dd");
                    TimeZone timeZone = TimeZone.getDefault();
                    String formatDate = DateUtils.formatDate(date, "E, MMM dd ", timeZone, WeatherUtils.isRemoveHourZero());
                    dateTxt.setText(formatDate);
                    String formatTemperature = WeatherFormatter.formatTemperaturePairDaily((HourlyForecast) this.items.get(position));
                    temperatureTxt.setText(formatTemperature);

                    // The icon depends on the condition, the place, the weather provider, the
                    // language, the region and the entry's own time. The value 3 is passed as is.
                    weatherImg.setImageResource(WeatherIcons.drawableIdForProvider(
                            ((HourlyForecast) this.items.get(position)).condition, this.location,
                            3,
                            WeatherUtils.getWeatherProvider(),
                            this.language, this.region, ((HourlyForecast) this.items.get(position)).time));
                    // The 20 dp padding on every side is added only for the light theme with
                    // iconset 1. The padding is never reset, so a reused row keeps any padding it
                    // already has.
                    if (WeatherUtils.getTheme().equalsIgnoreCase("light")) {
                        if (WeatherUtils.getThemeIconset() == 1) {


                            weatherImg.setPadding(WeatherFormatter.dpToPx(20), WeatherFormatter.dpToPx(20),
                                    WeatherFormatter.dpToPx(20), WeatherFormatter.dpToPx(20));
                        }
                    }

                    // This runs on each getView call, so the animation replays every time the row
                    // is bound, not only when it is first inflated.
                    if(WeatherUtils.isAllowAnimation()  && !this.noAnimation) {

                        weatherImg.startAnimation(
                                AnimationUtils.loadAnimation(activity, R.anim.scale));
                    }

                    // The day or night marker is removed from the condition code, and the rest is
                    // looked up as a string resource name.
                    String toDisplay = WeatherFormatter.getStringResourceByName(
                            WeatherIcons.stripDayNight(
                                    ((HourlyForecast) this.items.get(position)).condition));
                    conditionTxt.setText(toDisplay);
                    String humidity = WeatherFormatter.getStringResource(R.string.humidity) + ": ";
                    String formatHumidity = WeatherFormatter.formatPercentRange(
                            ((HourlyForecast) this.items.get(position)).humidity);
                    humidityTxt.setText(humidity + formatHumidity);
                    String wind = WeatherFormatter.getStringResource(R.string.wind) + ": ";
                    // A null wind leaves only the label.
                    String formatWind = ((HourlyForecast) this.items.get(position)).wind != null ?
                            WeatherFormatter.formatWind(((HourlyForecast) this.items.get(position)).wind) : "";
                    windsTxt.setText(wind + formatWind);
                    String precipitation = WeatherFormatter.formatPrecipitationHourly(((HourlyForecast) this.items.get(position)));
                    precippTxt.setText(precipitation);
                    // A null value throws at trim below. The inner catch then returns the row,
                    // with pressure and UV showing their earlier text.
                    String data = ((HourlyForecast) this.items.get(position)).pressure;

                    // Pressure and UV index are stored together as "pressure|uvi"
                    if (!data.trim().equals("")) {
                        // E.g. "1013|5" gives pressure "1013" and UV "5". split drops trailing
                        // empties, so "1013|" has one part and both labels are left empty.
                        String[] dataArray = data.split("\\|");
                        // Both labels are cleared first, so a value with one part shows nothing
                        // rather than text from a reused row. A blank value skips the whole block
                        // and leaves the earlier text.
                        pressureTxt.setText("");
                        uviTxt.setText("");
                        if (dataArray.length > 1) {
                            String pressure = dataArray[0];
                            String pressureLabel = WeatherFormatter.getStringResource(R.string.pressure) + ": "
                            ;

                            String formatPressure = WeatherFormatter.formatPressure(pressure);
                            pressureTxt.setText(pressureLabel + formatPressure);
                            String uvIndex = dataArray[1];

                            // A blank UV part leaves the UV text empty.
                            if (!uvIndex.trim().equals("")) {
                                String uvLabel = WeatherFormatter.getStringResource(R.string.uvi) + ": ";
                                String uvText = WeatherFormatter.formatPlainText(uvIndex);
                                uviTxt.setText(uvLabel + uvText);
                            }

                        }
                    }


                    // This check is case-sensitive, unlike the padding check above. Only exactly
                    // "light" selects Archivo-Medium; any other value, including "Light", gets
                    // Roboto-Light.
                    if (!WeatherUtils.getTheme().equals("light")) {
                        timeTxt.setTypeface(FontHelper.getTypeface("Roboto-Light.ttf", false));
                        dateTxt.setTypeface(FontHelper.getTypeface("Roboto-Light.ttf", false));
                        temperatureTxt.setTypeface(FontHelper.getTypeface("Roboto-Light.ttf", false));
                        conditionTxt.setTypeface(FontHelper.getTypeface("Roboto-Light.ttf", false));
                        precippTxt.setTypeface(FontHelper.getTypeface("Roboto-Light.ttf", false));
                        humidityTxt.setTypeface(FontHelper.getTypeface("Roboto-Light.ttf", false));
                        windsTxt.setTypeface(FontHelper.getTypeface("Roboto-Light.ttf", false));
                        pressureTxt.setTypeface(FontHelper.getTypeface("Roboto-Light.ttf", false));
                        uviTxt.setTypeface(FontHelper.getTypeface("Roboto-Light.ttf", false));

                    } else {

                        timeTxt.setTypeface(FontHelper.getTypeface("Archivo-Medium.ttf", false));
                        dateTxt.setTypeface(FontHelper.getTypeface("Archivo-Medium.ttf", false));
                        temperatureTxt.setTypeface(FontHelper.getTypeface("Archivo-Medium.ttf", false));
                        conditionTxt.setTypeface(FontHelper.getTypeface("Archivo-Medium.ttf", false));
                        precippTxt.setTypeface(FontHelper.getTypeface("Archivo-Medium.ttf", false));
                        humidityTxt.setTypeface(FontHelper.getTypeface("Archivo-Medium.ttf", false));
                        windsTxt.setTypeface(FontHelper.getTypeface("Archivo-Medium.ttf", false));
                        pressureTxt.setTypeface(FontHelper.getTypeface("Archivo-Medium.ttf", false));
                        uviTxt.setTypeface(FontHelper.getTypeface("Archivo-Medium.ttf", false));

                    }
                } catch (Exception e) {
                    // Catches failures in any setter or formatter above. Views set before the
                    // failure keep their new values.
                    Log.e("Exception", "", e);
                    return view;

                }
            }
        } catch (Exception e) {
            // Catches failures before the fields are filled, such as a position outside the list
            // or an entry that is not a HourlyForecast.
            Log.e("Exception", "", e);
        }
        return view;
    }
}
