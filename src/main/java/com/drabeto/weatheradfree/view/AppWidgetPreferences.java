/*
 * Builds the widget settings screen: it inflates a preference hierarchy, binds each preference
 * object by key, copies the stored colours into comma-separated strings, and attaches click
 * listeners that all take this activity as host. refreshSummaries rewrites the summaries of the
 * app-picker, style, font and size entries from WeatherUtils and the list values, and shows or
 * hides the background and three-hour entries. onCreate ends with refreshSummaries, and
 * onActivityResult runs it again for request 1001. A shared-preference change listener is added in
 * onCreate and onRestart and removed in onStop. A granted calendar permission opens
 * CalListActivity through the handler.
 */
package com.drabeto.weatheradfree.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabeto.weatheradfree.R;

import app.core.AppUtils;
import app.core.LocaleContextWrapper;
import app.core.ViewClickHandler;
import app.core.WeatherUtils;

import app.task.PreferenceClickListener;
import app.task.PreferenceChangeListener;
import app.task.StartActivityRunnable;
import app.task.PreferenceHost;
import app.task.DismissCancelListener;
import app.task.PreferencesHolder;

import java.util.Locale;

import weather.util.WeatherFormatter;

@SuppressWarnings("deprecation")
public class AppWidgetPreferences extends PreferenceActivity implements PreferenceHost, PreferencesHolder {
    /**
     * Flag value passed to StartActivityRunnable when the calendar list is opened after a
     * permission grant.
     */
    public static final int DEFAULT_FLAG = 0;
    /**
     * Created along with the activity on the main thread, so it is bound to the main looper and
     * posted runnables run after the permission callback returns.
     */
    public final Handler handler = new Handler();
    /**
     * Alpha, red, green and blue as decimal 0 to 255 values joined by commas; onCreate overwrites
     * it from the stored background colour, e.g. opaque white gives 255,255,255,255.
     */
    public String backgroundArgb = "255,255,255,255";
    /**
     * Red, green and blue of the stored text colour in the same comma form, without alpha;
     * onCreate replaces it.
     */
    public String textColorRgb = "255,255,255";
    /**
     * Same three-channel form for the stored text shadow colour, also replaced in onCreate.
     */
    public String textShadowRgb = "50,50,50";

    /**
     * Created once in onCreate, not cancelled by touches outside it, and dismissed in onStop if
     * still showing.
     */
    public ProgressDialog progressDialog;
    public SharedPreferences sharedPreferences;
    /**
     * Each preference field below is looked up once by key in onCreate, and that lookup is skipped
     * when the field is already set.
     */
    public PreferenceScreen mainScreen;
    public AWBackgroundWidgetPreference backgroundColorPreference;
    public AWPreferenceScreen textColorPreference;
    public AWPreferenceScreen textShadowColorPreference;
    public AWPreferenceScreen widgetStylePreference;
    public AWPreferenceScreen calPackagePreference;
    public AWPreferenceScreen calListPreference;
    public AWPreferenceScreen clockPackagePreference;
    public ListPreference clockFontSizePreference;
    public ListPreference textSizePreference;
    public ListPreference fontPreference;
    public ListPreference newClockStyleFontPreference;
    public ListPreference clockStylePreference;

    /**
     * onCreate links the enabled states of these four: if showLocation is checked, showSecondary
     * is disabled and the other two are enabled; otherwise showSecondary is enabled and the other
     * two follow its checked state.
     */
    public AWCheckBoxPreference showLocationPreference;
    public AWCheckBoxPreference showDetailedAddressPreference;
    public AWCheckBoxPreference showSecondaryPreference;
    public AWCheckBoxPreference centerLocationPreference;

    /**
     * Stays on mainScreen only while hourlyForecastPreference is checked, because refreshSummaries
     * adds or removes it each time it runs.
     */
    public AWCheckBoxPreference threeHourIntervalPreference;
    public AWCheckBoxPreference hourlyForecastPreference;
    public AWCheckBoxPreference moonPhasePreference;

