/*
 * Handles clicks for several screens. The mode chosen at construction decides both the action and
 * the class the target is cast to. Mode 0 dismisses a dialog, and modes 1 and 2 finish a
 * preferences activity. Mode 3 opens the city search dialog while fewer than 10 locations are
 * stored. Mode 4 checks the TimezoneDialog input, then saves it into the location's settings. A
 * target of the wrong class for its mode throws ClassCastException, and any other mode does
 * nothing.
 */
package app.core;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.view.AppPreferences;
import com.drabeto.weatheradfree.view.AppWidgetPreferences;
import com.drabeto.weatheradfree.view.CityListActivity;

import app.util.DateUtils;
import app.model.WeatherData;
import app.task.CityCancelListener;
import app.task.LocationSearchDialog;
import app.task.PrefsDismissListener;
import app.task.TimezoneDialog;
import weather.util.WeatherFormatter;

public final class ViewClickHandler implements View.OnClickListener {
    public final int mode;
    public final View.OnCreateContextMenuListener target;

    public ViewClickHandler(View.OnCreateContextMenuListener dialog, int member) {
        this.mode = member;
        this.target = dialog;

    }

    @Override
    public final void onClick(View it) {
        View.OnCreateContextMenuListener target = this.target;

        switch (this.mode) {
            case 0:
                ((Dialog) target).dismiss();
                break;
            case 1:
                ((AppPreferences) target).finish();
                break;
            case 2:
                ((AppWidgetPreferences) target).finish();
                break;
            case 3: {
                CityListActivity activity = (CityListActivity) target;
                // At 10 or more stored locations only a toast is shown.
                if (WeatherUtils.getLocationCount() < 10) {
                    if (activity.searchDialog == null) {
                        // Created once per activity and reused. The cancel and dismiss listeners
                        // are set again on every click.
                        activity.searchDialog = new LocationSearchDialog(activity, false);
                    }
                    activity.searchDialog.setCanceledOnTouchOutside(false);
                    activity.searchDialog.setOnCancelListener(new CityCancelListener(activity, 1));
                    activity.searchDialog.setOnDismissListener(new PrefsDismissListener(activity, 2));
                    if (!activity.isFinishing()) {
                        activity.searchDialog.show();
                    }
                } else {
                    Toast.makeText(activity, WeatherFormatter.getStringResource(R.string.maximumLocationMsg), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 4: {
                TimezoneDialog dialog = (TimezoneDialog) target;
                // An empty offset only moves focus back to the offset field.
                if (!dialog.offsetInput.getText().toString().equals("")) {
                    float offset;
                    float dstValue;
                    try {
                        // A NumberFormatException from either field moves focus to the offset
                        // field, even when the DST field caused it.
                        offset = DateUtils.parseFloat(dialog.offsetInput.getText().toString());
                        dstValue = DateUtils.parseFloat(dialog.dstInput.getText().toString());
                    } catch (NumberFormatException e) {
                        dialog.offsetInput.requestFocus();
                        return;
                    }
                    String offsetText;
                    // With DST checked, the DST value is subtracted: offset 3 and DST 1 store
                    // "2.0". Unchecked, the offset text is kept as typed.
                    if (dialog.dstCheck.isChecked()) {
                        offsetText = String.valueOf(offset - dstValue);
                    } else {
                        offsetText = dialog.offsetInput.getText().toString();
                    }
                    boolean auto = dialog.autoRadio.isChecked();
                    // A "+" is added unless a sign is present, so "2.0" becomes "+2.0" and "-5"
                    // stays. The prefix then marks auto or manual, as in "A|+2.0".
                    String signedOffset = !offsetText.startsWith("+") && !offsetText.startsWith("-") ? "+".concat(offsetText) : offsetText;
                    String timeOffset = (auto ? new StringBuilder("A|") : new StringBuilder("M|")).append(signedOffset).toString();
                    WeatherData weatherData = dialog.location;
                    // The in-memory location changes here, before the DST field is checked, even
                    // on paths below that return without saving.
                    weatherData.forecast.settings.hourPrecipitation = timeOffset;
                    if (!dialog.dstInput.getText().toString().equals("")) {
                        float dstParsed;
                        try {
                            dstParsed = DateUtils.parseFloat(dialog.dstInput.getText().toString());
                        } catch (NumberFormatException e) {
                            if (dialog.dstInput.getVisibility() == View.VISIBLE) {
                                dialog.dstInput.requestFocus();
                            }
                            return;
                        }
                        // String.valueOf(float) normalises the text, so "1" becomes "1.0", stored
                        // as "Y|+1.0" or "N|+1.0".
                        String dstText = String.valueOf(dstParsed);
                        boolean dst = dialog.dstCheck.isChecked();
                        String signedDst = !dstText.startsWith("+") && !dstText.startsWith("-") ? "+".concat(dstText) : dstText;
                        String dstSetting = (dst ? new StringBuilder("Y|") : new StringBuilder("N|")).append(signedDst).toString();
                        weatherData.forecast.settings.uviDescription = dstSetting;
                        WeatherUtils.getInstance();
                        // The current location count is written to "location_count" before the
                        // location is saved.
                        int locationCount = LocationStore.getLocationCount();
                        WeatherUtils.storeIntPref(locationCount, "location_count");
                        LocationStore.updateLocation(weatherData);
                        if (dialog.autoRadio.isChecked()) {
                            // The flag is set only for automatic mode, and the dialog closes only
                            // on this path.
                            WeatherUtils.storeBoolPref("timezone_changed", true);
                        }
                        dialog.dismiss();
                        return;
                    }
                    // With an empty DST field nothing is saved and the dialog stays open; focus
                    // moves there only if the field is visible.
                    if (dialog.dstInput.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    dialog.dstInput.requestFocus();
                    return;
                }
                dialog.offsetInput.requestFocus();
                return;
            }
        }
    }
}
