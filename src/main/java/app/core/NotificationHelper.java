/*
 * Builds weather notifications: condition alerts, with sound and vibration set from the user's
 * preferences, and an ongoing status-bar entry showing the first location's temperature.
 * notifyAlert matches the current condition against the keyword list loaded in the constructor. On
 * a new match it calls showChannelNotification on Android O and later, or showNotification before
 * that; both split their text on "#//#" into title and body. updateTemperatureNotification makes
 * the same version split itself, then attaches the day and hour forecasts to the location and, if
 * the option is on, pushes the weather to the watch. The alert_now and alert_now_time preferences
 * carry alert state between calls.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.AWListenerService;
import com.drabeto.weatheradfree.controller.AppRef;
import com.drabeto.weatheradfree.view.MainActivity;

import app.model.WeatherData2;
import app.model.Place;
import app.model.WeatherData;

import weather.util.WeatherFormatter;

import app.util.DateUtils;

import app.util.WeatherIcons;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class NotificationHelper {
    /**
     * Created by the constructor; updateTemperatureNotification builds a separate LocationStore of
     * its own.
     */
    public LocationStore locationStore = null;
    public WeatherUtils settings = null;
    /**
     * Comes from the comma-separated alert_list preference, or from a built-in list when that
     * preference is unset; notifyAlert trims and lower-cases each entry before matching.
     */
    public final String[] alertKeywords;

    public NotificationHelper() {
        if (locationStore == null) {
            locationStore = new LocationStore();
        }
        if (settings == null) {
            settings = WeatherUtils.getInstance();
        }
        String list = settings.getStringPref("alert_list",
                "thunderstorm,snow_storm,storm,chance_of_tstorm,chance_of_showers,freezing_drizzle,freezing_rain,heavy_rain,dust,icy,smoke,snow_showers,sand,rain_showers");
        // The escaped comma splits exactly like a plain comma: "storm, heavy_rain" gives "storm"
        // and " heavy_rain".
        alertKeywords = list.split("\\,");
    }

    /**
     * Scales the drawable to the platform's large-icon width and keeps its aspect ratio; the
     * multiply comes before the integer divide, so a 100x80 drawable at width 64 gives h =
     * 80*64/100 = 51. With iconset 1 and any theme other than light, a grey disc with a diameter
     * equal to the width is drawn first as a backdrop.
     */
    public static Bitmap createLargeIcon(int iconRes) {
        int size = (int) AppRef.appContext.getResources().getDimension(
                android.R.dimen.notification_large_icon_width);
        Drawable drawable = ContextCompat.getDrawable(AppRef.appContext, iconRes);
        int h = (drawable == null ? 0 : drawable.getIntrinsicHeight())
                * size / (drawable == null ? 0 : drawable.getIntrinsicWidth());
        Bitmap bmp = Bitmap.createBitmap(size, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        if (WeatherUtils.getInstance().getThemeIconset() == 1
                && !WeatherUtils.getInstance().getTheme().equalsIgnoreCase("light")) {
            Paint p = new Paint(1);
            p.setColor(Color.parseColor("#b1a1a1"));
            p.setStyle(Paint.Style.FILL);
            p.setAntiAlias(true);
            float half = (float) size / 2.0f;
            c.drawCircle(half, half, half, p);
        }
        drawable.setBounds(0, 0, size, h);
        drawable.draw(c);
        return bmp;
    }

    /**
     * A parse failure, a missing forecast or any other exception ends the method silently. The
     * report time is compared with the saved alert times; their defaults lie far in the past, so
     * when nothing has been saved the report counts as newer.
     */
    public final void notifyAlert(WeatherData loc) {
        WeatherUtils self = settings;
        try {
            Date reported = DateUtils.parseDate(loc.lastUpdate,
                    "yyyy/MM/dd HH:mm");
            Date lastNow = DateUtils.parseDate(
                    self.getStringPref("alert_now_time", "2000/1/1 1:00"),
                    "yyyy/MM/dd HH:mm");
            Date lastDay1 = DateUtils.parseDate(
                    self.getStringPref("alert_day1_time", "2000/1/1 1:00"),
                    "yyyy/MM/dd HH:mm");
            String stamp = DateUtils.formatDate(reported, "MMM dd ",
                    TimeZone.getDefault(), WeatherUtils.isRemoveHourZero())
                    + " "
                    + DateUtils.formatTime(reported, WeatherUtils.isRemoveHourZero());
            // forget the last alerts once they are at least 12 hours old
            long diff = reported.getTime() - lastNow.getTime();
            // Example: a report at 20:00 after an alert saved at 07:00 is 13 hours later, so
            // alert_now is cleared and the same condition may alert again.
            if (diff >= 43200000L) {
                self.storeStringPref("alert_now", "");
            }
            long diff1 = reported.getTime() - lastDay1.getTime();
            // alert_day1 is cleared on the same 12-hour rule but is never read or set elsewhere in
            // this method.
            if (diff1 >= 43200000L) {
                self.storeStringPref("alert_day1", "");
            }
            Place place = AppUtils.toLocationInfo(loc);
            // Matching below checks whether this key contains the keyword, so the keyword "storm"
            // also matches "snow_storm" and "thunderstorm".
            String slug = WeatherIcons.getIconKey(loc.forecast.current.condition)
                    .toLowerCase(Locale.getDefault());
            int iconRes = WeatherIcons.getIconCode(loc.forecast.current.condition, place, 1,
                    WeatherUtils.getWeatherProvider(), "void", "void", "void");
            String[] alerts = alertKeywords;
            for (String entry : alerts) {
                String key = entry.trim().toLowerCase(Locale.getDefault());
                boolean match = slug.contains(key);
                if (!match) {
                    continue;
                }
                String prev = self.getStringPref("alert_now", "").toLowerCase(Locale.getDefault());
                boolean eq = slug.equals(prev);
                // Posts only when this condition differs from the last one alerted and the report
                // is newer than the last alert time. The slug is stored in alert_now straight
                // after posting, so later matching keywords in this loop compare equal and one
                // report yields one notification.
                if (!eq && reported.getTime() > lastNow.getTime()) {
                    boolean isOreo = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O;
                    String label = WeatherFormatter.getConditionLabel(slug);
                    // The text before "#//#" becomes the title and the rest becomes the body:
                    // label "Heavy rain" and name "Home" give the title "Heavy rain" and the body
                    // " Home - " plus the stamp, with the leading space kept.
                    String text = label + "#//# " + loc.name + " - " + stamp;
                    if (isOreo) {
                        showChannelNotification(iconRes, text);
                    } else {
                        showNotification(iconRes, text);
                    }
                    self.storeStringPref("alert_now", slug);
                    self.storeStringPref("alert_now_time",
                            DateUtils.getCurrentDateTime());
                }
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Path for versions before O. A payload without "#//#" leaves parts with a single entry, so
     * parts[1] throws and the catch drops the notification. showChannelNotification also posts
     * under id 1, so each alert replaces the one before it.
     */
    public final void showNotification(int iconRes, String payload) {
        try {
            // payload holds the title and the body separated by "#//#"
            String[] parts = payload.split("#//#");
            String title = parts[0];
            String body = parts[1];
            NotificationManager nm = (NotificationManager) AppRef.appContext
                    .getSystemService("notification");
            NotificationCompat.Builder b = new NotificationCompat.Builder(
                    AppRef.appContext);
            b.setAutoCancel(true);
            b.setOngoing(false);
            b.setTicker(title);
            b.setNumber(0);
            Intent intent = new Intent(AppRef.appContext, MainActivity.class);
            intent.putExtra("locationIndex", 0);
            // Tapping opens MainActivity at location 0. The PendingIntent uses request code 0,
            // unlike the 33 used by the temperature notification, so the two PendingIntents stay
            // distinct.
            intent.setFlags(0x14000000);
            // FLAG_IMMUTABLE is added only from API 23, where it exists.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    PendingIntent.FLAG_UPDATE_CURRENT |
                            PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
            PendingIntent pi = PendingIntent.getActivity(AppRef.appContext, 0, intent, flags);
            b.setContentIntent(pi);
            // The watch uses the same tap intent as the phone.
            b.extend(new NotificationCompat.WearableExtender().setDisplayIntent(pi));
            b.setContentTitle(title);
            b.setContentText(body);
            b.setSmallIcon(R.drawable.not_icon);
            b.setLargeIcon(createLargeIcon(iconRes));
            int defaults = Notification.DEFAULT_LIGHTS;
            // Sound defaults to on. An empty alert-sound setting means the platform default sound;
            // otherwise the stored value is parsed as a URI. Lights are requested in every case.
            boolean sound = PreferenceManager.getDefaultSharedPreferences(
                    AppRef.appContext).getBoolean("enableSoundAlert", true);
            if (sound) {
                if (WeatherUtils.getAlertSound().equals("")) {
                    defaults |= Notification.DEFAULT_SOUND;
                } else {
                    b.setSound(Uri.parse(WeatherUtils.getAlertSound()));
                }
            }
            if (WeatherUtils.isVibrationAlert()) {
                defaults |= Notification.DEFAULT_VIBRATE;
            }
            b.setDefaults(defaults);
            if (nm != null) {
                nm.notify(1, b.build());
            }
        } catch (Exception e) {}
    }

    /**
     * Path for O and later: sound, vibration and badge are set on a channel, which is registered
     * before the notification is built from NotificationHelper2's alert builder. Tapping, the id
     * and the payload format are the same as in showNotification, and any exception is swallowed.
     */
    public final void showChannelNotification(int iconRes, String payload) {
        try {
            String[] parts = payload.split("#//#");
            String title = parts[0];
            String body = parts[1];
            NotificationManager nm = (NotificationManager) AppRef.appContext
                    .getSystemService("notification");
            NotificationHelper2.initChannels();
            NotificationChannel ch = NotificationHelper2.createAlertChannel();
            NotificationHelper2.showBadge(ch);
            NotificationHelper2.setWeatherDescription(ch);
            Intent intent = new Intent(AppRef.appContext, MainActivity.class);
            intent.putExtra("locationIndex", 0);
            intent.setFlags(0x14000000);
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    PendingIntent.FLAG_UPDATE_CURRENT |
                            PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
            PendingIntent pi = PendingIntent.getActivity(AppRef.appContext, 0, intent, flags);
            boolean sound = PreferenceManager.getDefaultSharedPreferences(
                    AppRef.appContext).getBoolean("enableSoundAlert", true);
            // With sound off, the channel's sound is cleared. Otherwise the channel gets a sound
            // with these audio attributes: the ringtone manager's default when no alert sound is
            // stored, or the stored URI.
            if (!sound) {
                NotificationHelper2.clearSound(ch);
            } else {
                AudioAttributes attrs = new AudioAttributes.Builder()
                        .setUsage(5).build();
                if (WeatherUtils.getAlertSound().equals("")) {
                    ch.setSound(
                            RingtoneManager.getDefaultUri(2),
                            attrs);
                } else {
                    ch.setSound(Uri.parse(WeatherUtils.getAlertSound()),
                            attrs);
                }
            }
            if (!WeatherUtils.isVibrationAlert()) {
                NotificationHelper2.disableVibration(ch);
            } else {
                NotificationHelper2.enableVibration(ch);
            }
            if (nm != null) {
                nm.createNotificationChannel(ch);
            }
            Notification.Builder b = NotificationHelper2.createAlertBuilder(AppRef.appContext);
            b.setAutoCancel(true);
            b.setOngoing(false);
            b.setTicker(title);
            // Posting again under id 1 while the alert is still shown does not sound again.
            b.setOnlyAlertOnce(true);
            b.setContentIntent(pi);
            b.extend(new Notification.WearableExtender().setDisplayIntent(pi));
            b.setContentTitle(title);
            b.setContentText(body);
            b.setSmallIcon(R.drawable.not_icon);
            b.setLargeIcon(createLargeIcon(iconRes));
            int defaults = Notification.DEFAULT_LIGHTS;
            if (!WeatherUtils.getAlertSound().equals("")) {
                b.setSound(Uri.parse(WeatherUtils.getAlertSound()));
            } else {
                defaults |= Notification.DEFAULT_SOUND;
            }
            if (WeatherUtils.isVibrationAlert()) {
                defaults |= Notification.DEFAULT_VIBRATE;
            }
            b.setDefaults(defaults);
            if (nm != null) {
                nm.notify(1, b.build());
            }
        } catch (Exception e) {}
    }

    /**
     * Does nothing when no locations are stored. Otherwise it saves location 0's coordinates as
     * default_lat and default_lon. When temp_statusbar is on (the default), it posts an ongoing
     * notification under id 3, separate from the alerts' id 1, so both can show at once. Errors
     * inside the try blocks are swallowed, but a failure before them propagates.
     */
    public final void updateTemperatureNotification() {
        LocationStore store = new LocationStore();
        if (settings.getLocationCount() <= 0) {
            return;
        }
        WeatherData loc = store.getLocationByIndex(0);
        WeatherData2 weather = loc.forecast;
        WeatherUtils.storeStringPref("default_lat",
                loc.latitude);
        WeatherUtils.storeStringPref("default_lon",
                loc.longitude);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(
                AppRef.appContext);
        if (pref.getBoolean("temp_statusbar", true)) {
            String label = WeatherFormatter.getConditionLabel(
                    WeatherIcons.getIconKey(weather.current.condition)
                            .toLowerCase(Locale.getDefault()));
            Date d = DateUtils.parseDate(loc.lastUpdate,
                    "yyyy/MM/dd HH:mm");
            String time = DateUtils.formatDate(d, "MMM dd ",
                    TimeZone.getDefault(), WeatherUtils.isRemoveHourZero())
                    + " "
                    + DateUtils.formatTime(d, WeatherUtils.isRemoveHourZero());
            Place place = AppUtils.toLocationInfo(loc);
            int iconRes = WeatherIcons.getIconCode(loc.forecast.current.condition, place, 1,
                    WeatherUtils.getWeatherProvider(), "void", "void", "void");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Formatting with Locale.US keeps the number in ASCII digits for the icon name
                // built below.
                String temp = WeatherFormatter.formatTemperature(weather.current, Locale.US);
                String payload = loc.name + " - " + time + " | " + label;
                try {
                    NotificationManager nm = (NotificationManager) AppRef.appContext
                            .getSystemService("notification");
                    NotificationHelper2.initChannels();
                    NotificationChannel ch = NotificationHelper2.createWeatherChannel();
                    NotificationHelper2.setAlertDescription(ch);
                    NotificationHelper2.clearSound(ch);
                    NotificationHelper2.disableVibration(ch);
                    NotificationHelper2.disableLights(ch);
                    NotificationHelper2.hideBadge(ch);
                    if (nm != null) {
                        nm.createNotificationChannel(ch);
                    }
                            Notification.Builder b = NotificationHelper2
                            .createWeatherBuilder(AppRef.appContext);
                    String[] temps = temp.split(String.valueOf('\u00b0'));
                    // Example: a formatted temperature of "-5" followed by the degree sign gives
                    // temps[0] "-5" and the resource name "temp__5", with the minus turned into an
                    // underscore.
                    String s = "temp_" + temps[0].replace("-", "_");
                    String degVal = temps[0];
                    int tempIcon = WeatherIcons.getIconResId(s);
                    Intent intent = new Intent(AppRef.appContext, MainActivity.class);
                    intent.putExtra("locationIndex", 0);
                    intent.addFlags(0x10000000);
                    int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                            PendingIntent.FLAG_UPDATE_CURRENT |
                                    PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
                    PendingIntent pi = PendingIntent.getActivity(AppRef.appContext,
                            33, intent, flags);
                    // The payload "Home - <time> | Sunny" splits into detail[0] "Home - <time> ",
                    // used as the text, and detail[1] " Sunny", used in the ticker and title,
                    // which gives a title like "-5° -  Sunny".
                    String[] detail = payload.split("\\|");
                    b.setContentIntent(pi);
                    b.setNumber(0);
                    String title = degVal + String.valueOf('\u00b0') + " - " + detail[1];
                    b.setContentTitle(title);
                    b.setContentText(detail[0]);
                    b.setSmallIcon(tempIcon);
                    b.setTicker(detail[1]);
                    // Ongoing, so the user cannot swipe it away; a later call replaces it under
                    // the same id.
                    b.setOngoing(true);
                    b.setLargeIcon(createLargeIcon(iconRes));
                    if (nm != null) {
                        nm.notify(3, b.build());
                    }
                } catch (Exception e) {}
            } else {
                String temp = WeatherFormatter.formatTemperature(weather.current, Locale.US);
                String payload = loc.name + " - " + time + " | " + label;
                try {
                    NotificationManager nm = (NotificationManager) AppRef.appContext
                            .getSystemService("notification");
                    // Path for versions before O: the same icon name, text and id as above, built
                    // with the compat builder and no channel.
                    String[] temps = temp.split(String.valueOf('\u00b0'));
                    String s = "temp_" + temps[0].replace("-", "_");
                    String degVal = temps[0];
                    int tempIcon = WeatherIcons.getIconResId(s);
                    NotificationCompat.Builder b = new NotificationCompat.Builder(
                            AppRef.appContext);
                    b.setNumber(0);
                    Intent intent = new Intent(AppRef.appContext, MainActivity.class);
                    intent.putExtra("locationIndex", 0);
                    intent.addFlags(0x10000000);
                    int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                            PendingIntent.FLAG_UPDATE_CURRENT |
                                    PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
                    PendingIntent pi = PendingIntent.getActivity(AppRef.appContext,
                            33, intent, flags);
                    String[] detail = payload.split("\\|");
                    b.setContentIntent(pi);
                    String title = degVal + String.valueOf('\u00b0') + " - " + detail[1];
                    b.setContentTitle(title);
                    b.setContentText(detail[0]);
                    b.setSmallIcon(tempIcon);
                    b.setTicker(detail[1]);
                    b.setOngoing(true);
                    b.setLargeIcon(createLargeIcon(iconRes));
                    if (nm != null) {
                        nm.notify(3, b.build());
                    }
                } catch (Exception e) {}
            }
        }
        // Runs even when the status-bar option is off, and loads the day and hour forecasts into
        // the location's forecast.
        weather.days = store.getDayForecasts(loc.id);
        weather.hours = store
                .getHourForecasts(loc.id);
        // The watch builds its own notification from this place's weather while the option is on.
        if (pref.getBoolean("temp_statusbar", true)) {
            AWListenerService.sendWeatherData(AppRef.appContext, "/ongoingnotification");
        }
    }
}
