/*
 * Carries out the weather work that TimeChangeReceiver posts on its handler. Action 0 is a
 * background refresh that runs only when no auto-update block message exists. Any other action is
 * an enforced update: with locationIndex -1 it refreshes through refreshWeather(true, true), and
 * otherwise it fetches one stored location, locating the device first when index 0 follows the
 * device's own position.
 */
package app.core;

import app.model.Place;
import app.model.WeatherData;

public final class UpdateTask implements Runnable {
    // 0: refresh unless blocked; otherwise: enforced update of the receiver's location index
    public final int action;
    public final TimeChangeReceiver receiver;

    /**
     * The second argument is stored as the action: 0 selects the background refresh and any other
     * value the enforced update.
     */
    public UpdateTask(TimeChangeReceiver timeChangeReceiver, int destinationFrameID) {
        this.action = destinationFrameID;
        this.receiver = timeChangeReceiver;
    }

    @Override
    public final void run() {
        switch(this.action) {
            case 0:
                TimeChangeReceiver timeChangeReceiver = this.receiver;
                if (timeChangeReceiver.locations.getAutoUpdateBlockMessage() == null) {
                    timeChangeReceiver.refresher.refreshWeather(false, false);
                    return;
                }
                return;
            default:
                TimeChangeReceiver target = this.receiver;
                // These receiver fields are read when the task runs, not when it is posted.
                int i = target.locationIndex;
                boolean manual = target.manualLocation;
                WeatherUpdater weatherUpdater = target.refresher;
                if(i == -1) {
                    weatherUpdater.refreshWeather(true, true);
                } else {
                    // Set before the location-count check, so it stays 2 even when the task
                    // returns early.
                    weatherUpdater.refreshMode = 2;
                    // Returns whenever there are no stored locations, that is, whenever the count
                    // is zero or less.
                    if (WeatherUtils.getLocationCount() == 0 && WeatherUtils.isGetMyLocation() || WeatherUtils.getLocationCount() <= 0) {
                        return;
                    }
                    if (i != -1) {
                        WeatherData updateService = weatherUpdater.database.getLocationByIndex(i);
                        // Index 0 tracks the device position unless the request was manual;
                        // without permission it asks for it and fetches nothing.
                        if (WeatherUtils.isGetMyLocation() && i == 0 && !manual) {
                            if (WeatherUpdater.hasLocationPermission()) {
                                new LocateAndFetchTask(weatherUpdater).executeOnExecutor(WorkerPool.EXECUTOR, new Boolean[0]);
                                return;
                            } else {
                                weatherUpdater.requestLocationPermission();
                                return;
                            }
                        }
                        Place placeFromJson = AppUtils.toLocationInfo(updateService);
                        // Only index 0 passes the extra true argument to WeatherFetchTask.
                        if (i == 0) {
                            new WeatherFetchTask(weatherUpdater).executeOnExecutor(WorkerPool.EXECUTOR, new Object[]{placeFromJson, updateService, true});
                        } else {
                            new WeatherFetchTask(weatherUpdater).executeOnExecutor(WorkerPool.EXECUTOR, new Object[]{placeFromJson, updateService});
                        }
                    }
                }
        }
    }
}
