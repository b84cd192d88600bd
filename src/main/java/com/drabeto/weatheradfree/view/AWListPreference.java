package com.drabeto.weatheradfree.view;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list entry of the app settings that can also be opened from code (the weather provider, after
 * a location was added with open_provider set).
 */
@SuppressWarnings("deprecation")
public class AWListPreference extends ListPreference {

    public AWListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the choice dialog as a tap on the entry does.
     */
    public void open() {
        // A null state bundle opens the dialog fresh, with no saved dialog state restored.
        showDialog(null);
    }
}
