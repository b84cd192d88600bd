/*
 * Small static wrappers around Android's notification channel API, built on three channel ids:
 * weather, alert and permission. The create*Channel methods make a channel with a user-visible
 * name and importance. The description, light, vibration, sound and badge helpers adjust a channel
 * before it is registered. The create*Builder methods return a Notification.Builder tied to the
 * matching id. A notification is shown only under a channel already created with the same id on
 * the NotificationManager, so channel setup must come before posting.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;

import com.drabeto.weatheradfree.controller.AppRef;

public abstract class NotificationHelper2 {
    /**
     * Channel ids are the keys the system stores channels under, so each builder and its channel
     * must use the same constant.
     */
    private static final String CHANNEL_ALERT = "devex_weather_free_alert";
    private static final String CHANNEL_PERMISSION = "devex_weather_free_permission";
    private static final String CHANNEL_WEATHER = "devex_weather_free";

    /**
     * Unlike the other builders, this one takes the AppRef application object rather than any
     * Context.
     */
    public static Notification.Builder createPermissionBuilder(final AppRef context) {
        return new Notification.Builder(context, CHANNEL_PERMISSION);
    }

    public static Notification.Builder createWeatherBuilder(final Context context) {
        return new Notification.Builder(context, CHANNEL_WEATHER);
    }

    public static Notification.Builder createAlertBuilder(final Context context) {
        return new Notification.Builder(context, CHANNEL_ALERT);
    }

    /**
     * IMPORTANCE_HIGH lets alerts make sound and pop up on screen, above the default importance of
     * the other two channels.
     */
    public static NotificationChannel createAlertChannel() {
        return new NotificationChannel(CHANNEL_ALERT,
                "Interactive Saudi Arabia Weather Notification Alert", NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel createPermissionChannel() {
        return new NotificationChannel(CHANNEL_PERMISSION,
                "Interactive Saudi Arabia Weather Permission Notification", NotificationManager.IMPORTANCE_DEFAULT);
    }

    /**
     * Channel settings like this take effect only if applied before the channel is created with
     * the NotificationManager.
     */
    public static void disableLights(final NotificationChannel notificationChannel) {
        notificationChannel.enableLights(false);
    }

    public static NotificationChannel createWeatherChannel() {
        return new NotificationChannel(CHANNEL_WEATHER, "Interactive Saudi Arabia Weather Notification",
                NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void enableVibration(final NotificationChannel notificationChannel) {
        notificationChannel.enableVibration(true);
    }

    public static void clearSound(final NotificationChannel notificationChannel) {
        // A null sound and null attributes make the channel silent.
        notificationChannel.setSound(null, null);
    }

    public static void disableVibration(final NotificationChannel notificationChannel) {
        notificationChannel.enableVibration(false);
    }

    public static void showBadge(final NotificationChannel notificationChannel) {
        notificationChannel.setShowBadge(true);
    }

    public static void hideBadge(final NotificationChannel notificationChannel) {
        notificationChannel.setShowBadge(false);
    }

    public static void setWeatherDescription(final NotificationChannel notificationChannel) {
        notificationChannel.setDescription("Interactive Saudi Arabia Weather notification alert channel.");
    }

    public static void setPermissionDescription(final NotificationChannel notificationChannel) {
        notificationChannel.setDescription("Interactive Saudi Arabia weather permission notification channel.");
    }

    public static void setAlertDescription(final NotificationChannel notificationChannel) {
        notificationChannel.setDescription("Interactive Saudi Arabia weather notification channel.");
    }

    // Flag 4 registers the receiver as not exported
    public static void registerUpdateReceiver(final AppRef context, final TimeChangeReceiver weatherReceiver, final IntentFilter intentFilter) {
        context.registerReceiver(weatherReceiver, intentFilter, 4);
    }

    /**
     * Has no body, so calling it creates no channels.
     */
    public static void initChannels() {

    }
}
