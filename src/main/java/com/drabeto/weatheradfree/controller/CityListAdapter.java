/*
 * Builds the rows of the saved-city list, each with the city name, address, a time-zone ID and the
 * city's current local time. The time-zone data comes from the current condition:
 * getHourPrecipitation is read as an offset and getUviDescription as a DST value, and both are
 * passed to TimezoneHelper. In auto-location mode, row 0 is marked as the device's own location.
 */
package com.drabeto.weatheradfree.controller;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.Typefaces;
import com.drabeto.weatheradfree.model.Location;

import java.util.List;
import java.util.TimeZone;

public class CityListAdapter extends ArrayAdapter<Location> {

    private Activity _context;
    private List<Location> _locations;
    private int _resource;
    private AppSharedPreferences pref;

    public CityListAdapter(Activity context, int resourceId, List<Location> objects) {
        super(context, resourceId, objects);
        if (pref == null) {
            pref = AppSharedPreferences.getInstance();
        }

        this._context = context;
        this._resource = resourceId;
        this._locations = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; a new one is inflated against the parent without being
        // attached to it.
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = _context.getLayoutInflater();
            rowView = inflater.inflate(this._resource, parent, false);
        }
        // With an empty list, the row is returned without data.
        if (_locations.size() > 0) {
            LinearLayout topView = (LinearLayout) rowView.findViewById(R.id.TopView);
            TextView city_label = (TextView) rowView.findViewById(R.id.city_label);
            TextView city_offset = (TextView) rowView.findViewById(R.id.city_offset);
            TextView local_time = (TextView) rowView.findViewById(R.id.localTime);
            TextView city_address = (TextView) rowView.findViewById(R.id.city_address);
            ImageView my_loc_img = (ImageView) rowView.findViewById(R.id.my_loc_img);
            String ID = "";
            try {
                // When CheckIsDst accepts the DST value, it is added to the offset, so offset "2"
                // with DST "1" becomes "3.0" before the ID lookup. A non-numeric value throws
                // NumberFormatException and leaves the offset label empty.
                String _dst = _locations.get(position).getWeatherSet().getCurrentCondition().getUviDescription();
                boolean isDst = TimezoneHelper.CheckIsDst(_dst);
                String _strOff = _locations.get(position).getWeatherSet().getCurrentCondition().getHourPrecipitation();
                if (isDst) {
                    _strOff = String.valueOf(Float.parseFloat(_strOff) + Float.parseFloat(_dst));
                }
                ID = TimezoneHelper.GetTimezoneIDFromSavedTZ(_strOff);
            } catch (NumberFormatException e1) {
            }
            city_label.setText(_locations.get(position).getLocationName());
            city_address.setText(_locations.get(position).getWeatherDetailedAddress());
            city_offset.setText(ID);

            // Row 0 in auto-location mode shows the location marker on a transparent background;
            // other rows get the grab-lines drawable for the light or dark theme.
            if (pref.AutoLocation() && position == 0) {
                my_loc_img.setVisibility(View.VISIBLE);
                topView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                my_loc_img.setVisibility(View.INVISIBLE);

                if (pref.getAppTheme().equals("light")) {
                    topView.setBackgroundResource(R.drawable.grablines);
                } else {
                    topView.setBackgroundResource(R.drawable.grablines_dark);
                }
            }

            Typefaces.setTextViewFont(local_time, Typefaces.get("Digital_Font.ttf"));

            TimeZone.getDefault();
            String offset = _locations.get(position).getWeatherSet().getCurrentCondition().getHourPrecipitation();
            String dst = _locations.get(position).getWeatherSet().getCurrentCondition().getUviDescription();
            // The clock passes the raw offset and DST strings to GetTimezoneFromSavedTZ, which
            // does the conversion, and hands the removeHourZero preference through to
            // GetDefaultTime.
            TimeZone tz = TimezoneHelper.GetTimezoneFromSavedTZ(offset, dst);

            String l_Time = DateServices.GetDefaultTime(pref.removeHourZero(), tz);

            local_time.setText(l_Time);

            // Only non-light themes switch the three labels to Roboto-Light.
            if (!pref.getAppTheme().equals("light")) {
                AppUtil.setFontForTextView(city_label, Typefaces.get("Roboto-Light.ttf"));
                AppUtil.setFontForTextView(city_offset, Typefaces.get("Roboto-Light.ttf"));
                AppUtil.setFontForTextView(city_address, Typefaces.get("Roboto-Light.ttf"));
            }

            AppUtil.setFontForTextView(local_time, Typefaces.get("Digital_Font.ttf"));
        }

        return rowView;
    }
}
