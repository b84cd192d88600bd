package com.drabeto.weatheradfree.view;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.drabeto.weatheradfree.R;

import app.core.WeatherUtils;
import app.task.IconSetRadioListener;

/**
 * The weather icon set entry of the app settings: two radio buttons, each beside a sample icon of
 * its set. IconSetRadioListener keeps them exclusive and stores theme_iconset.
 */
@SuppressWarnings("deprecation")
public class IconSetSelectorPref extends Preference {
    /**
     * The set used until one is picked, as in WeatherUtils.getThemeIconset.
     */
    public static final int DEFAULT_VALUE = 1;

    /**
     * The widget layout supplies the two radios and the sample icon that onBindView looks up by
     * id.
     */
    public IconSetSelectorPref(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.icon_set_selector);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        RadioButton firstRadio = (RadioButton) view.findViewById(R.id.radio_iconset_0);
        RadioButton secondRadio = (RadioButton) view.findViewById(R.id.radio_iconset_1);
        ImageView secondIcon = (ImageView) view.findViewById(R.id.img_iconset_1);
        // The themed set has its own icons for the light theme (ic_m_l_*) and the dark one (ic_m_*).
        boolean light = WeatherUtils.getTheme().equals("light");
        secondIcon.setImageResource(light ? R.drawable.ic_m_l_32 : R.drawable.ic_m_32);
        // Listeners are removed before setChecked so that restoring the stored state does not fire
        // IconSetRadioListener. Otherwise binding would write theme_iconset back.
        firstRadio.setOnCheckedChangeListener(null);
        secondRadio.setOnCheckedChangeListener(null);
        // Any stored value other than 0 checks the second radio, so exactly one radio is checked
        // after binding.
        firstRadio.setChecked(WeatherUtils.getThemeIconset() == 0);
        secondRadio.setChecked(WeatherUtils.getThemeIconset() != 0);
        // Modes 0 and 2 store set 0, modes 1 and 3 set 1.
        firstRadio.setOnCheckedChangeListener(new IconSetRadioListener(firstRadio, secondRadio, light ? 0 : 2));
        secondRadio.setOnCheckedChangeListener(new IconSetRadioListener(secondRadio, firstRadio, light ? 1 : 3));
    }
}
