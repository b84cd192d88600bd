/*
 * One adapter serves two row kinds, chosen by viewType. Type 0 lists calendar entries stored as
 * Alert objects, each with a checkbox handled by CalendarCheckListener, which changes this
 * adapter's items and calls notifyDataSetChanged. Every other type lists saved places stored as
 * WeatherData. Each place row shows the name, address, a time-zone id derived from the stored hour
 * offset and DST info, and the current time in that zone. Row 0 is drawn differently when location
 * detection is on.
 */
package app.core;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabeto.weatheradfree.R;

import app.model.Alert;
import app.model.WeatherData;
import app.model.WidgetConfig;
import app.util.DateUtils;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class LocationListAdapter extends ArrayAdapter {

    /**
     * Fixed for the adapter's lifetime. 0 means calendar rows and every other value means place
     * rows, matching the element type expected in items.
     */
    public final int viewType;
    public final Activity activity;
    public final int layoutResId;
    /**
     * Holds Alert elements when viewType is 0 and WeatherData otherwise. CalendarCheckListener
     * reads and changes this same list.
     */
    public final List items;
    public WeatherUtils settings;

    public LocationListAdapter(Activity activity, int resource, List items, int viewType) {
        super(activity, resource, items);
        this.viewType = viewType;
        // All branches end in the same state. The field has no initializer, so the null checks
        // always pass and every branch fetches the settings instance.
        switch (viewType) {
            case 0:
                this.activity = activity;
                this.layoutResId = resource;
                this.items = items;
                this.settings = WeatherUtils.getInstance();
                break;
            case 1:
                if (this.settings == null) {
                    this.settings = WeatherUtils.getInstance();
                }

                this.activity = activity;
                this.layoutResId = resource;
                this.items = items;
                break;
            default:
                if (this.settings == null) {
                    this.settings = WeatherUtils.getInstance();
                }

                this.activity = activity;
                this.layoutResId = resource;
                this.items = items;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        int i;
        switch (this.viewType) {
            case 0:
                i = this.layoutResId;
                Activity activity = this.activity;
                List items = this.items;
                view = convertView;
                if (convertView == null) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    view = inflater.inflate(i, (ViewGroup) null, true);
                }

                try {
                    View view2 = view;
                    TextView txtName = view2.findViewById(R.id.txt_name);
                    TextView txtAct = view2.findViewById(R.id.txt_act);
                    ImageView imgIcon = view2.findViewById(R.id.img_app_icon);
                    CheckBox chkSelected = view2.findViewById(R.id.chk_selected);
                    txtName.setText(" - " + ((Alert) items.get(position)).title);
                    txtAct.setText(((Alert) items.get(position)).message);
                    // The message works as a group header. It is shown on row 0 and wherever it
                    // differs, ignoring case, from the row above, and hidden otherwise. For
                    // messages A, A, B the rows show visible, gone, visible.
                    if (position <= 0 || !((Alert) items.get(position - 1)).message.equalsIgnoreCase(((Alert) items.get(position)).message)) {
                        txtAct.setVisibility(View.VISIBLE);
                    } else {
                        txtAct.setVisibility(View.GONE);
                    }

                    try {
                        Drawable drawable = ContextCompat.getDrawable(activity, android.R.drawable.ic_menu_my_calendar);
                        imgIcon.setImageDrawable(drawable);
                    } catch (Exception ignored) {
                    }

                    // The listener must be attached before setChecked. On a recycled box whose
                    // state differs, setChecked fires the listener. The new one only writes this
                    // row's own value back, while the old one would copy it onto the row it was
                    // bound to before.
                    chkSelected.setOnCheckedChangeListener(new CalendarCheckListener(this, position));
                    chkSelected.setChecked(((Alert) items.get(position)).active);
                } catch (Exception ignored) {
                }

                return view;
            default:
                i = this.layoutResId;
                view = convertView;
                if (convertView == null) {
                    LayoutInflater inflater = this.activity.getLayoutInflater();
                    // Inflating against the parent without attaching gives the row the parent's
                    // layout params.
                    view = inflater.inflate(i, parent, false);
                }

                // With no places the row is returned unfilled.
                if (this.items.size() <= 0) return view;

                String offset;
                View view2 = view;
                LinearLayout topView = view2.findViewById(R.id.TopView);
                TextView timeLabel = view2.findViewById(R.id.city_label);
                TextView timeOffset = view2.findViewById(R.id.city_offset);
                TextView localTime = view2.findViewById(R.id.localTime);
                TextView cityAddress = view2.findViewById(R.id.city_address);
                ImageView myLocationImage = view2.findViewById(R.id.my_loc_img);
                offset = "";
                try {
                    WidgetConfig config = ((WeatherData) this.items.get(position)).forecast.config;
                    // The DST info and hour offset are read from config fields with these names.
                    // Only a NumberFormatException is caught; other failures, such as a null
                    // forecast or config, leave getView.
                    String dstInfo = config.uviDescription;
                    // the DST flag is the part before "|"
                    boolean isDst = dstInfo.contains("|") ? dstInfo.split("\\|")[0].equalsIgnoreCase("Y") : false;

                    String timeZoneHourOffset = config.hourPrecipitation;
                    if (isDst) {
                        // With DST on, the offset used is the sum of the hour offsets that
                        // DateUtils.parseHourOffset reads from both strings, turned back into
                        // text.
                        timeZoneHourOffset = String.valueOf(DateUtils.parseHourOffset(timeZoneHourOffset) + DateUtils.parseHourOffset(dstInfo));
                    }

                    // If parsing fails, the offset label stays empty.
                    offset = DateUtils.getTimeZoneId(timeZoneHourOffset);
                } catch (NumberFormatException ignored) {
                }

                timeLabel.setText(((WeatherData) this.items.get(position)).name);
                cityAddress.setText(((WeatherData) this.items.get(position)).detailedAddress);
                timeOffset.setText(offset);

                // With detection on, row 0 is the detected place. It shows the location marker on
                // a transparent background, and every other row gets the theme's grab-lines
                // background.
                if (WeatherUtils.isGetMyLocation() && position == 0) {
                    myLocationImage.setVisibility(View.VISIBLE);
                    topView.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    myLocationImage.setVisibility(View.INVISIBLE);
                    if (WeatherUtils.getTheme().equals("light")) {
                        topView.setBackgroundResource(R.drawable.grablines);
                    } else {
                        topView.setBackgroundResource(R.drawable.grablines_dark);
                    }
                }

                localTime.setTypeface(FontHelper.getTypeface("Digital_Font.ttf", false));
                // The two branches differ only in the clock formatter. Right-to-left languages use
                // the default locale.
                if (AppUtils.isRtlLanguage()) {
                    if (localTime != null && this.items.get(position) != null) {
                        localTime.setTypeface(FontHelper.getTypeface("Digital_Font.ttf", false));
                        TimeZone timezoneInstance = TimeZone.getDefault();
                        // Row 0 uses the device time zone when detection is on, and other rows
                        // build their zone from the stored offset and DST info.
                        if (!WeatherUtils.isGetMyLocation() || position > 0) {
                            WidgetConfig config = ((WeatherData) this.items.get(position)).forecast.config;
                            timezoneInstance = DateUtils.getTimeZone(config.hourPrecipitation, config.uviDescription);
                        }

                        offset = DateUtils.formatNowLocalized(Locale.getDefault(), WeatherUtils.isRemoveHourZero(), timezoneInstance);
                        localTime.setText(offset);
                    }
                } else if (localTime != null && this.items.get(position) != null) {
                    localTime.setTypeface(FontHelper.getTypeface("Digital_Font.ttf", false));
                    TimeZone timezoneInstance = TimeZone.getDefault();
                    if (!WeatherUtils.isGetMyLocation() || position > 0) {
                        WidgetConfig config = ((WeatherData) this.items.get(position)).forecast.config;
                        timezoneInstance = DateUtils.getTimeZone(config.hourPrecipitation, config.uviDescription);
                    }

                    offset = DateUtils.formatNow(WeatherUtils.isRemoveHourZero(), timezoneInstance);
                    localTime.setText(offset);
                }

                // The same theme rule as the forecast rows applies. Only the exact theme "light"
                // gets the medium font.
                String fontName;
                if (!WeatherUtils.getTheme().equals("light")) {
                    fontName = "Roboto-Light.ttf";
                } else {
                    fontName = "Archivo-Medium.ttf";
                }

                timeLabel.setTypeface(FontHelper.getTypeface(fontName, false));
                timeOffset.setTypeface(FontHelper.getTypeface(fontName, false));
                cityAddress.setTypeface(FontHelper.getTypeface(fontName, false));
                localTime.setTypeface(FontHelper.getTypeface("Digital_Font.ttf", false));

                return view;
        }
    }
}
