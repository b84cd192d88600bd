/*
 * Forces the saved app language onto each screen's context before it attaches, and gives
 * subclasses helpers to call once their content view is set. updateDate binds the settings
 * singleton, a handler, the date text view and the embedded web view from the current layout on
 * first use. It then copies the web view's user agent into AppRef and writes today's date.
 * showNoticeDialog and createPermissionDialog fill the same notice_dialog layout in two shapes,
 * and destroyAdView releases the web view when the screen is finishing.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.AppRef;

import weather.util.WeatherFormatter;

import app.util.DateUtils;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class BaseActivity
        extends AppCompatActivity {
    /**
     * Null until updateDate or a subclass sets it; the don't-show-again button of showNoticeDialog
     * writes through it.
     */
    public WeatherUtils settings = null;
    public WebView adView = null;
    public Handler handler;
    public TextView dateView;

    @Override
    public final void attachBaseContext(Context base) {
        // Read through the settings singleton because the activity's own resources are not
        // attached yet; when localeFromString returns null the device locale is used.
        String saved = WeatherUtils.getInstance().getAppLang();
        Locale appLocale = AppUtils.localeFromString(saved);
        if (appLocale == null) {
            appLocale = Locale.getDefault();
        }
        Context wrapped = LocaleContextWrapper.wrap(base, appLocale);
        super.attachBaseContext(wrapped);
    }

    /**
     * Call after setContentView: each view is looked up in the current layout on the first call
     * only, and the final setText needs txt_date to exist there.
     */
    public final void updateDate() {
        if (settings == null) {
            settings = WeatherUtils.getInstance();
        }
        if (handler == null) {
            handler = new Handler();
        }
        if (dateView == null) {
            dateView = (TextView) findViewById(R.id.txt_date);
        }
        if (adView == null) {
            adView = (WebView) findViewById(R.id.adView);
        }
        // A failure while reading the user agent is ignored, so the date is still written.
        try {
            if (adView != null) {
                String userAgent = adView.getSettings().getUserAgentString();
                AppRef.userAgent = userAgent;
            }
        } catch (Exception e) {}
        TimeZone tz = TimeZone.getDefault();
        Date now = new Date();
        String format = WeatherUtils.getInstance().getDateFormat();
        // The date uses the device time zone and the user's chosen pattern, and the hour-zero
        // option is passed along.
        String dateStr = DateUtils.formatDate(now, format, tz,
                WeatherUtils.getInstance().isRemoveHourZero());
        dateView.setText(dateStr);
    }

    /**
     * The web view is destroyed only when the activity is finishing; the garbage-collection
     * request is only a hint, and any error is swallowed.
     */
    public final void destroyAdView() {
        try {
            if (isFinishing() && adView != null) {
                adView.destroy();
            }
            System.gc();
        } catch (Exception e) {}
    }

    /**
     * Button one (listener type 0) turns off show_perm_hint and closes the dialog; button two
     * (type 1) only closes it. If any step of building fails, for example because a view is
     * missing from the layout, no dialog appears.
     */
    public final void showNoticeDialog(String title, String message) {
        try {
            Dialog d = new Dialog(this);
            d.setContentView(R.layout.notice_dialog);
            d.setCanceledOnTouchOutside(false);
            TextView heading = (TextView) d.findViewById(R.id.title);
            TextView body = (TextView) d.findViewById(R.id.body);
            Button btn1 = (Button) d.findViewById(R.id.btn_action1);
            Button btn2 = (Button) d.findViewById(R.id.btn_action2);
            ImageView img = (ImageView) d.findViewById(R.id.image_view);
            heading.setText(title);
            body.setText(message);
            btn1.setText(WeatherFormatter.getResourceString(R.string.dont_show_again));
            btn2.setText(WeatherFormatter.getResourceString(R.string.strBtnCancel));
            img.setVisibility(View.GONE);
            Linkify.addLinks(body, 15);
            btn1.setOnClickListener(new DialogButtonListener(0, this, d));
            btn2.setOnClickListener(new DialogButtonListener(1, this, d));
            // Showing on the window of a finishing activity can fail, so in that case the dialog
            // is built but not shown.
            if (!isFinishing()) {
                d.show();
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * The location permission notice of the older screens: title, body and one OK button that
     * closes it; null when it cannot be built. The caller sets what closing it does.
     */
    public final Dialog createPermissionDialog(Activity activity, String title, String body) {
        try {
            Dialog d = new Dialog(activity);
            d.setContentView(R.layout.notice_dialog);
            d.setCanceledOnTouchOutside(false);
            ((TextView) d.findViewById(R.id.title)).setText(title);
            ((TextView) d.findViewById(R.id.body)).setText(WeatherFormatter.formatText(body));
            Button ok = (Button) d.findViewById(R.id.btn_action1);
            ok.setText(WeatherFormatter.getResourceString(R.string.ok));
            ok.setOnClickListener(new ViewClickHandler(d, 0));
            d.findViewById(R.id.btn_action2).setVisibility(View.GONE);
            d.findViewById(R.id.image_view).setVisibility(View.GONE);
            return d;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A final pass-through, so subclasses cannot change view creation at this hook.
     */
    @Override
    public final View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }
}
