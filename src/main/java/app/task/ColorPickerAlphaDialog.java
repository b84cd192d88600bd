/*
 * Dialog for editing an ARGB background color through four seek bars, four numeric fields, five
 * preset swatches and a preview square. onCreate parses initialColor, fills the controls and only
 * then attaches this object as the listener on every bar, field and button. After that, user drags
 * write the fields, field edits move the bars, and every bar change redraws the preview. OK packs
 * the bar values into one int, saves it under "widget_bg_color", mirrors it as text on the
 * preferences screen and posts an update. Cancel only dismisses, and swatches load a color without
 * closing.
 */
package app.task;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.view.AppWidgetPreferences;

import app.core.AppUtils;
import app.core.UpdateAction;
import app.core.WeatherUtils;
import weather.util.WeatherFormatter;

public final class ColorPickerAlphaDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, TextWatcher, View.OnClickListener {
    public EditText alphaText;
    public WeatherUtils prefs = null;
    public EditText redText;
    public EditText greenText;
    public EditText blueText;
    public SeekBar alphaBar;
    public ImageView colorPreview;
    /**
     * Cast to AppWidgetPreferences on OK; the chosen color is written into its settings and
     * fields.
     */
    public final PreferencesHolder preferences;
    public SeekBar redBar;
    public SeekBar greenBar;
    public SeekBar blueBar;
    public Button okButton;
    public Button cancelButton;
    public ImageView backgroundView1;
    public ImageView backgroundView2;
    public ImageView backgroundView3;
    public ImageView backgroundView4;
    public ImageView backgroundView5;
    /**
     * Starting color as "alpha,red,green,blue" decimal text, e.g. "128,255,0,0"; onCreate needs at
     * least four integer parts.
     */
    public final String initialColor;

