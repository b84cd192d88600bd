/*
 * ArrayAdapter that renders one row per DayForecast, reusing a recycled row when one is given and
 * filling the day name, short date, high/low temperature, condition text and icon, humidity and
 * wind. The shared preferences choose Celsius or Fahrenheit, leading-zero removal in the date, the
 * icon provider, whether the icon animates and, by theme, the font. DateServices converts the
 * forecast's "yyyy-MM-dd" date into the short display form. Any exception while filling a row is
 * swallowed, and the row is returned as far as it was filled.
 */
package com.drabeto.weatheradfree.controller;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.Typefaces;
import com.drabeto.weatheradfree.model.AWGeoPoint;
import com.drabeto.weatheradfree.model.DayForecast;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DayForecastAdapter extends ArrayAdapter<DayForecast> {

    private Activity _context;
    private int _resource;
    private List<DayForecast> _forecast;
    private AWGeoPoint _point;
    private WeatherIconMapper wim;
    private boolean _broadcast;
    private AppSharedPreferences pref;
    private Handler handler;

    /**
     * _forecast is the same list object handed to super, so getView reads whatever the adapter
     * currently holds.
     */
    public DayForecastAdapter(Activity context, int resource,
                              List<DayForecast> objects, AWGeoPoint point, boolean broadcast) {
        super(context, resource, objects);

        if (pref == null)
            pref = AppSharedPreferences.getInstance();
        if (wim == null)
            wim = new WeatherIconMapper();
        if (handler == null)
            handler = new Handler();

        _point = point;
        _context = context;
        _resource = resource;
        _forecast = objects;
        _broadcast = broadcast;
    }

    @Override
    public View getView(final int position,View convertView, ViewGroup parent) {
        View rowView = convertView;

        // Only inflates when there is no recycled view; a recycled row keeps its old contents
        // until the fields below overwrite them.
        if (rowView == null) {
            LayoutInflater inflater = _context.getLayoutInflater();
            rowView = inflater.inflate(_resource, null, true);
        }

        try {
            if (_forecast.size() > 0) {
                // Rows whose forecast has an empty week day are left as they are, including any
                // content from a recycled view.
                if (!_forecast.get(position).getWeekDay().equals("")) {
                    TextView txt_day = (TextView) rowView.findViewById(R.id.txt_day);
                    TextView txt_date = (TextView) rowView.findViewById(R.id.txt_date);
                    ImageView img_icon_day = (ImageView) rowView.findViewById(R.id.img_icon_day);
                    TextView txt_temp_day = (TextView) rowView.findViewById(R.id.txt_temp_day);
                    TextView txt_cond_day = (TextView) rowView.findViewById(R.id.txt_cond_day);
                    TextView txt_humi_day = (TextView) rowView.findViewById(R.id.txt_humi_day);
                    TextView txt_wind_day = (TextView) rowView.findViewById(R.id.txt_wind_day);

                    StringHandler sthlr = new StringHandler();

                    // The week day is lowercased to serve as a string resource name for
                    // StringHandler, and the result is shown in upper case.
                    txt_day.setText(sthlr.getStringByName(_forecast.get(position).getWeekDay().toLowerCase()).toUpperCase());

                    // Parses the "yyyy-MM-dd" date, which falls back to the current date on
                    // failure, and shows it as "MMM dd " in the device zone; with removeHourZero
                    // the day of month loses its leading zero.
                    Date ws_date = DateServices.getDateFromString(_forecast.get(position).getDate(), DateServices.WS_DATE_FORMAT);
                    String date = DateServices.GetDateByFormat(ws_date, DateServices.SHORT_DATE_FORMAT, TimeZone.getDefault(), pref.removeHourZero());
                    txt_date.setText(date);

                    // A temperature format of 1 selects Celsius; every other value shows
                    // Fahrenheit as "high/low°F".
                    if (pref.getTempFmt() == 1)
                        txt_temp_day.setText(_forecast.get(position)
                                .getHighTempC()
                                + "/"
                                + _forecast.get(position).getLowTempC()
                                + '\u00b0' + "C");
                    else
                        txt_temp_day.setText(_forecast.get(position)
                                .getHighTempF()
                                + "/"
                                + _forecast.get(position).getLowTempF()
                                + '\u00b0' + "F");

                    // The text uses the condition mapped by serviceToRealCondition, while the icon
                    // below is looked up from the raw service condition.
                    String realCond = WeatherIconMapper.serviceToRealCondition(_forecast.get(position).getCondition());

                    txt_cond_day.setText(sthlr.getStringByName(realCond));

                    int iconCode = wim.getIconID(_forecast.get(position).getCondition(), _point, WeatherIconMapper.WeatherType.DAY_FORECAST,
                            pref.getWeatherProvider(), "void", "void", "void", false);

                    img_icon_day.setImageResource(iconCode);

                    // The scale animation runs only when animation is enabled and the adapter is
                    // not in broadcast mode.
                    if (pref.allowAnimation() && !_broadcast){
                        img_icon_day.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scale));
                    }

                    String humi = _forecast.get(position).getHumidityDay();
                    String humiName = _context.getString(R.string.humidity) + ": ";
                    txt_humi_day.setText(humiName + humi);

                    WindDisplay wd = new WindDisplay();
                    String windName, localWind;
                    localWind = "";
                    windName = _context.getString(R.string.wind) + ": ";

                    // When the day has no wind text, the row shows only the "Wind: " label.
                    if (_forecast.get(position).getWindtextDay() != null) {
                        localWind = wd.getWindDisplay(_forecast.get(position).getWindtextDay());
                    }

                    txt_wind_day.setText(windName + localWind);
                    // Every theme except "light" switches all six text fields to Roboto Light.
                    if(!pref.getAppTheme().equals("light")){
                        AppUtil.setFontForTextView(txt_day, Typefaces.get("Roboto-Light.ttf"));
                        AppUtil.setFontForTextView(txt_date, Typefaces.get("Roboto-Light.ttf"));
                        AppUtil.setFontForTextView(txt_temp_day, Typefaces.get("Roboto-Light.ttf"));
                        AppUtil.setFontForTextView(txt_cond_day, Typefaces.get("Roboto-Light.ttf"));
                        AppUtil.setFontForTextView(txt_humi_day, Typefaces.get("Roboto-Light.ttf"));
                        AppUtil.setFontForTextView(txt_wind_day, Typefaces.get("Roboto-Light.ttf"));
                    }
                }
            }
        }
        catch (Exception e) {
        }
        return rowView;
    }

}
