package com.drabeto.weatheradfree.view;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.drabeto.weatheradfree.R;

import app.core.WeatherUtils;

/**
 * The widget background colour entry (style 5 only). It shows the stored colour in a swatch;
 * after a change the screen removes and adds it again, so the swatch is bound anew.
 */
@SuppressWarnings("deprecation")
public class AWBackgroundWidgetPreference extends Preference {

    public AWBackgroundWidgetPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The swatch comes from this widget layout, shown beside the title.
        setWidgetLayoutResource(R.layout.pref_color_swatch);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        View swatch = view.findViewById(R.id.color_swatch);
        // This is skipped when the bound view has no color_swatch. The colour is read at every
        // bind, not cached.
        if (swatch != null) {
            swatch.setBackgroundColor(WeatherUtils.getWidgetBgColor());
        }
    }
}
