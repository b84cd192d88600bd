/*
 * Builds the app settings screen under its own action bar and wires each entry to its handler.
 * onCreate must load the preference XML before looking entries up by key, then sets the click
 * listeners and registers the change listener on the default shared preferences. Pickers started
 * from here come back through onActivityResult, which stores the alert sound or copies the chosen
 * background image. A custom background pick that first needs storage access resumes in
 * onRequestPermissionsResult. The alert list is filled by loadAlertSelection and shown by
 * showAlertDialog, with the two condition arrays shared between them.
 */
package com.drabeto.weatheradfree.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeto.weatheradfree.R;

import app.core.AppUtils;
import app.core.LocaleContextWrapper;
import app.core.NetworkHelper;
import app.core.NotificationHelper;
import app.core.ViewClickHandler;
import app.core.WeatherUtils;

import app.task.LocationSearchDialog;
import app.task.PreferenceChangeListener2;
import app.task.PrefsCancelListener;
import app.task.PrefsClickListener;
import app.task.PrefsDismissListener;
import app.task.PrefsMultiChoiceListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import weather.util.WeatherFormatter;

/**
 * The app settings. Finds each preference by key, hands the clickable entries to
 * PrefsClickListener by number (0 add a location, 1 widget settings, 2 background, 3 alert sound,
 * 4 About, 5 alert conditions) and reacts to stored changes through PreferenceChangeListener2.
 */
@SuppressWarnings("deprecation")
public class AppPreferences extends PreferenceActivity {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Created with the activity, so it posts to the main thread.
     */
    public final Handler uiHandler = new Handler();

    public WeatherUtils prefsHelper;
    public NotificationHelper weatherHelper;
    public NetworkHelper loader;
    /**
     * Shown by showProgress and dismissed in onStop.
     */
    public ProgressDialog progressDialog;
    public LocationSearchDialog currentDialog;
    public SharedPreferences sharedPreferences;
    public PreferenceChangeListener2 preferenceChangeListener;

    /** True while a picker or another screen is being started from here. */
    public boolean launchingPicker = false;
    /** A custom background pick waits for the storage permission (request 15). */
    public boolean pickerPending = false;
    /** The background chosen last in the chooser; 5 is the custom image. */
    public int requestState;
    /** The provider in effect, restored when a change is refused. */
    public String lastSnapshot;
    /** Condition names as stored in alert_list, and which of them alert. */
    public String[] allConditions;
    /**
     * Same length as allConditions; index i says whether condition i alerts.
     */
    public boolean[] selectedConditions;

    public TextView actionBarTitle;
    public ImageView upButton;

    public PreferenceCategory displaySettings;
    public Preference backgroundPref;
    public ListPreference themePref;
    public IconSetSelectorPref iconSetPref;
    public ListPreference appLangPref;
    public ListPreference digitsLangPref;
    public AWListPreference weatherProviderPref;
    public ListPreference tempUnitPref;
    public ListPreference windUnitPref;
    public ListPreference pressureUnitPref;
    public ListPreference precipUnitPref;
    public ListPreference visibilityUnitPref;
    public CheckBoxPreference use24HrsPref;
    public CheckBoxPreference removeHourZeroPref;
    public CheckBoxPreference myLocationPref;
    public CheckBoxPreference dontUseGpsPref;
    public CheckBoxPreference tempStatusbarPref;
    public Preference addLocationPref;
    public Preference widgetSettingsPref;
    public Preference alertListPref;
    public Preference alertSoundPref;
    public Preference aboutPref;