    /**
     * Kept in a field so that onStop can unregister the same instance and onRestart can register
     * it again.
     */
    public PreferenceChangeListener preferenceChangeListener;
    public TextView actionBarTitle;
    public TextView actionBarSubtitle;
    public ImageView upButton;

    /**
     * Source of the stored widget values; onCreate takes it from the WeatherUtils singleton when
     * it is unset.
     */
    public WeatherUtils settings;

    @SuppressWarnings("deprecation")
    public final void refreshSummaries() {
        try {
            if (sharedPreferences != null) {
                if (!settings.getStringPref("clock_app_name", "").equals("")) {
                    clockPackagePreference.setSummary(settings.getStringPref("clock_app_name", ""));
                } else if (!settings.getClockPackage().equals("")) {
                    PackageManager pm = getPackageManager();
                    ApplicationInfo ai = null;
                    // NameNotFoundException leaves ai null, so an uninstalled package gives an
                    // empty summary instead of an error.
                    try {
                        ai = pm.getApplicationInfo(settings.getClockPackage(), 0);
                    } catch (PackageManager.NameNotFoundException ignored) {

                    }
                    String appName = ai != null ? (String) pm.getApplicationLabel(ai) : "";
                    clockPackagePreference.setSummary(appName);
                }
                if (!settings.getStringPref("cal_app_name", "").equals("")) {
                    calPackagePreference.setSummary(settings.getStringPref("cal_app_name", ""));
                } else {
                    // Same lookup order as for the clock: package label only when no display name
                    // is saved, and no change when both are empty.
                    if (!settings.getCalPackage().equals("")) {
                        PackageManager pm = getPackageManager();
                        ApplicationInfo ai = null;
                        try {
                            ai = pm.getApplicationInfo(settings.getCalPackage(), 0);
                        } catch (PackageManager.NameNotFoundException ignored) {

                        }
                        String appName = ai != null ? (String) pm.getApplicationLabel(ai) : "";
                        calPackagePreference.setSummary(appName);
                    }
                }
                // Inner try: a failure here skips the rest of the style and list summaries, but
                // the background and three-hour steps below still run.
                try {
                    int widgetStyle = settings.getWidgetStyle();
                    String styleName = "";
                    try {
                        // The widget style is an index into the widgetStyles array, so style 2
                        // shows the third entry; an out-of-range index is caught and leaves
                        // styleName empty.
                        styleName = WeatherFormatter.getStringArray(R.array.widgetStyles)[widgetStyle];
                    } catch (Exception ignored) {
                    }
                    widgetStylePreference.setSummary(styleName);
                    // findEntryLabel receives a label array, a value array and the current value;
                    // text size uses the same labels as clock font size but a different value
                    // array.
                    clockFontSizePreference.setSummary(WeatherFormatter.findEntryLabel(R.array.fontSize,
                            R.array.fontSizeValues, clockFontSizePreference.getValue()));
                    textSizePreference.setSummary(WeatherFormatter.findEntryLabel(R.array.fontSize,
                            R.array.wgtfontSizeValues, textSizePreference.getValue()));
                    fontPreference.setSummary(WeatherFormatter.findEntryLabel(R.array.fontNames, R.array.fontValues,
                            fontPreference.getValue()));
                    newClockStyleFontPreference.setSummary(WeatherFormatter.findEntryLabel(R.array.fontNamesNewStyle, R.array.fontValuesNewStyle,
                            newClockStyleFontPreference.getValue()));
                    clockStylePreference.setSummary(WeatherFormatter.findEntryLabel(R.array.clockStyle, R.array.clockStyleValues,
                            clockStylePreference.getValue()));
                } catch (Exception ignored) {
                }

                // Called after the style summary so that the background colour entry appears only
                // for the style that uses it.
                updateBackgroundPreference();

                if (hourlyForecastPreference.isChecked()) {
                    mainScreen.addPreference(threeHourIntervalPreference);
                } else {
                    mainScreen.removePreference(threeHourIntervalPreference);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        Locale locale = AppUtils.localeFromString(WeatherUtils.getInstance().getAppLang());
        if (locale == null) locale = Locale.getDefault();
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, locale));
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (settings == null) settings = WeatherUtils.getInstance();
        setTitle(WeatherFormatter.getString(R.string.title_widget_settings_cat));
        // The action bar views come from this layout and must exist in it, since the next lines
        // use them without null checks.
        setContentView(R.layout.settings_action_bar);
        if (upButton == null) upButton = (ImageView) findViewById(R.id.img_up);
        if (actionBarTitle == null) actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
        if (actionBarSubtitle == null) actionBarSubtitle = (TextView) findViewById(R.id.action_bar_subtitle);

        actionBarTitle.setText(getTitle());
        upButton.setOnClickListener(new ViewClickHandler(
                                        AppWidgetPreferences.this,
                                        2
                                    )
        );

        // Must run before every findPreference call below, because those calls search this
        // inflated hierarchy by key.
        addPreferencesFromResource(R.layout.sub_preferences);

        int color = settings.getTextColor();
        // The stored int is split into decimal channels, e.g. 0xFF336699 gives 51,102,153; text
        // and shadow drop alpha, and the background keeps it.
        textColorRgb = Color.red(color) + "," + Color.green(color) + "," + Color.blue(color);

        color = settings.getTextShadowColor();
        textShadowRgb = Color.red(color) + "," + Color.green(color) + "," + Color.blue(color);

        color = settings.getWidgetBgColor();
        backgroundArgb = Color.alpha(color) + "," + Color.red(color) + "," + Color.green(color) + "," + Color.blue(color);

        if (sharedPreferences == null) sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (mainScreen == null) mainScreen = (PreferenceScreen) findPreference("mainPrefScreen");

        if (textColorPreference == null) textColorPreference = (AWPreferenceScreen) findPreference("text_color");
        if (textShadowColorPreference == null) textShadowColorPreference = (AWPreferenceScreen) findPreference("text_shadow_color");

        if (widgetStylePreference == null) widgetStylePreference = (AWPreferenceScreen) findPreference("btnSetWidgetStyle");
        if (backgroundColorPreference == null) backgroundColorPreference = (AWBackgroundWidgetPreference) findPreference("widget_bg_color");

        if (hourlyForecastPreference == null) hourlyForecastPreference = (AWCheckBoxPreference) findPreference("show_hourly_forecast");
        if (threeHourIntervalPreference == null) threeHourIntervalPreference = (AWCheckBoxPreference) findPreference("widget3HourInterval");
        if (moonPhasePreference == null) moonPhasePreference = (AWCheckBoxPreference) findPreference("show_moon_phase");

        if (calPackagePreference == null) calPackagePreference = (AWPreferenceScreen) findPreference("btnSetCalPackage");
        if (clockPackagePreference == null) clockPackagePreference = (AWPreferenceScreen) findPreference("btnSetClockPackage");
        if (clockFontSizePreference == null) clockFontSizePreference = (ListPreference) findPreference("clock_font_size");
        if (textSizePreference == null) textSizePreference = (ListPreference) findPreference("widget_text_size");
        if (fontPreference == null) fontPreference = (ListPreference) findPreference("widget_font");
        if (newClockStyleFontPreference == null) newClockStyleFontPreference = (ListPreference) findPreference("widget_new_clock_style_font");
        if (clockStylePreference == null) clockStylePreference = (ListPreference) findPreference("widget_clock_style");


        if (calListPreference == null) calListPreference = (AWPreferenceScreen) findPreference("cal_list");

        if (progressDialog == null) progressDialog = new ProgressDialog(this);

        if (showLocationPreference == null) showLocationPreference = (AWCheckBoxPreference) findPreference("showLocation");
        if (showDetailedAddressPreference == null) showDetailedAddressPreference = (AWCheckBoxPreference) findPreference("showDetailedAddress");
        if (showSecondaryPreference == null) showSecondaryPreference = (AWCheckBoxPreference) findPreference("showSecondary");
        if (centerLocationPreference == null) centerLocationPreference = (AWCheckBoxPreference) findPreference("centerLocation");

        progressDialog.setCanceledOnTouchOutside(false);
        // DismissCancelListener with code 1 runs when the progress dialog is cancelled.
        progressDialog.setOnCancelListener(new DismissCancelListener(1, this));

        // Each clickable entry gets its own PreferenceClickListener with this activity and a
        // distinct code from 0 to 6, so one listener class handles all seven entries.
        textColorPreference.setOnPreferenceClickListener(new PreferenceClickListener(this, 0));
        textShadowColorPreference.setOnPreferenceClickListener(new PreferenceClickListener(this, 1));
        backgroundColorPreference.setOnPreferenceClickListener(new PreferenceClickListener(this, 2));

        widgetStylePreference.setOnPreferenceClickListener(new PreferenceClickListener(this, 3));
        clockPackagePreference.setOnPreferenceClickListener(new PreferenceClickListener(this, 4));
        calPackagePreference.setOnPreferenceClickListener(new PreferenceClickListener(this, 5));
        calListPreference.setOnPreferenceClickListener(new PreferenceClickListener(this, 6));

        // The location options follow the rule described at the checkbox fields, applied once here
        // from their stored checked states.
        if (showLocationPreference.isChecked()) {
            showSecondaryPreference.setEnabled(false);
            showDetailedAddressPreference.setEnabled(true);
            centerLocationPreference.setEnabled(true);
        } else {
            showSecondaryPreference.setEnabled(true);
            if (!showSecondaryPreference.isChecked()) {
                showDetailedAddressPreference.setEnabled(false);
                centerLocationPreference.setEnabled(false);
            } else {
                showDetailedAddressPreference.setEnabled(true);
                centerLocationPreference.setEnabled(true);
            }
        }

        // On Android O and later, clock style value 1 shows newClockStyleFontPreference in place
        // of fontPreference, and any other value does the reverse. Before O, both the style list
        // and the new-style font list are removed. Each add or remove is guarded by a lookup, so
        // running it again neither duplicates nor removes anything twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (clockStylePreference.getValue().equals("1")) {
                if (mainScreen.findPreference(fontPreference.getKey()) != null)
                    mainScreen.removePreference(fontPreference);

                if (mainScreen.findPreference(newClockStyleFontPreference.getKey()) == null)
                    mainScreen.addPreference(newClockStyleFontPreference);
            } else {
                if (mainScreen.findPreference(newClockStyleFontPreference.getKey()) != null)
                    mainScreen.removePreference(newClockStyleFontPreference);

                if (mainScreen.findPreference(fontPreference.getKey()) == null)
                    mainScreen.addPreference(fontPreference);
            }
        } else {
            if (mainScreen.findPreference(clockStylePreference.getKey()) != null)
                mainScreen.removePreference(clockStylePreference);

            if (mainScreen.findPreference(newClockStyleFontPreference.getKey()) != null)
                mainScreen.removePreference(newClockStyleFontPreference);
        }

