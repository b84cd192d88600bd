/*
 * Dialog for editing an opaque RGB color, either the widget text color or its shadow color,
 * through three seek bars, three numeric fields and a preview. onCreate parses initialColor, fills
 * the controls and only then attaches this object as every listener. After that, user drags write
 * the fields and field edits move the bars. On OK, the color is saved under the key chosen by
 * textShadow and an update is posted. Files with ".awc" in their names are then deleted from a
 * storage directory before the dialog closes.
 */
package app.task;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.AppRef;
import com.drabeto.weatheradfree.view.AppWidgetPreferences;

import app.core.AppUtils;
import app.core.UpdateAction;
import app.core.WeatherUtils;
import weather.util.WeatherFormatter;

import java.io.File;
import java.util.Objects;

public final class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, TextWatcher, View.OnClickListener {
    public WeatherUtils prefs = null;
    public EditText redText;
    public EditText greenText;
    public EditText blueText;
    public SeekBar redBar;
    public SeekBar greenBar;
    public SeekBar blueBar;
    public ImageView colorPreview;
    /**
     * Starting color as "red,green,blue" decimal text; onCreate needs at least three integer parts
     * and shows those parts verbatim in the fields.
     */
    public final String initialColor;
    public Button okButton;
    public Button cancelButton;
    /**
     * Selects the title, the stored key and the AppWidgetPreferences field that receive the OK
     * result.
     */
    public final boolean textShadow;
    public final PreferenceHost preferences;

