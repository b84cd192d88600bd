/*
 * Builds list rows whose single label always shows the localized "detect my location" text,
 * whatever string sits at the position. The label is set only when a row is first inflated, so a
 * recycled view is returned unchanged.
 */
package app.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drabeto.weatheradfree.R;

import weather.util.WeatherFormatter;

public final class LocationHintAdapter extends ArrayAdapter {

    public final Activity activity;
    public final int layoutResId;

    public LocationHintAdapter(Activity activity, String[] strings, int resId) {
        super(activity, resId, strings);
        this.activity = activity;
        this.layoutResId = resId;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        if (mView == null) {
            LayoutInflater mInflater = this.activity.getLayoutInflater();
            // With a null root the attach flag has no effect. The string array passed in is kept
            // by the base adapter but never read here.
            View listItem = mInflater.inflate(this.layoutResId, null, true);
            mView = listItem;
            TextView city_label = listItem.findViewById(R.id.city_label);
            city_label.setText(WeatherFormatter.getString(R.string.strDetectMyLocation));
        }
        return mView;
    }
}
