package com.drabeto.weatheradfree.view;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

/**
 * An on/off entry of the widget settings (sub_preferences) that AppWidgetPreferences and
 * PreferenceChangeListener enable, disable or uncheck by the state of the others.
 */
@SuppressWarnings("deprecation")
public class AWCheckBoxPreference extends CheckBoxPreference {

    /**
     * Two-argument constructor, so the entry can be inflated from the preference XML with its
     * attributes.
     */
    public AWCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