    public ColorPickerDialog(AppWidgetPreferences activity, AppWidgetPreferences context, String str, boolean z) {
        super(activity);
        preferences = context;
        initialColor = str;
        textShadow = z;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Any edit resyncs all three bars from their fields. An empty field means bar 0 with the
        // field left empty. A value over 255 is rewritten to "255", which re-enters this method
        // before setProgress runs.
        if (!redText.getText().toString().equals("")) {
            int parseInt = Integer.parseInt(redText.getText().toString());
            if (parseInt > 255) {
                redText.setText("255");
            }
            redBar.setProgress(Integer.parseInt(redText.getText().toString()));
        } else {
            redBar.setProgress(0);
        }
        if (!greenText.getText().toString().equals("")) {
            int parseInt2 = Integer.parseInt(greenText.getText().toString());
            if (parseInt2 > 255) {
                greenText.setText("255");
            }
            greenBar.setProgress(Integer.parseInt(greenText.getText().toString()));
        } else {
            greenBar.setProgress(0);
        }
        if (!blueText.getText().toString().equals("")) {
            int parseInt3 = Integer.parseInt(blueText.getText().toString());
            if (parseInt3 > 255) {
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
        if (id == R.id.ok) {
            int progress = redBar.getProgress();
            int progress2 = greenBar.getProgress();
            int progress3 = blueBar.getProgress();
            AppWidgetPreferences appWidgetPreferences = (AppWidgetPreferences) preferences;
            // Without textShadow, the color goes to "text_color" and textColorRgb; with it, to
            // "text_shadow_color" and textShadowRgb. Bars 255,0,0 store Color.rgb with alpha 255
            // and the text "255,0,0".
            if (!textShadow) {
                WeatherUtils weatherUtils = appWidgetPreferences.settings;
                int rgb = Color.rgb(progress, progress2, progress3);
                weatherUtils.getClass();
                WeatherUtils.storeIntDefault(rgb, "text_color");
                appWidgetPreferences.textColorRgb = progress + "," + progress2 + "," + progress3;
            } else {
                WeatherUtils weatherUtils2 = appWidgetPreferences.settings;
                int rgb2 = Color.rgb(progress, progress2, progress3);
                weatherUtils2.getClass();
                WeatherUtils.storeIntDefault(rgb2, "text_shadow_color");
                appWidgetPreferences.textShadowRgb = progress + "," + progress2 + "," + progress3;
            }
            AppUtils.postWhenInteractive(UpdateAction.NO_ACTION);
            try {
                int sdkInt = Build.VERSION.SDK_INT;
                // Above SDK 29, the app's own files directory is used with no permission check. At
                // 29 or below, the shared cache directory is used only when WRITE_EXTERNAL_STORAGE
                // is granted; otherwise nothing is deleted.
                if (sdkInt > 29 || ContextCompat.checkSelfPermission(AppRef.appContext, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                    File file;
                    if (sdkInt <= 29) {
                        file = new File(AppUtils.CACHE_DIRECTORY);
                    } else {
                        file = AppRef.appContext.getFilesDir();
                    }
                    // Remove the cached widget images so they are drawn again with the new color.
                    if (file.exists() && file.isDirectory()) {
                        String[] fileNames = file.list();
                        // File.list returns null on an I/O error; this turns that into a
                        // NullPointerException, which the catch below logs.
                        Objects.requireNonNull(fileNames);
                        for (int i2 = 0; i2 < fileNames.length; i2++) {
                            // Matches ".awc" anywhere in the name, not only at the end.
                            if (fileNames[i2].contains(".awc")) {
                                new File(file, fileNames[i2]).delete();
                            }
                        }
                    }
                    // Only a request to the runtime; it runs whenever this branch is entered, even
                    // when no file matched.
                    System.gc();
                }
            } catch (Exception e) {
                // A failure during cleanup is only logged. The color is already stored by then,
                // and the dialog still dismisses.
                Log.e("devex_bitmap", "", e);
            }
        } else if (id != R.id.cancel) {
            // Clicks from any id other than OK or Cancel leave the dialog open.
            return;
        }
        dismiss();
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Only user drags write the field; programmatic setProgress from afterTextChanged passes
        // false, which avoids a text and bar loop.
        if (z) {
            int id = seekBar.getId();
            TextView textView;
            if (id == R.id.red_bar) {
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
        // Color.rgb always gives full alpha, so the preview is opaque whatever was stored before.
        colorPreview.setBackgroundColor(Color.rgb(redBar.getProgress(), greenBar.getProgress(), blueBar.getProgress()));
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
        if (prefs == null) {
            prefs = WeatherUtils.getInstance();
        }
        prefs.getClass();
        AppUtils.applyLanguage(WeatherUtils.getAppLang());
        setContentView(R.layout.color_picker);
        // Title follows textShadow, matching where OK will store the result.
        setTitle(WeatherFormatter.resolveString(textShadow ? R.string.text_shadow_color : R.string.text_color));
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
        // Expects at least three comma-separated integers; fewer parts or non-numeric text throw
        // here.
        String[] split = initialColor.split(",");
        int parseInt = Integer.parseInt(split[0]);
        int parseInt2 = Integer.parseInt(split[1]);
        int parseInt3 = Integer.parseInt(split[2]);
        colorPreview.setBackgroundColor(Color.rgb(parseInt, parseInt2, parseInt3));
        // Bars and fields are filled before the listeners are attached below, so the initial fill
        // fires no callbacks.
        redBar.setProgress(parseInt);
        greenBar.setProgress(parseInt2);
        blueBar.setProgress(parseInt3);
        redText.setSelectAllOnFocus(true);
        greenText.setSelectAllOnFocus(true);
        blueText.setSelectAllOnFocus(true);
        redText.setText(split[0]);
        greenText.setText(split[1]);
        blueText.setText(split[2]);
        redBar.setOnSeekBarChangeListener(this);
        greenBar.setOnSeekBarChangeListener(this);
        blueBar.setOnSeekBarChangeListener(this);
        redText.addTextChangedListener(this);
        greenText.addTextChangedListener(this);
        blueText.addTextChangedListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Touches outside do not close the dialog; it closes through the buttons or a normal
        // cancel such as Back.
        setCanceledOnTouchOutside(false);
    }
}
