/*
 * Posts an ongoing notification whose tap opens a dialog-style activity, passing a ResultReceiver,
 * the permission names and a request code as intent extras. showPermissionNotification builds that
 * intent, wraps it in a PendingIntent and posts the notification under the request code. The
 * nested activity reads the extras in onStart, picks its text from the first permission name and
 * hands both buttons to PermissionRequestClickListener. When the platform delivers
 * onRequestPermissionsResult, the activity sends the names and grant results through the receiver
 * and finishes.
 */
package com.drabeto.weatheradfree.controller;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.drabeto.weatheradfree.R;

import app.core.PermissionRequestClickListener;
import app.core.PermissionResultReceiver;
import weather.util.WeatherFormatter;

/**
 * Manages permission requests with notifications.
 */
public final class PermissionHelper {

    /**
     * Used to show permissions notification.
     * @param appRef               application reference.
     * @param permissions          permissions.
     * @param requestCode          request code.
     * @param title                notification title.
     * @param message              notification message.
     */
    public static void showPermissionNotification(AppRef appRef, String[] permissions, int requestCode, String title, String message) {
        // Because the receiver is bound to a main-looper Handler, results sent to it arrive on the
        // main thread; it travels to the activity as a Parcelable extra.
        ResultReceiver resultReceiver = new PermissionResultReceiver(appRef, new Handler(Looper.getMainLooper()));
        Intent intent = new Intent(appRef, PermissionRequestActivity.class);
        intent.putExtra("resultReceiver", resultReceiver);
        intent.putExtra("permissions", permissions);
        intent.putExtra("requestCode", requestCode);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(appRef);
        stackBuilder.addNextIntent(intent);
        // FLAG_IMMUTABLE exists only from API 23, so it is added only there; FLAG_UPDATE_CURRENT
        // makes a pending intent with the same request code take these new extras instead of
        // keeping the old ones.
        int flags = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(requestCode, flags);

        NotificationManager notificationManager = (NotificationManager) appRef.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        // Below API 26 notifications need no channel; from API 26 the channel is created first and
        // the builder refers to it by the same ID string.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appRef).setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(message).setOngoing(true).setAutoCancel(true).setWhen(0).setContentIntent(resultPendingIntent).setStyle(null);
            // A null manager ends the call without posting anything, though the builder was
            // already configured.
            if(notificationManager == null) return;
            notification = mBuilder.build();
        } else {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // This ID must match the one given to Notification.Builder below, or the notification
            // has no registered channel.
            NotificationChannel mChannel = new NotificationChannel("devex_weather_free_permission", "Interactive Saudi Arabia Weather Permission Notification", importance);
            mChannel.setDescription("Interactive Saudi Arabia weather permission notification channel.");
            if(notificationManager != null) notificationManager.createNotificationChannel(mChannel);
            Notification.Builder builder = new Notification.Builder(appRef,  "devex_weather_free_permission");
            builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(message).setOngoing(true).setAutoCancel(true).setWhen(0).setContentIntent(resultPendingIntent).setStyle(null);
            if(notificationManager == null) return;
            notification = builder.build();
        }

        // The request code doubles as the notification ID, so a second call with the same code
        // replaces this notification rather than adding one; setOngoing blocks swiping it away
        // while setAutoCancel removes it once tapped.
        notificationManager.notify(requestCode, notification);
    }

    /**
     * Dialog-style activity that explains a permission request and reports the result back.
     */
    public static class PermissionRequestActivity extends AppCompatActivity {

        /**
         * Views are public and filled in onCreate only when still null, so a view assigned before
         * onCreate is kept.
         */
        public TextView titleView;
        public TextView bodyView;
        public Button okButton;
        public Button cancelButton;
        public ImageView imageView;
        public CheckBox skipCheckBox;
        /**
         * These three fields are assigned from the launching intent in onStart, not in onCreate.
         */
        public ResultReceiver resultReceiver;
        public String[] permissions;
        public int requestCode;

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.notice_dialog);

            if(titleView == null) titleView = findViewById(R.id.title);
            if(bodyView == null) bodyView = findViewById(R.id.body);
            if(okButton == null) okButton = findViewById(R.id.btn_action1);
            if(cancelButton == null) cancelButton = findViewById(R.id.btn_action2);
            if(imageView == null) imageView = findViewById(R.id.image_view);
            if(skipCheckBox == null) skipCheckBox = findViewById(R.id.skip);

            // Button and checkbox labels come from WeatherFormatter rather than directly from the
            // activity's resources.
            okButton.setText(WeatherFormatter.getString(R.string.ok));
            cancelButton.setText(WeatherFormatter.getString(R.string.strBtnCancel));
            skipCheckBox.setText(WeatherFormatter.getString(R.string.dont_show_again));

            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.ic_launcher);
        }

        @SuppressLint("NewApi")
        @Override
        public final View onCreateView(View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
            // Only delegates to the superclass; the annotation silences the API-level lint check.
            return super.onCreateView(parent, name, context, attrs);
        }

        @Override
        public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // The requestCode parameter shadows the field, so the code sent back is the one the
            // platform returns with this result.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            Bundle resultData = new Bundle();
            resultData.putStringArray("permissions", permissions);
            resultData.putIntArray("grantResults", grantResults);
            resultReceiver.send(requestCode, resultData);
            // The dialog closes after every forwarded result, whatever was granted.
            finish();
        }

        @Override
        public final void onStart() {
            super.onStart();
            // Extras are re-read on each onStart; a missing request code becomes 0.
            resultReceiver = getIntent().getParcelableExtra("resultReceiver");
            permissions = getIntent().getStringArrayExtra("permissions");
            requestCode = getIntent().getIntExtra("requestCode", 0);
            // Only the first name selects the text, by case-insensitive substring: for example
            // "android.permission.ACCESS_FINE_LOCATION" lowercases to contain "location". An empty
            // array or an unmatched name keeps the layout's own text.
            if (permissions.length > 0) {
                if (permissions[0].toLowerCase().contains("location")) {
                    // The skip checkbox is made visible only for location requests; other branches
                    // leave it as the layout sets it.
                    skipCheckBox.setVisibility(View.VISIBLE);
                    titleView.setText(WeatherFormatter.getString(R.string.fine_location_permission_title));
                    // Only the location body is parsed as HTML; the other bodies are set as plain
                    // strings.
                    bodyView.setText(Html.fromHtml(WeatherFormatter.getString(R.string.fine_location_permission_body)));
                } else if (permissions[0].toLowerCase().contains("calendar")) {
                    titleView.setText(WeatherFormatter.getString(R.string.calendar_permission_title));
                    bodyView.setText(WeatherFormatter.getString(R.string.calendar_permission_body));
                } else if (permissions[0].toLowerCase().contains("storage")) {
                    titleView.setText(WeatherFormatter.getString(R.string.write_external_storage_permission_title));
                    bodyView.setText(WeatherFormatter.getString(R.string.write_external_storage_permission_body));
                }
            }

            // Both buttons are shown whichever branch ran, including when no text matched.
            okButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            // Index 0 is passed for the OK button and 1 for Cancel; what each index does is
            // decided by PermissionRequestClickListener.
            okButton.setOnClickListener(new PermissionRequestClickListener(this, 0));
            cancelButton.setOnClickListener(new PermissionRequestClickListener(this, 1));
        }
    }
}
