/*
 * Binds each row of an hourly forecast list to one HourForecast. A row shows hour and date parsed
 * from its local datetime, and a temperature in the unit chosen in AppSharedPreferences. It also
 * shows an icon from WeatherIconMapper plus localized condition, humidity, wind and precipitation
 * text. Rows whose datetime is empty are not filled, and any exception while binding is caught so
 * the view is still returned.
 */
package com.drabeto.weatheradfree.controller;

import android.app.Activity;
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
import com.drabeto.weatheradfree.model.HourForecast;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class HourForecastAdapter extends ArrayAdapter<HourForecast> {
	private Activity _context;
	private int _resource;
	private List<HourForecast> _forecast;

	private AppSharedPreferences pref;
	private WeatherIconMapper wim;
	/**
	 * The sunrise and sunset strings, the point and each row's datetime are passed unchanged to
	 * getIconID to choose the icon.
	 */
	private String _sunrise, _sunset;
	private AWGeoPoint _point;
	/**
	 * When true, the icon scale animation is skipped even if the preference allows animation.
	 */
	private boolean _broadcast;

	public HourForecastAdapter(Activity context, int resource, List<HourForecast> objects,
			AWGeoPoint point, String sunrise, String sunset, boolean broadcast) {
		super(context, resource, objects);
		if (pref == null) {
			// The preferences singleton is read on every getView call, so unit, theme and
			// animation changes show on the next redraw.
			pref = AppSharedPreferences.getInstance();
		}
		if (wim == null) {
			wim = new WeatherIconMapper();
		}
		_sunrise = sunrise;
		_sunset = sunset;
		_point = point;
		_context = context;
		_resource = resource;
		_forecast = objects;
		_broadcast = broadcast;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// 复用 convertView，避免重复 inflate
		if (rowView == null) {
			LayoutInflater inflater = _context.getLayoutInflater();
			// The layout is inflated with a null parent, and in that case the attachToRoot
			// argument has no effect.
			rowView = inflater.inflate(_resource, null, true);
		}
		try {
			// The list size check keeps get(position) from running on an empty list. A row with an
			// empty datetime keeps whatever the reused view already showed.
			if (_forecast.size() > 0 && !_forecast.get(position).getLocDatetime().equals("")) {

				TextView txt_hour = (TextView) rowView.findViewById(R.id.txt_hour);
				TextView txt_date = (TextView) rowView.findViewById(R.id.txt_date);
				ImageView img_icon_hour = (ImageView) rowView.findViewById(R.id.img_icon_hour);
				TextView txt_temp_hour = (TextView) rowView.findViewById(R.id.txt_temp_hour);
				TextView txt_cond_hour = (TextView) rowView.findViewById(R.id.txt_cond_hour);
				TextView txt_precip_hour = (TextView) rowView.findViewById(R.id.txt_precip_hour);
				TextView txt_humi_hour = (TextView) rowView.findViewById(R.id.txt_humi_hour);
				TextView txt_wind_hour = (TextView) rowView.findViewById(R.id.txt_wind_hour);

				// The datetime is split on "T". The part before it is parsed as yyyy-MM-dd and
				// formatted with "E, MMM dd " (weekday, month, day), using the default time zone
				// and the removeHourZero preference.
				String hour = DateServices.getTimeFromString(_forecast.get(position).getLocDatetime(), "T");
				txt_hour.setText(hour);
				Date ws_date = DateServices.getDateFromString(_forecast.get(position).getLocDatetime()
						.split("T")[0], "yyyy-MM-dd");
				String date = DateServices.GetDateByFormat(ws_date, "E, MMM dd ",
						TimeZone.getDefault(), pref.removeHourZero());
				txt_date.setText(date);
				// A temperature format of 1 shows Celsius. Any other value shows Fahrenheit, each
				// followed by a degree sign.
				if (pref.getTempFmt() == 1) {
					txt_temp_hour.setText(String.valueOf(_forecast.get(position).getTempC()) + '\u00B0' + "C");
				} else {
					txt_temp_hour.setText(String.valueOf(_forecast.get(position).getTempF()) + '\u00B0' + "F");
				}

				int iconCode = wim.getIconID(_forecast.get(position).getCondition(), _point,
						WeatherIconMapper.WeatherType.HOUR_FORECAST, pref.getWeatherProvider(),_sunrise, _sunset, _forecast.get(position).getLocDatetime(), false);
				img_icon_hour.setImageResource(iconCode);
				// The animation restarts each time a row is bound, including when the list scrolls
				// back to it.
				if (pref.allowAnimation() && !_broadcast) {
					img_icon_hour.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scale));
				}

				// The provider's condition code is first mapped by serviceToRealCondition. The
				// result is then looked up by name through StringHandler to get the displayed
				// text.
				String realCond = WeatherIconMapper.serviceToRealCondition(_forecast.get(position).getCondition());
				StringHandler sthlr = new StringHandler();
				txt_cond_hour.setText(sthlr.getStringByName(realCond));

				String humi = _forecast.get(position).getHumi();
				String humiName = _context.getString(R.string.humidity) + ": ";
				txt_humi_hour.setText(humiName + humi);

				WindDisplay wd = new WindDisplay();
				String localWind = "";
				String _windName = _context.getString(R.string.wind) + ": ";
				// With no wind data, the row shows the "Wind: " label with an empty value.
				if (_forecast.get(position).getWind() != null) {
					localWind = wd.getWindDisplay(_forecast.get(position).getWind());
				}
				txt_wind_hour.setText(_windName + localWind);

				String prec = _forecast.get(position).getPrecip();
				// A non-blank value is wrapped as a percentage, so "30" becomes "(30%)". A blank
				// value clears the text, because a reused row may still hold another hour's value.
				if (!prec.trim().equals("")) {
					txt_precip_hour.setText("(" + prec + "%)");
				} else {
					txt_precip_hour.setText("");
				}

				// Every theme other than "light" switches all seven text views to Roboto-Light.
				if (!pref.getAppTheme().equals("light")) {
					AppUtil.setFontForTextView(txt_hour, Typefaces.get("Roboto-Light.ttf"));
					AppUtil.setFontForTextView(txt_date, Typefaces.get("Roboto-Light.ttf"));
					AppUtil.setFontForTextView(txt_temp_hour, Typefaces.get("Roboto-Light.ttf"));
					AppUtil.setFontForTextView(txt_cond_hour, Typefaces.get("Roboto-Light.ttf"));
					AppUtil.setFontForTextView(txt_precip_hour, Typefaces.get("Roboto-Light.ttf"));
					AppUtil.setFontForTextView(txt_humi_hour, Typefaces.get("Roboto-Light.ttf"));
					AppUtil.setFontForTextView(txt_wind_hour, Typefaces.get("Roboto-Light.ttf"));
				}

			}
		} catch (Exception ex) {
		}
		return rowView; // 回傳(inflate)好的列Layout
	}

}
