/*
 * Dialog for setting a location's time-zone offset, either automatically or manually, with an
 * optional daylight-saving shift. Both settings come from the location's widget config as
 * "flag|value" strings: the offset flag "A" means auto, and the DST flag "Y" means DST is on.
 * onCreate applies the app language, binds the views, sets the radio and checkbox state from the
 * flags, fills the offset field and attaches listeners. The OK handler and check listeners are
 * separate classes that receive this dialog.
 */
package app.task;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.drabeto.weatheradfree.R;

import app.core.WeatherUtils;
import app.core.AppUtils;
import app.core.ViewClickHandler;
import app.model.WeatherData;
import app.model.WidgetConfig;

import weather.util.WeatherFormatter;
import app.util.DateUtils;

import java.util.Locale;

public final class TimezoneDialog extends Dialog
{
    /**
     * View fields are looked up once in onCreate, only while still null, and are public so the
     * attached listeners can read them.
     */
    public CheckBox dstCheck;
    public EditText offsetInput;
    public EditText dstInput;
    public RadioButton autoRadio;
    public RadioButton manualRadio;
    public Button okButton;
    public final WeatherData location;
    public final String offsetSetting;
    public final String dstSetting;
    public WeatherUtils prefs = null;

    public TimezoneDialog(Context context, WeatherData location)
    {
        super(context);
        this.location = location;
        WidgetConfig config = location.forecast.config;
        // The offset setting is read from the config's hourPrecipitation and the DST setting from
        // uviDescription; both must be non-null, since onCreate calls contains on them.
        offsetSetting = config.hourPrecipitation;
        dstSetting = config.uviDescription;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The app language is applied to the default locale and to the context's resources before
        // the layout is inflated; any failure leaves the current locale in place.
        if (prefs == null) prefs = WeatherUtils.getInstance();
        String lang = prefs.getAppLang();
        try
        {
            Locale local = AppUtils.localeFromString(lang);
            if (local != null)
            {
                Locale.setDefault(local);
                Configuration config2 = new Configuration();
                config2.locale = local;
                getContext().getResources().updateConfiguration(config2, getContext().getResources().getDisplayMetrics());
            }
        } catch (Exception ex)
        {
        }

        setContentView(R.layout.timezone_picker);
        setTitle(WeatherFormatter.getString(R.string.timezone_offset));

        if (okButton == null) okButton = (Button) findViewById(R.id.btnOK);
        okButton.setText(WeatherFormatter.getString(R.string.ok));

        if (autoRadio == null) autoRadio = (RadioButton) findViewById(R.id.radioAuto);
        autoRadio.setText(WeatherFormatter.getString(R.string.auto));
        if (manualRadio == null) manualRadio = (RadioButton) findViewById(R.id.radioManual);
        manualRadio.setText(WeatherFormatter.getString(R.string.manual));

        if (offsetInput == null) offsetInput = (EditText) findViewById(R.id.editOffset);
        if (dstCheck == null) dstCheck = (CheckBox) findViewById(R.id.checkDST);
        dstCheck.setText(WeatherFormatter.getString(R.string.dst));
        if (dstInput == null) dstInput = (EditText) findViewById(R.id.editDST);

        // verify auto mode
        boolean bAuto = true;
        // Auto is assumed unless the setting contains "|" and its first part is not "A" (ignoring
        // case); "M|5.5" selects manual, while "A|0" or "5.5" stay auto.
        if (offsetSetting.contains("|"))
        {
            String[] sparams = offsetSetting.split("\\|");
            if (sparams[0].equalsIgnoreCase("A")) bAuto = true;
            else bAuto = false;
        }
        // Auto disables all three manual inputs and manual enables them, though the DST block
        // below then sets the DST value field again.
        if (bAuto)
        {
            autoRadio.setChecked(true);
            manualRadio.setChecked(false);
            offsetInput.setEnabled(false);
            dstCheck.setEnabled(false);
            dstInput.setEnabled(false);
        } else
        {
            autoRadio.setChecked(false);
            manualRadio.setChecked(true);
            offsetInput.setEnabled(true);
            dstCheck.setEnabled(true);
            dstInput.setEnabled(true);
        }
        // This listener is attached before the saved DST state is restored below, so that
        // setChecked call can already fire it.
        dstCheck.setOnCheckedChangeListener(new CheckedChangeListener(this, 0));

        boolean bEnableDST = false;
        // DST is on only when the setting has "|" and its first part is "Y"; "Y|1" is on, while
        // "N|1" or "1" is off.
        if (dstSetting.contains("|"))
        {
            String[] sparams = dstSetting.split("\\|");
            if (sparams[0].equalsIgnoreCase("Y")) bEnableDST = true;
        }
        // The DST value field is enabled exactly when DST is on, replacing the state set by the
        // auto/manual block.
        if (bEnableDST)
        {
            dstCheck.setChecked(true);
            dstInput.setEnabled(true);
        } else
        {
            dstCheck.setChecked(false);
            dstInput.setEnabled(false);
        }

        String offset = offsetSetting;
        try
        {
            // The offset is the part after the first "|", or the whole setting if it has none;
            // "A|" splits into one part, so the index throws and the offset falls back to "".
            if (offset.contains("|")) offset = offset.split("\\|")[1];
        } catch (Exception ex2)
        {
            offset = "";
        }

        String dstval = dstSetting;
        try
        {
            // If the offset fails to parse with NumberFormatException, the outer catch skips
            // filling the offset field.
            float offsetVal = DateUtils.parseFloat(offset);
            try
            {
                if (dstval.contains("|")) dstval = dstval.split("\\|")[1];
            } catch (Exception ex1)
            {
                dstval = "";
            }

            try
            {
                float dstOffset = DateUtils.parseFloat(dstval);
                // With DST on, the field shows offset plus shift; "M|5.5" with "Y|1" gives "6.5".
                // If the DST value does not parse, the plain offset is shown.
                if (bEnableDST)
                {
                    String val = String.valueOf(offsetVal + dstOffset);
                    offsetInput.setText(val);
                } else
                {
                    String val = String.valueOf(offsetVal);
                    offsetInput.setText(val);
                }
            } catch (NumberFormatException ex)
            {
                offsetInput.setText(String.valueOf(offsetVal));
            }
        } catch (NumberFormatException ex)
        {
        }

        // set default value for manual +1
        dstInput.setText("1");

        // The OK handler uses mode 4; the auto and manual radios use check-listener modes 1 and 2,
        // and the DST checkbox uses 0.
        okButton.setOnClickListener(new ViewClickHandler(this, 4));
        autoRadio.setOnCheckedChangeListener(new CheckedChangeListener(this, 1));
        manualRadio.setOnCheckedChangeListener(new CheckedChangeListener(this, 2));

        // A touch outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
    }
}
