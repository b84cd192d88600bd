package com.drabeto.weatheradfree.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import app.core.AppUtils;
import app.core.LocationStore;
import app.core.WeatherFetchTask;
import app.core.WeatherUpdater;
import app.core.WeatherUtils;
import app.core.WorkerPool;
import app.model.DayForecast;
import app.model.HourlyForecast;
import app.model.Place;
import app.model.WeatherData;
import app.model.WeatherData2;
import app.model.WidgetConfig;
import app.util.DateUtils;
import app.util.WeatherIcons;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import weather.util.WeatherFormatter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Receives wearable messages by path; only "/opennotification" and "/loadweatherdata" are acted
 * on, any other path is ignored.
 */
public class AWListenerService extends WearableListenerService {

    public static final String TAG = AWListenerService.class.getSimpleName();
    public final LocationStore cityStore = new LocationStore();
    // Written only: whether the service was started (onStartCommand) and not yet destroyed.
    public static boolean serviceRunning = false;



    @Override
    public void onCreate() {
        // Creation alone does not mark the service running; only onStartCommand sets the flag, and
        // onDestroy clears it again.
        serviceRunning = false;
        Log.w("Service_Wear", "Create");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        serviceRunning = false;
        Log.w("Service_Wear", "Destroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        serviceRunning = true;
        Log.w("Service_Wear", "Start");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onMessageReceived(final MessageEvent messageEvent) {

        // The message path selects the action.
        if (messageEvent.getPath().equals("/opennotification")) {
            // The launch is posted twice through fresh Handlers, so it runs two main-loop turns
            // after the message is handled rather than inside the callback.
            new Handler().post(new Runnable() {
                public void run() {
                    new Handler().post(new Runnable() {
                        public void run() {
                            // Opens this app's own launcher activity; getLaunchIntentForPackage
                            // can return null if the package has no launcher entry.
                            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                            startActivity(intent);
                        }
                    });
                }
            });

        } else if (messageEvent.getPath().equals("/loadweatherdata")) {

            // With at least one saved location the load runs on the next loop turn; with none,
            // a refresh is asked for first.
            if (WeatherUtils.getInstance().getLocationCount() > 0) {
                new Handler().post(new Runnable() {
                    public void run() {
                        loadWeatherData(AWListenerService.this);
                    }
                });
            } else {
                // No saved location yet: ask for a refresh, which locates the device when no place
                // is stored, then retry after a delay.
                Intent intent = new Intent(AppUtils.ACTION_ENFORCE_SERVICE_UPDATE);
                // Index -1 asks the update receiver to refresh every place.
                intent.putExtra("locationIndex", -1);
                AWListenerService.this.sendBroadcast(intent);
                // Retries once after 10 000 ms (10 s); loadWeatherData checks the count again, so
                // it does nothing if still no location was saved.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadWeatherData(AWListenerService.this);
                    }
                }, 10000);
            }
        }
    }


    /**
     * Refreshes only the first stored city (index 0) with mode 2; any failure, including a missing
     * city, is logged and swallowed.
     */
    public static void loadWeatherData(AWListenerService listenerService) {
        try {
            if (WeatherUtils.getInstance().getLocationCount() > 0) {
                WeatherData data = listenerService.cityStore.getLocationByIndex(0);
                WeatherData2 cityData = data.forecast;
                // Day and hour forecasts are reloaded from the store by city id before the
                // fetch, so the fetcher starts from the stored state.
                cityData.days = listenerService.cityStore.getDayForecasts(data.id);
                cityData.hours = listenerService.cityStore.getHourForecasts(data.id);
                WeatherUpdater fetcher = new WeatherUpdater();
                fetcher.refreshMode = 2;
                // Runs on the shared WorkerPool executor instead of AsyncTask's default serial
                // queue.
                new WeatherFetchTask(fetcher).executeOnExecutor(WorkerPool.EXECUTOR, AppUtils.toLocationInfo(data), data);
                // WorkerPool runs its tasks one at a time, so this runs after the fetch has stored
                // the new weather, and answers the watch with it.
                WorkerPool.EXECUTOR.execute(new Runnable() {
                    public void run() {
                        sendWeatherData(AppRef.context, "/loadweatherdata");
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Puts the first place's weather as a data item at the path ("/loadweatherdata" answers the
     * watch's request, "/ongoingnotification" builds its notification), in the "wear_weather_Set"
     * map the watch's DataListenerService reads (current conditions, the first four hours and days,
     * icons as PNG). The time stamp changes on every send, so the watch is told of each one.
     */
    public static void sendWeatherData(Context context, String path) {
        try {
            LocationStore store = new LocationStore();
            WeatherData data = store.getLocationByIndex(0);
            WidgetConfig current = data.forecast.getCurrent();
            Place place = AppUtils.toLocationInfo(data);
            String provider = WeatherUtils.getWeatherProvider();
            boolean fahrenheit = WeatherUtils.getTempUnit() == 1;

            DataMap set = new DataMap();
            set.putString("location", data.name);
            set.putString("temp", WeatherFormatter.formatTemperature(current));
            set.putString("condition", WeatherFormatter.getConditionLabel(
                    WeatherIcons.getIconKey(current.condition).toLowerCase(Locale.getDefault())));
            set.putString("humi", WeatherFormatter.formatHumidity(current.humidity));
            set.putString("wind", WeatherFormatter.formatWind(current.wind));
            set.putByteArray("image", iconBytes(context,
                    WeatherIcons.getIconCode(current.condition, place, 1, provider, "void", "void", "void")));
            set.putInt("icon_set", WeatherUtils.getThemeIconset());
            set.putBoolean("is_24hours", WeatherUtils.is24HourFormat());
            // No chosen language means the device's, which the texts above are in.
            String lang = WeatherUtils.getAppLang();
            set.putString("wear_locale", lang != null ? lang : Locale.getDefault().getLanguage());
            set.putLong("time_stamp", System.currentTimeMillis());
            set.putBoolean("is_day", WeatherUtils.isDaytime(place));

            List hours = store.getHourForecasts(data.id);
            ArrayList<DataMap> hourMaps = new ArrayList<DataMap>();
            for (int i = 0; i < 4 && i < hours.size(); i++) {
                HourlyForecast hour = (HourlyForecast) hours.get(i);
                DataMap map = new DataMap();
                map.putString("time", DateUtils.formatTime(hour.time, WeatherUtils.isRemoveHourZero()));
                map.putString("temp_hour", WeatherFormatter.formatHourTemp(hour));
                map.putByteArray("image_hour", iconBytes(context, WeatherIcons.getIconId(hour.condition, place, 3,
                        provider, current.sunrise, current.sunset, hour.time)));
                hourMaps.add(map);
            }
            set.putDataMapArrayList("hour_forecast", hourMaps);

            List days = store.getDayForecasts(data.id);
            ArrayList<DataMap> dayMaps = new ArrayList<DataMap>();
            for (int i = 0; i < 4 && i < days.size(); i++) {
                DayForecast day = (DayForecast) days.get(i);
                DataMap map = new DataMap();
                map.putString("weekday", WeatherFormatter.localize(day.weekday.toLowerCase(Locale.getDefault())));
                map.putString("high", DateUtils.localizeDigits(fahrenheit ? day.highF : day.highC) + "\u00b0");
                map.putString("low", DateUtils.localizeDigits(fahrenheit ? day.lowF : day.lowC) + "\u00b0");
                map.putByteArray("image_day", iconBytes(context,
                        WeatherIcons.getIconResource(day.condition, place, 2, provider, "void", "void", "void")));
                dayMaps.add(map);
            }
            set.putDataMapArrayList("day_forecast", dayMaps);

            PutDataMapRequest request = PutDataMapRequest.create(path);
            request.getDataMap().putDataMap("wear_weather_Set", set);
            Wearable.getDataClient(context).putDataItem(request.asPutDataRequest());
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Sends the path as a message to each connected node, off the main thread, as the watch's
     * ProcessAction sends its messages.
     */
    public static void sendMessage(final Context context, final String path) {
        new Thread(new Runnable() {
            public void run() {
                GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();
                if (!googleApiClient.blockingConnect(30, TimeUnit.SECONDS).isSuccess()) {
                    Log.e(TAG, "Failed to connect to GoogleApiClient.");
                    return;
                }
                for (Node node : Wearable.NodeApi.getConnectedNodes(googleApiClient).await().getNodes()) {
                    Wearable.MessageApi.sendMessage(googleApiClient, node.getId(), path, null).await();
                }
                googleApiClient.disconnect();
            }
        }).start();
    }

    /**
     * The drawable as PNG bytes, the form the watch decodes its icons from.
     */
    private static byte[] iconBytes(Context context, int iconRes) {
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), iconRes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