        // Listener is registered on every onCreate, unregistered in onStop and registered again in
        // onRestart.
        preferenceChangeListener = new PreferenceChangeListener(this);
        sharedPreferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener);

        // Titles, entry labels and entry values are set in code here, replacing the ones from the
        // resource; each label array must line up index by index with its value array.
        if(clockFontSizePreference != null) {
            clockFontSizePreference.setTitle(WeatherFormatter.getString(R.string.clock_font_size));
            clockFontSizePreference.setEntries(WeatherFormatter.getStringArray(R.array.fontSize));
            clockFontSizePreference.setEntryValues(WeatherFormatter.getStringArray(R.array.fontSizeValues));
            clockFontSizePreference.setDialogTitle(WeatherFormatter.getString(R.string.clock_font_size));
            clockFontSizePreference.setNegativeButtonText(WeatherFormatter.getString(R.string.strBtnCancel));
        }

        if(textSizePreference != null) {
            textSizePreference.setTitle(WeatherFormatter.getString(R.string.widget_text_size));
            textSizePreference.setEntries(WeatherFormatter.getStringArray(R.array.fontSize));
            textSizePreference.setEntryValues(WeatherFormatter.getStringArray(R.array.wgtfontSizeValues));
            textSizePreference.setDialogTitle(WeatherFormatter.getString(R.string.widget_text_size));
            textSizePreference.setNegativeButtonText(WeatherFormatter.getString(R.string.strBtnCancel));
        }

        if(fontPreference != null) {
            fontPreference.setTitle(WeatherFormatter.getString(R.string.change_font_title));
            // This placeholder summary is replaced by the chosen entry's label when
            // refreshSummaries runs at the end of onCreate, unless an earlier step in that block
            // fails.
            fontPreference.setSummary(WeatherFormatter.getString(R.string.change_font_summary));
            fontPreference.setEntries(WeatherFormatter.getStringArray(R.array.fontNames));
            fontPreference.setEntryValues(WeatherFormatter.getStringArray(R.array.fontValues));
            fontPreference.setDialogTitle(WeatherFormatter.getString(R.string.change_font_title));
            fontPreference.setNegativeButtonText(WeatherFormatter.getString(R.string.strBtnCancel));
        }
        
        if(clockStylePreference != null) {
            clockStylePreference.setTitle(WeatherFormatter.getString(R.string.widget_clock_style_title));
            clockStylePreference.setSummary(WeatherFormatter.getString(R.string.widget_clock_style_summary));
            clockStylePreference.setEntries(WeatherFormatter.getStringArray(R.array.clockStyle));
            clockStylePreference.setEntryValues(WeatherFormatter.getStringArray(R.array.clockStyleValues));
            clockStylePreference.setDialogTitle(WeatherFormatter.getString(R.string.widget_clock_style_title));
            clockStylePreference.setNegativeButtonText(WeatherFormatter.getString(R.string.strBtnCancel));
        }

        if(newClockStyleFontPreference != null) {
            newClockStyleFontPreference.setTitle(WeatherFormatter.getString(R.string.change_font_title));
            newClockStyleFontPreference.setSummary(WeatherFormatter.getString(R.string.change_font_summary));
            newClockStyleFontPreference.setEntries(WeatherFormatter.getStringArray(R.array.fontNamesNewStyle));
            newClockStyleFontPreference.setEntryValues(WeatherFormatter.getStringArray(R.array.fontValuesNewStyle));
            newClockStyleFontPreference.setDialogTitle(WeatherFormatter.getString(R.string.change_font_title));
            newClockStyleFontPreference.setNegativeButtonText(WeatherFormatter.getString(R.string.strBtnCancel));
        }

        // Runs last so that the summaries use the entries and values set just above.
        refreshSummaries();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item){
        // The home item closes the screen; any other item goes to the default handling.
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // onCreate does not run on a restart, so this call restores the listener that onStop
        // removed.
        sharedPreferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    @Override
    public final void onStop() {
        // Dismisses a showing progress dialog and unregisters the change listener, so changes made
        // while this screen is stopped are not delivered to it; any exception here is ignored.
        super.onStop();
        try {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        } catch (Exception ignored) {
        }
    }


    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 refreshes the summaries, whatever resultCode or data are.
        if (requestCode == 1001) {
            refreshSummaries();
        }
    }

    /**
     * Styles 0 to 4 remove the background colour entry and style 5 adds it; any other style leaves
     * the screen unchanged. The lookup guards keep repeated calls from adding the entry twice or
     * removing a missing one.
     */
    public final void updateBackgroundPreference() {
        int widgetStyle = settings.getWidgetStyle();
        switch (widgetStyle) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                if (mainScreen.findPreference(backgroundColorPreference.getKey()) != null)
                    mainScreen.removePreference(backgroundColorPreference);
                break;

            case 5:
                if (mainScreen.findPreference(backgroundColorPreference.getKey()) == null)
                    mainScreen.addPreference(backgroundColorPreference);
                break;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request 14, a first result of PERMISSION_GRANTED posts a start of CalListActivity,
        // reordered to the front if it already exists; a denial or an empty result array shows a
        // short toast. Other request codes do nothing.
        switch (requestCode) {
            case 14: {
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    final Intent intent = new Intent(this, CalListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    handler.post(new StartActivityRunnable(this, intent, DEFAULT_FLAG));
                } else {
                    Toast.makeText(this, WeatherFormatter.getString(R.string.calendar_permission_body),
                        Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
