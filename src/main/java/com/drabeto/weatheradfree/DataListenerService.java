/*
 * Receives Wearable data changes and messages on the watch. Changed data items are frozen and then
 * handled on a background AsyncTask that connects a GoogleApiClient, waiting up to 30 seconds. The
 * task reads each item's nested "wear_weather_Set" map and saves its values through
 * AppSharedPreferences. It then either builds the ongoing notification or broadcasts
 * ACTION_DATA_RECEIVED with current, hourly and daily extras, depending on the item's path. A
 * message on PATH_DISMISS cancels notification id 100.
 */
package com.drabeto.weatheradfree;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class DataListenerService extends WearableListenerService {
    private static final String TAG = DataListenerService.class.getSimpleName();

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        // The items are frozen into copies first because closing the buffer on the next line
        // releases its data, while the background task still needs the events.
        final List events = FreezableUtils.freezeIterable(dataEvents);
        dataEvents.close();

        new AsyncTask<Void, Void, Void>() {
            GoogleApiClient googleApiClient;
            @Override
            protected Void doInBackground(Void... params) {
                // The client is built and connected on the worker thread because blockingConnect
                // must not run on the main thread.
                googleApiClient = new GoogleApiClient.Builder(getApplicationContext()).addApi(Wearable.API).build();
                ConnectionResult connectionResult =
                        googleApiClient.blockingConnect(30, TimeUnit.SECONDS);

                // On connection failure the task returns without touching any event, so that whole
                // batch of changes is dropped.
                if (!connectionResult.isSuccess()) {
                    Log.e(TAG, "Failed to connect to GoogleApiClient.");
                    return null;
                }

                if (googleApiClient.isConnected()) {
                    for (Object event : events) {
                        DataEvent dataEvent = (DataEvent) event;
                        // Deleted items are skipped; only changed items carry a map to read.
                        if (dataEvent.getType() == DataEvent.TYPE_CHANGED) {
                            String path = dataEvent.getDataItem().getUri().getPath();
                            Log.i(TAG, "Data_" + path);

                            DataMapItem dataMapItem = DataMapItem.fromDataItem(dataEvent.getDataItem());
                            DataMap dataMap = dataMapItem.getDataMap().getDataMap("wear_weather_Set");
                            // The snapshot is saved for every changed item, whatever its path,
                            // before the path decides what else happens.
                            AppSharedPreferences.getInstance().setLocationName(dataMap.getString("location"), DataListenerService.this);
                            AppSharedPreferences.getInstance().setCurrentTemp(dataMap.getString("temp"), DataListenerService.this);

                            // The image is Base64-encoded because the preferences file stores it
                            // as a string.
                            String encodedImage = Base64.encodeToString(dataMap.getByteArray("image"), Base64.DEFAULT);
                            AppSharedPreferences.getInstance().setIconBase64(encodedImage, DataListenerService.this);
                            AppSharedPreferences.getInstance().setIconSet(dataMap.getInt("icon_set"), DataListenerService.this);
                            AppSharedPreferences.getInstance().set24Hours(dataMap.getBoolean("is_24hours"), DataListenerService.this);

                            // The notification path builds the ongoing notification and the load
                            // path broadcasts the full forecast. Any other path only updates the
                            // saved preferences.
                            if (Constants.PATH_NOTIFICATION.equals(path)) {
                                NotificationBuilder.buildNotification(getApplicationContext(), dataMapItem);
                            } else if (Constants.PATH_LOAD_DATA.equals(path)) {
                                Intent intent = new Intent(Constants.ACTION_DATA_RECEIVED);
                                IntentBuilder.passCurrentWeather(intent, dataMap);
                                // The hourly and daily lists are flattened into indexed extras
                                // that HoursActivity and DaysActivity later read as keys 0 to 3.
                                IntentBuilder.passHourlyWeather(intent, dataMap.getDataMapArrayList("hour_forecast"));
                                IntentBuilder.passDailyWeather(intent, dataMap.getDataMapArrayList("day_forecast"));
                                sendBroadcast(intent);
                            }
                        }
                    }
                }

                // Disconnects once all events are handled, so the client opened for this batch
                // does not stay connected.
                if (googleApiClient != null && googleApiClient.isConnected()) {
                    googleApiClient.disconnect();
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // Only PATH_DISMISS is handled. It cancels id 100, so the notification must have been
        // posted under that same id to be removed.
        if (messageEvent.getPath().equals(Constants.PATH_DISMISS)) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(100);
        }
    }
}