    /**
     * Wraps the base context in the app language before any resources load, falling back to the
     * device locale when the stored language gives none.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        // This runs before onCreate, so the language comes straight from the WeatherUtils
        // singleton rather than from prefsHelper.
        Locale locale = AppUtils.localeFromString(WeatherUtils.getInstance().getAppLang());
        if (locale == null) locale = Locale.getDefault();
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, locale));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each helper is created only while still null, so repeated calls keep existing instances.
        if (prefsHelper == null) prefsHelper = WeatherUtils.getInstance();
        if (weatherHelper == null) weatherHelper = new NotificationHelper();
        if (loader == null) loader = new NetworkHelper(0);
        setTitle(WeatherFormatter.getString(R.string.option_menu_setting));
        setContentView(R.layout.settings_action_bar);
        if (upButton == null) upButton = (ImageView) findViewById(R.id.img_up);
        if (actionBarTitle == null) actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
        actionBarTitle.setText(getTitle());
        // ViewClickHandler kind 1 handles the custom up arrow.
        upButton.setOnClickListener(new ViewClickHandler(AppPreferences.this, 1));

        // This must come before the findPreference calls below; without it every lookup returns
        // null and setting the click listeners throws.
        addPreferencesFromResource(R.xml.app_preferences);
        // These are the preferences the entries write to, so the registered listener sees every
        // change made on this screen.
        if (sharedPreferences == null) sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Each cast must match the type declared in the XML for that key, or onCreate throws
        // ClassCastException.
        if (displaySettings == null) displaySettings = (PreferenceCategory) findPreference("displaySettings");
        if (backgroundPref == null) backgroundPref = findPreference("btnSetBackground");
        if (themePref == null) themePref = (ListPreference) findPreference("theme");
        if (iconSetPref == null) iconSetPref = (IconSetSelectorPref) findPreference("theme_iconset");
        if (appLangPref == null) appLangPref = (ListPreference) findPreference("app_lang");
        if (digitsLangPref == null) digitsLangPref = (ListPreference) findPreference("digits_lang");
        if (weatherProviderPref == null) weatherProviderPref = (AWListPreference) findPreference("weather_provider");
        if (tempUnitPref == null) tempUnitPref = (ListPreference) findPreference("temp_unit");
        if (windUnitPref == null) windUnitPref = (ListPreference) findPreference("wind_unit");
        if (pressureUnitPref == null) pressureUnitPref = (ListPreference) findPreference("pressure_unit");
        if (precipUnitPref == null) precipUnitPref = (ListPreference) findPreference("precip_unit");
        if (visibilityUnitPref == null) visibilityUnitPref = (ListPreference) findPreference("visibility_unit");
        if (use24HrsPref == null) use24HrsPref = (CheckBoxPreference) findPreference("use_24_hrs");
        if (removeHourZeroPref == null) removeHourZeroPref = (CheckBoxPreference) findPreference("remove_hour_zero");
        if (myLocationPref == null) myLocationPref = (CheckBoxPreference) findPreference("get_my_location");
        if (dontUseGpsPref == null) dontUseGpsPref = (CheckBoxPreference) findPreference("dont_use_gps");
        if (tempStatusbarPref == null) tempStatusbarPref = (CheckBoxPreference) findPreference("temp_statusbar");
        if (addLocationPref == null) addLocationPref = findPreference("btnAddLocation");
        if (widgetSettingsPref == null) widgetSettingsPref = findPreference("btnWidgetSettings");
        if (alertListPref == null) alertListPref = findPreference("btnAlertList");
        if (alertSoundPref == null) alertSoundPref = findPreference("btnAlertSound");
        if (aboutPref == null) aboutPref = findPreference("btnAbout");

        if (progressDialog == null) progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        // Touching outside does not dismiss the dialog; a back-key cancel goes to
        // PrefsCancelListener kind 0.
        progressDialog.setOnCancelListener(new PrefsCancelListener(this, 0));

        // The number passed to each listener picks its action.
        addLocationPref.setOnPreferenceClickListener(new PrefsClickListener(this, 0));
        widgetSettingsPref.setOnPreferenceClickListener(new PrefsClickListener(this, 1));
        backgroundPref.setOnPreferenceClickListener(new PrefsClickListener(this, 2));
        alertSoundPref.setOnPreferenceClickListener(new PrefsClickListener(this, 3));
        aboutPref.setOnPreferenceClickListener(new PrefsClickListener(this, 4));
        alertListPref.setOnPreferenceClickListener(new PrefsClickListener(this, 5));

        // Taken before the change listener is registered, so it holds the provider as it was when
        // the screen opened.
        lastSnapshot = weatherProviderPref.getValue();

        preferenceChangeListener = new PreferenceChangeListener2(this);
        // SharedPreferences keeps only a weak reference to its listeners, so the field keeps this
        // one alive until onDestroy unregisters it.
        sharedPreferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener);

        refreshSummaries();
    }

    /**
     * Brings the entries in step with the stored values, which other screens may have changed
     * (adding the first place turns get_my_location off).
     */
    public final void refreshSummaries() {
        try {
            // dont_use_gps is enabled only while location detection is on; the provider summary
            // shows the stored value itself.
            myLocationPref.setChecked(WeatherUtils.isGetMyLocation());
            dontUseGpsPref.setEnabled(myLocationPref.isChecked());
            weatherProviderPref.setSummary(weatherProviderPref.getValue());
        } catch (Exception ignored) {
        }
    }

