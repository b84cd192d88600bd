/*
 * Posts a notification that, when tapped, opens PermissionHelper.PermissionRequestActivity to ask
 * for the given permissions. The intent carries a PermissionResultReceiver, the permission names
 * and the request code as extras, and TaskStackBuilder wraps it in a PendingIntent. The receiver
 * lets the outcome be delivered back to the AppRef instance. The request code also serves as the
 * PendingIntent request code and the notification id, so a second call with the same code replaces
 * both the earlier intent's extras and the notification.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.AppRef;
import com.drabeto.weatheradfree.controller.PermissionHelper;

public abstract class PermissionNotifications {
    public static void showPermissionNotification(
            AppRef context, String[] permissions, int requestCode,
            String title, String text) {

        // The handler ties the receiver to the main looper, so results are delivered on the main
        // thread whichever thread calls this.
        PermissionResultReceiver receiver =
                new PermissionResultReceiver(context,
                        new Handler(Looper.getMainLooper()));

        Intent intent = new Intent(context,
                PermissionHelper.PermissionRequestActivity.class);
        intent.putExtra("resultReceiver", receiver);
        intent.putExtra("permissions", permissions);
        intent.putExtra("requestCode", requestCode);

        TaskStackBuilder stackBuilder =
                TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);

        int flags = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ?
                PendingIntent.FLAG_UPDATE_CURRENT |
                        PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;

        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(requestCode, flags);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService("notification");

        Notification.Builder builder;
        NotificationCompat.Builder builder2;
        // From O onward a permission channel is registered first and the platform builder is used;
        // earlier versions use the compat builder without a channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    NotificationHelper2.createPermissionChannel();
            NotificationHelper2.setPermissionDescription(channel);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            builder = NotificationHelper2.createPermissionBuilder(context);
            // Ongoing keeps the notification from being swiped away, auto-cancel removes it once
            // tapped, and setWhen(0L) gives it a zero timestamp.
            builder.setSmallIcon(R.drawable.ic_launcher).
                    setContentTitle(title).setContentText(text).
                    setOngoing(true).setAutoCancel(true).setWhen(0L).
                    setContentIntent(resultPendingIntent).setStyle(null);
            // Without a NotificationManager nothing is posted.
            if (notificationManager == null) {
                return;
            }
            notificationManager.notify(requestCode, builder.build());
        } else {
            builder2 = new NotificationCompat.Builder(context).
                    setSmallIcon(R.drawable.ic_launcher).
                    setContentTitle(title).setContentText(text).
                    setOngoing(true).setAutoCancel(true).setWhen(0L).
                    setContentIntent(resultPendingIntent).setStyle(null);
            if (notificationManager == null) {
                return;
            }
            notificationManager.notify(requestCode, builder2.build());
        }
    }
}