    public ColorPickerAlphaDialog(AppWidgetPreferences activity, AppWidgetPreferences context, String str) {
        super(activity);
        preferences = context;
        initialColor = str;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Any edit in any of the four fields resyncs all four bars, not only the edited one. An
        // empty field moves its bar to 0 but is itself left empty.
        if (!alphaText.getText().toString().equals("")) {
            int parseInt = Integer.parseInt(alphaText.getText().toString());
            if (parseInt > 255) {
                // setText re-enters afterTextChanged before the line below runs; that nested pass
                // sees "255" and does not clamp again. Typing 300 therefore ends with text "255"
                // and bar 255.
                alphaText.setText("255");
            }
            alphaBar.setProgress(Integer.parseInt(alphaText.getText().toString()));
        } else {
            alphaBar.setProgress(0);
        }
        if (!redText.getText().toString().equals("")) {
            int parseInt2 = Integer.parseInt(redText.getText().toString());
            if (parseInt2 > 255) {
                redText.setText("255");
            }
            redBar.setProgress(Integer.parseInt(redText.getText().toString()));
        } else {
            redBar.setProgress(0);
        }
        if (!greenText.getText().toString().equals("")) {
            int parseInt3 = Integer.parseInt(greenText.getText().toString());
            if (parseInt3 > 255) {
                greenText.setText("255");
            }
            greenBar.setProgress(Integer.parseInt(greenText.getText().toString()));
        } else {
            greenBar.setProgress(0);
        }
        if (!blueText.getText().toString().equals("")) {
            int parseInt4 = Integer.parseInt(blueText.getText().toString());
            if (parseInt4 > 255) {
                blueText.setText("255");
            }
            blueBar.setProgress(Integer.parseInt(blueText.getText().toString()));
        } else {
            blueBar.setProgress(0);
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // OK reads the bars, e.g. 128,255,0,0, packs them with Color.argb, and stores the int
        // under "widget_bg_color". It also keeps "128,255,0,0" in backgroundArgb, the same comma
        // format that onCreate parses.
        if (id == R.id.ok) {
            int progress = alphaBar.getProgress();
            int progress2 = redBar.getProgress();
            int progress3 = greenBar.getProgress();
            int progress4 = blueBar.getProgress();
            AppWidgetPreferences appWidgetPreferences = (AppWidgetPreferences) preferences;
            WeatherUtils weatherUtils = appWidgetPreferences.settings;
            int argb = Color.argb(progress, progress2, progress3, progress4);
            weatherUtils.getClass();
            WeatherUtils.storeIntDefault(argb, "widget_bg_color");
            appWidgetPreferences.backgroundArgb = progress + "," + progress2 + "," + progress3 + "," + progress4;
            AppUtils.postWhenInteractive(UpdateAction.NO_ACTION);
            // Removes the background preference if it is shown, then adds it because it is absent
            // by now. Either way, it ends up on the main screen.
            if (appWidgetPreferences.mainScreen.findPreference(appWidgetPreferences.backgroundColorPreference.getKey()) != null) {
                appWidgetPreferences.mainScreen.removePreference(appWidgetPreferences.backgroundColorPreference);
            }
            if (appWidgetPreferences.mainScreen.findPreference(appWidgetPreferences.backgroundColorPreference.getKey()) == null) {
                appWidgetPreferences.mainScreen.addPreference(appWidgetPreferences.backgroundColorPreference);
            }
        } else if (id != R.id.cancel) {
            Context context;
            int i;
            // Each swatch maps to one color resource. applyColor loads that color into the
            // controls and the dialog stays open; unknown ids return without dismissing.
            if (id == R.id.color_bg1) {
                context = getContext();
                i = R.color.color_wg_bg_blue;
            } else if (id == R.id.color_bg2) {
                context = getContext();
                i = R.color.color_wg_bg_green;
            } else if (id == R.id.color_bg3) {
                context = getContext();
                i = R.color.color_wg_bg_red;
            } else if (id == R.id.color_bg4) {
                context = getContext();
                i = R.color.color_wg_bg_magenta;
            } else if (id == R.id.color_bg5) {
                context = getContext();
                i = R.color.color_wg_bg_yello;
            } else {
                return;
            }
            applyColor(ContextCompat.getColor(context, i));
            return;
        }
        // Reached only by OK and Cancel.
        dismiss();
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Only user drags write the field. Programmatic setProgress from afterTextChanged or
        // applyColor passes false, so text and bar do not keep feeding each other.
        if (z) {
            int id = seekBar.getId();
            TextView textView;
            if (id == R.id.alpha_bar) {
                textView = alphaText;
                textView.setText(Integer.toString(i));
            } else if (id == R.id.red_bar) {
                textView = redText;
                textView.setText(Integer.toString(i));
            } else if (id == R.id.green_bar) {
                textView = greenText;
                textView.setText(Integer.toString(i));
            } else if (id == R.id.blue_bar) {
                textView = blueText;
                textView.setText(Integer.toString(i));
            }
        }
        // The preview is redrawn on every progress change, by user or by code, from all four bars.
        colorPreview.setBackgroundColor(Color.argb(alphaBar.getProgress(), redBar.getProgress(), greenBar.getProgress(), blueBar.getProgress()));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A WeatherUtils already assigned to prefs is kept; getClass below only forces a
        // NullPointerException if prefs is still null.
        if (prefs == null) {
            prefs = WeatherUtils.getInstance();
        }
        prefs.getClass();
        AppUtils.applyLanguage(WeatherUtils.getAppLang());
        setContentView(R.layout.color_picker_with_alpha);
        setTitle(WeatherFormatter.resolveString(R.string.background));
        // Each view is looked up only while its field is null, so views assigned before onCreate
        // are kept.
        if (alphaBar == null) {
            alphaBar = (SeekBar) findViewById(R.id.alpha_bar);
        }
        if (alphaText == null) {
            alphaText = (EditText) findViewById(R.id.alpha_text);
        }
        if (redBar == null) {
            redBar = (SeekBar) findViewById(R.id.red_bar);
        }
        if (redText == null) {
            redText = (EditText) findViewById(R.id.red_text);
        }
        if (greenBar == null) {
            greenBar = (SeekBar) findViewById(R.id.green_bar);
        }
        if (greenText == null) {
            greenText = (EditText) findViewById(R.id.green_text);
        }
        if (blueBar == null) {
            blueBar = (SeekBar) findViewById(R.id.blue_bar);
        }
        if (blueText == null) {
            blueText = (EditText) findViewById(R.id.blue_text);
        }
        if (okButton == null) {
            okButton = (Button) findViewById(R.id.ok);
        }
        okButton.setText(WeatherFormatter.resolveString(R.string.ok));
        if (cancelButton == null) {
            cancelButton = (Button) findViewById(R.id.cancel);
        }
        cancelButton.setText(WeatherFormatter.resolveString(R.string.strBtnCancel));
        if (colorPreview == null) {
            colorPreview = (ImageView) findViewById(R.id.color_preview);
        }
        if (backgroundView1 == null) {
            backgroundView1 = (ImageView) findViewById(R.id.color_bg1);
        }
        if (backgroundView2 == null) {
            backgroundView2 = (ImageView) findViewById(R.id.color_bg2);
        }
        if (backgroundView3 == null) {
            backgroundView3 = (ImageView) findViewById(R.id.color_bg3);
        }
        if (backgroundView4 == null) {
            backgroundView4 = (ImageView) findViewById(R.id.color_bg4);
        }
        if (backgroundView5 == null) {
            backgroundView5 = (ImageView) findViewById(R.id.color_bg5);
        }
        // Expects at least four comma-separated integers; fewer parts or non-numeric text throw
        // here, before any control is filled.
        String[] split = initialColor.split(",");
        int parseInt = Integer.parseInt(split[0]);
        int parseInt2 = Integer.parseInt(split[1]);
        int parseInt3 = Integer.parseInt(split[2]);
        int parseInt4 = Integer.parseInt(split[3]);
        colorPreview.setBackgroundColor(Color.argb(parseInt, parseInt2, parseInt3, parseInt4));
        // Bars and fields are filled before the listeners are attached below, so this initial fill
        // triggers neither onProgressChanged nor afterTextChanged.
        alphaBar.setProgress(parseInt);
        redBar.setProgress(parseInt2);
        greenBar.setProgress(parseInt3);
        blueBar.setProgress(parseInt4);
        alphaText.setText(String.valueOf(parseInt));
        redText.setText(String.valueOf(parseInt2));
        greenText.setText(String.valueOf(parseInt3));
        blueText.setText(String.valueOf(parseInt4));
        alphaText.setSelectAllOnFocus(true);
        redText.setSelectAllOnFocus(true);
        greenText.setSelectAllOnFocus(true);
        blueText.setSelectAllOnFocus(true);
        alphaBar.setOnSeekBarChangeListener(this);
        redBar.setOnSeekBarChangeListener(this);
        greenBar.setOnSeekBarChangeListener(this);
        blueBar.setOnSeekBarChangeListener(this);
        alphaText.addTextChangedListener(this);
        redText.addTextChangedListener(this);
        greenText.addTextChangedListener(this);
        blueText.addTextChangedListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Touches outside do not close the dialog; it closes through the buttons or a normal
        // cancel such as Back.
        setCanceledOnTouchOutside(false);
        backgroundView1.setOnClickListener(this);
        backgroundView2.setOnClickListener(this);
        backgroundView3.setOnClickListener(this);
        backgroundView4.setOnClickListener(this);
        backgroundView5.setOnClickListener(this);
    }

    /**
     * Splits a packed ARGB int into its channels and pushes them to the preview, bars and fields.
     * Listeners are live here: each setProgress redraws the preview, and each setText runs
     * afterTextChanged. That resyncs all bars from all fields, so bars for fields not yet
     * rewritten briefly revert. After blueText is set last, bars, fields and preview all agree.
     */
    public final void applyColor(int i) {
        int alpha = Color.alpha(i);
        int red = Color.red(i);
        int green = Color.green(i);
        int blue = Color.blue(i);
        colorPreview.setBackgroundColor(Color.argb(alpha, red, green, blue));
        alphaBar.setProgress(alpha);
        redBar.setProgress(red);
        greenBar.setProgress(green);
        blueBar.setProgress(blue);
        alphaText.setText(String.valueOf(alpha));
        redText.setText(String.valueOf(red));
        greenText.setText(String.valueOf(green));
        blueText.setText(String.valueOf(blue));
    }
}
