package com.drabeto.weatheradfree.controller;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import shared.weather.core.controller.AppState;
import shared.weather.core.controller.CityStore;
import shared.weather.core.controller.PrefsManager;
import shared.weather.core.controller.TaskPool;
import shared.weather.core.controller.WeatherFetcher;
import shared.weather.core.model.CityData;
import shared.weather.core.model.CityRecord;
import c.c.a.b.k.h;
import c.c.a.b.k.m;
import c.c.a.b.k.n.h1;

/**
 * Receives wearable messages by path; only "/opennotification" and "/loadweatherdata" are acted
 * on, any other path is ignored.
 */
public class AWListenerService extends m {

    public static final String TAG = AWListenerService.class.getSimpleName();
    public final CityStore cityStore = new CityStore();



    @Override
    public void onCreate() {
        // Creation alone does not mark the service running; only onStartCommand sets the flag, and
        // onDestroy clears it again.
        AppState.serviceRunning = false;
        Log.w("Service_Wear", "Create");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        AppState.serviceRunning = false;
        Log.w("Service_Wear", "Destroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppState.serviceRunning = true;
        Log.w("Service_Wear", "Start");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void j(final h messageEvent) {

        // The message path is read from field b of the h1 cast, so any event that is not an h1
        // throws ClassCastException here.
        if (((h1) messageEvent).b.equals("/opennotification")) {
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

        } else if (((h1) messageEvent).b.equals("/loadweatherdata")) {

            // With at least one saved location the load runs on the next loop turn; with none,
            // listeners get an empty result first.
            if (PrefsManager.getInstance().getLocationCount() > 0) {
                new Handler().post(new Runnable() {
                    public void run() {
                        loadWeatherData(AWListenerService.this);
                    }
                });
            } else {
                // No saved location yet: report an empty state, then retry after a delay.
                Intent intent = new Intent(AppState.ACTION_WEATHER_UPDATE);
                // Index -1 tells ACTION_WEATHER_UPDATE receivers that there is no location to
                // show.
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
            if (PrefsManager.getInstance().getLocationCount() > 0) {
                CityRecord data = listenerService.cityStore.getCity(0);
                CityData cityData = data.cityData;
                // Primary and secondary data are reloaded from the store by city id before the
                // fetch, so the fetcher starts from the stored state.
                cityData.primary = listenerService.cityStore.loadPrimary(data.id);
                cityData.secondary = listenerService.cityStore.loadSecondary(data.id);
                WeatherFetcher fetcher = new WeatherFetcher(AppRef.context, 2, data, cityData);
                // Runs on the shared TaskPool executor instead of AsyncTask's default serial
                // queue.
                fetcher.new LoadTask().executeOnExecutor(TaskPool.EXECUTOR);
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }


}
