/*
 * Turns one synced weather DataMapItem into a wearable notification with three pages. The nested
 * weather map feeds three activity intents through IntentBuilder. Each is wrapped in a
 * PendingIntent and attached as a display intent: current weather on the main card, hourly and
 * daily forecasts on added pages. Dismissing the notification or tapping its open-on-phone action
 * starts ProcessAction with a distinct action string. The notification is posted under
 * NOTIFICATION_ID so that ProcessAction can cancel the same one.
 */
package com.drabeto.weatheradfree;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;

import java.util.ArrayList;

public class NotificationBuilder {
    /**
     * Shared id, used here to post and in ProcessAction to cancel; posting again with it replaces
     * the earlier notification.
     */
    public static final int NOTIFICATION_ID = 100;

    @SuppressLint("NewApi")
    public static void buildNotification(Context context, DataMapItem dataMapItem) {
        // Extract data map
        DataMap wear_weather_set = dataMapItem.getDataMap().getDataMap("wear_weather_Set");

        // content intent
        // Current
        Intent currentIntent = new Intent(context, CurrentActivity.class);
        IntentBuilder.passCurrentWeather(currentIntent, wear_weather_set);
        // Hourly
        ArrayList<DataMap> hourlyList = wear_weather_set.getDataMapArrayList("hour_forecast");
        Intent hourIntent = new Intent(context, HoursActivity.class);
        IntentBuilder.passHourlyWeather(hourIntent, hourlyList);
        // passHourlyWeather copies only the indexed entries, so the icon set and locale that the
        // forecast screen needs are added here by hand.
        hourIntent.putExtra("icon_set", wear_weather_set.getInt("icon_set"));
        hourIntent.putExtra("wear_locale", wear_weather_set.getString("wear_locale"));
        // Passes the synced locale to AppUtil.setLang before any string resource below is read.
        AppUtil.setLang(context.getApplicationContext(), wear_weather_set.getString("wear_locale"));
        // Daily
        ArrayList<DataMap> dailyList = wear_weather_set.getDataMapArrayList("day_forecast");
        Intent daysIntent = new Intent(context, DaysActivity.class);
        IntentBuilder.passDailyWeather(daysIntent, dailyList);
        daysIntent.putExtra("icon_set", wear_weather_set.getInt("icon_set"));
        daysIntent.putExtra("wear_locale", wear_weather_set.getString("wear_locale"));

        // All three use request code 0, yet they stay separate PendingIntents because their target
        // activity classes differ. FLAG_UPDATE_CURRENT swaps in the fresh extras each time a
        // notification is built.
        PendingIntent currentPendingIntent = PendingIntent.getActivity(context, 0, currentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent hourPendingIntent = PendingIntent.getActivity(context, 0, hourIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent daysPendingIntent = PendingIntent.getActivity(context, 0, daysIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Bitmap backgroundimage;
        // The day flag picks bg_day, otherwise bg; the same bitmap backs the main card and both
        // pages.
        if (wear_weather_set.getBoolean("is_day"))
            backgroundimage = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_day);
        else
            backgroundimage = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg);


        // notification

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //On delete

        final Intent deleteNotificationIntent = new Intent(context, ProcessAction.class);
        // ProcessAction matches this action string and cancels NOTIFICATION_ID.
        deleteNotificationIntent.setAction("com.drabeto.weatheradfree.wear.NOTIFICATION_DELETED");

        Notification.Builder mBuilder;

        // Before Android O the builder takes no channel; from O on, a channel must exist before
        // posting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mBuilder = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(wear_weather_set.getString("temp") + " " + wear_weather_set.getString("condition"))
                    .setContentText(wear_weather_set.getString("location"))
                    .setPriority(Notification.PRIORITY_DEFAULT);
        }
        else {
            String NOTIFICATION_CHANNEL_ID = "devex_weather_free_wear";
            String adminNAME = "Acme Weather wear Notification";
            String admindesc = "Acme weather wear notification channel.";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = null;

            mChannel = new NotificationChannel( NOTIFICATION_CHANNEL_ID, adminNAME, importance);
            // Configure the notification channel.
            mChannel.setDescription(admindesc);
            // Creating a channel whose id already exists adds no second channel, so repeating this
            // on every build keeps a single channel.
            notificationManager.createNotificationChannel(mChannel);
    
            mBuilder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(wear_weather_set.getString("temp") + " " + wear_weather_set.getString("condition"))
                    .setContentText(wear_weather_set.getString("location"))
                    .setPriority(Notification.PRIORITY_DEFAULT);
        }

        // Request code 0 does not collide with the open-on-phone PendingIntent below because the
        // two intents carry different actions.
        mBuilder.setDeleteIntent(PendingIntent.getService(context, 0, deleteNotificationIntent, PendingIntent.FLAG_IMMUTABLE));

        //Add notification pages
        Notification.WearableExtender extender = new Notification.WearableExtender()
                .addPage(new Notification.Builder(context)
                        .extend(new Notification.WearableExtender()
                                .setHintHideIcon(true)
                                .setBackground(backgroundimage)
                                .setCustomSizePreset(Notification.WearableExtender.SIZE_LARGE)
                                .setDisplayIntent(hourPendingIntent)
                        ).build())
                .addPage(new Notification.Builder(context)
                        .extend(new Notification.WearableExtender()
                                .setHintHideIcon(true)
                                .setBackground(backgroundimage)
                                .setCustomSizePreset(Notification.WearableExtender.SIZE_LARGE)
                                .setDisplayIntent(daysPendingIntent)
                        ).build());

        // Carries the action that ProcessAction treats as open on phone: it shows a confirmation,
        // cancels this notification and messages every connected node.
        final Intent openOnPhoneIntent = new Intent(context, ProcessAction.class);
        openOnPhoneIntent.setAction("com.drabeto.weatheradfree.wear.OPEN_ON_PHONE");
        PendingIntent pendingOpenIntent = PendingIntent.getService(context, 0, openOnPhoneIntent, PendingIntent.FLAG_IMMUTABLE);

        // Build the notification and show it
        mBuilder.setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .addAction(new Notification.Action.Builder(R.drawable.go_to_phone,
                        context.getString(R.string.common_open_on_phone), pendingOpenIntent)
                        .extend(new Notification.Action.WearableExtender().setAvailableOffline(false))
                        .build())
                .extend(extender.setHintHideIcon(false)
                        .setBackground(backgroundimage)
                        .setCustomSizePreset(Notification.WearableExtender.SIZE_LARGE)
                        .setDisplayIntent(currentPendingIntent))
        ;

        // The PRIORITY_DEFAULT set in both builder branches is overridden by PRIORITY_MAX in the
        // chain above. Auto-cancel drops the notification when it is tapped, and the action is
        // marked unavailable while the watch is offline. The main card's display intent is the
        // current-weather activity, set on the same extender that already holds the two pages.
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
