/*
 * Keeps two radio buttons mutually exclusive and saves the chosen icon set when the first button
 * is checked. The mode maps to an icon-set index: modes 0 and 2 save 0, while mode 1 and any other
 * mode save 1. The listener reads the state of firstRadio, not buttonView or isChecked, so events
 * where firstRadio is unchecked change nothing.
 */
package app.task;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import app.core.WeatherUtils;

import com.drabeto.weatheradfree.view.IconSetSelectorPref;

public final class IconSetRadioListener implements CompoundButton.OnCheckedChangeListener
{
    public final RadioButton firstRadio;
    public final RadioButton secondRadio;
    /**
     * Selects which icon-set index is saved; see the switch in onCheckedChanged.
     */
    public final int mode;

    public IconSetRadioListener(RadioButton firstRadio, RadioButton secondRadio, int mode)
    {
        this.mode = mode;
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        switch (mode)
        {
            case 0:
                int def = IconSetSelectorPref.DEFAULT_VALUE;
                // Example: with mode 1, checking firstRadio clears secondRadio and saves icon set
                // 1 through the shared WeatherUtils instance.
                if (firstRadio.isChecked())
                {
                    secondRadio.setChecked(false);
                    WeatherUtils prefs = WeatherUtils.getInstance();
                    prefs.setThemeIconset(0);
                }
                break;
            case 1:
                def = IconSetSelectorPref.DEFAULT_VALUE;
                if (firstRadio.isChecked())
                {
                    secondRadio.setChecked(false);
                    WeatherUtils prefs = WeatherUtils.getInstance();
                    prefs.setThemeIconset(1);
                }
                break;
            case 2:
                def = IconSetSelectorPref.DEFAULT_VALUE;
                if (firstRadio.isChecked())
                {
                    secondRadio.setChecked(false);
                    WeatherUtils prefs = WeatherUtils.getInstance();
                    prefs.setThemeIconset(0);
                }
                break;
            default:
                def = IconSetSelectorPref.DEFAULT_VALUE;
                if (firstRadio.isChecked())
                {
                    secondRadio.setChecked(false);
                    WeatherUtils prefs = WeatherUtils.getInstance();
                    prefs.setThemeIconset(1);
                }
                break;
        }
    }
}
