package com.drabeto.weatheradfree.view;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A clickable entry of the widget settings (sub_preferences): its click listener opens a picker
 * and AppWidgetPreferences sets its summary.
 */
@SuppressWarnings("deprecation")
public class AWPreferenceScreen extends Preference {

    /**
     * A plain Preference, so a click only runs its click listener and opens no nested screen.
     */
    public AWPreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