    /**
     * Does the same work as refreshSummaries.
     */
    public final void applyPreferenceChanges() {
        refreshSummaries();
    }

    public final void showProgress() {
        try {
            // The message is set every time, and the dialog is shown only when it is hidden and
            // the activity is not finishing.
            progressDialog.setMessage(WeatherFormatter.getString(R.string.strFetchingData));
            if (!progressDialog.isShowing() && !isFinishing()) progressDialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs in the background (LoadDataTask): the condition names and, for each, whether it is in
     * the stored alert list.
     */
    public final void loadAlertSelection(AppPreferences activity) {
        activity.allConditions = WeatherFormatter.getStringArray(R.array.alertConditions);
        // Names match by exact string; e.g. conditions [a, b, c] with stored keywords [b] give
        // selectedConditions [false, true, false].
        List<String> alerts = Arrays.asList(activity.weatherHelper.alertKeywords);
        activity.selectedConditions = new boolean[activity.allConditions.length];
        for (int i = 0; i < activity.allConditions.length; i++) {
            activity.selectedConditions[i] = alerts.contains(activity.allConditions[i]);
        }
    }

    /**
     * The conditions to alert on; each toggle stores the list at once (PrefsMultiChoiceListener).
     */
    public final void showAlertDialog(AppPreferences activity, boolean[] checked) {
        String[] labels = new String[activity.allConditions.length];
        for (int i = 0; i < labels.length; i++) {
            // The shown labels come from string resources named by the conditions, while
            // allConditions keeps the stored names in the same order.
            labels[i] = WeatherFormatter.getStringResourceByName(activity.allConditions[i]);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(WeatherFormatter.getString(R.string.alert_list));
        // checked must have one entry per label, that is the length of allConditions, as the
        // builder requires.
        builder.setMultiChoiceItems(labels, checked, new PrefsMultiChoiceListener(activity, checked));
        // OK only closes the dialog; nothing more is stored, since each toggle was already saved.
        builder.setPositiveButton(WeatherFormatter.getString(R.string.ok), null);
        // No dialog is shown over a finishing activity.
        if (!activity.isFinishing()) {
            builder.create().show();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared on every result, cancelled ones included, before the early return.
        launchingPicker = false;
        // A cancelled picker or one with no data stores nothing.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == 105) {
            // No sound picked (silent) stores "", which means the default sound.
            Uri sound = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // The picked ringtone is stored as its URI string.
            prefsHelper.storeStringPref("alert_sound", sound != null ? sound.toString() : "");
        } else if (requestCode == 107 && data.getData() != null) {
            // The picked image is copied into the app's files, where MainActivity reads it by path.
            try {
                // The name is fixed, so each new pick overwrites the previous image.
                File file = new File(getFilesDir(), "custom_background");
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                out.close();
                in.close();
                // The path is stored only after the whole copy succeeds; on any exception the
                // stored value stays unchanged.
                prefsHelper.storeStringPref("custom_background", file.getAbsolutePath());
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request 15 continues the custom background pick once storage access is granted.
        if (requestCode == 15 && pickerPending) {
            // Cleared whether or not access was granted, so a later result for request 15 does not
            // resume the pick again.
            pickerPending = false;
            // An empty result, as for an interrupted request, counts as refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // PrefsDismissListener kind 1 continues the pick; it is called directly, with no
                // dialog behind it.
                new PrefsDismissListener(this, 1).onDismiss(null);
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        try {
            // The dialog is closed when the screen stops, so it does not stay up over a hidden
            // window.
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onDestroy() {
        try {
            // Pairs with the registration in onCreate; exceptions are swallowed so super.onDestroy
            // still runs.
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }
}
