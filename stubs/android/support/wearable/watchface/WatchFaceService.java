/*
 * Stand-in for android.support.wearable.watchface.WatchFaceService of the Wear OS support library
 * (com.google.android.support:wearable), which no registry serves. It holds the members the app's
 * watch face (AWWatchFaceService) uses: the property and interruption-filter constants and an
 * Engine that keeps the ambient mode and interruption filter the Wear system sends it through
 * wallpaper commands (onCommand), ticks onTimeTick each minute while visible, and keeps the
 * watch face style.
 */
package android.support.wearable.watchface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;

public abstract class WatchFaceService extends WallpaperService {
    public static final String PROPERTY_BURN_IN_PROTECTION = "burn_in_protection";
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";
    public static final int INTERRUPTION_FILTER_ALL = 1;
    public static final int INTERRUPTION_FILTER_NONE = 3;

    // The wallpaper commands by which the Wear system drives a watch face, and their extras.
    public static final String COMMAND_BACKGROUND_ACTION = "com.google.android.wearable.action.BACKGROUND_ACTION";
    public static final String COMMAND_AMBIENT_UPDATE = "com.google.android.wearable.action.AMBIENT_UPDATE";
    public static final String COMMAND_SET_PROPERTIES = "com.google.android.wearable.action.SET_PROPERTIES";
    public static final String EXTRA_AMBIENT_MODE = "ambient_mode";
    public static final String EXTRA_INTERRUPTION_FILTER = "interruption_filter";

    @Override
    public abstract Engine onCreateEngine();

    public abstract class Engine extends WallpaperService.Engine {
        private boolean inAmbientMode;
        private int interruptionFilter = INTERRUPTION_FILTER_ALL;
        private WatchFaceStyle watchFaceStyle;
        private boolean timeTickRegistered;

        private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onTimeTick();
            }
        };

        public Engine() {
            super();
        }

        /**
         * Background action: the ambient mode and the interruption filter, each only when given and
         * changed. Ambient update: a tick while in ambient mode. Set properties: the device's
         * screen properties.
         */
        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
            if (COMMAND_BACKGROUND_ACTION.equals(action)) {
                if (extras.containsKey(EXTRA_AMBIENT_MODE)) {
                    boolean ambient = extras.getBoolean(EXTRA_AMBIENT_MODE, false);
                    if (ambient != inAmbientMode) {
                        inAmbientMode = ambient;
                        onAmbientModeChanged(ambient);
                        updateTimeTickReceiver();
                    }
                }
                if (extras.containsKey(EXTRA_INTERRUPTION_FILTER)) {
                    int filter = extras.getInt(EXTRA_INTERRUPTION_FILTER, INTERRUPTION_FILTER_ALL);
                    if (filter != interruptionFilter) {
                        interruptionFilter = filter;
                        onInterruptionFilterChanged(filter);
                    }
                }
            } else if (COMMAND_AMBIENT_UPDATE.equals(action)) {
                if (inAmbientMode) {
                    onTimeTick();
                }
            } else if (COMMAND_SET_PROPERTIES.equals(action)) {
                onPropertiesChanged(extras);
            }
            return null;
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onTimeTick() {
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
        }

        public void onInterruptionFilterChanged(int interruptionFilter) {
        }

        public final boolean isInAmbientMode() {
            return inAmbientMode;
        }

        /**
         * The style is only stored here. The support library's Engine also hands it to the Wear
         * system.
         */
        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
            this.watchFaceStyle = watchFaceStyle;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            updateTimeTickReceiver();
        }

        @Override
        public void onDestroy() {
            if (timeTickRegistered) {
                timeTickRegistered = false;
                unregisterReceiver(timeTickReceiver);
            }
            super.onDestroy();
        }

        /**
         * While visible, the minute tick (interactive) or only date, time and zone changes
         * (ambient, where the ambient updates tick) call onTimeTick; registering ticks once at
         * once.
         */
        private void updateTimeTickReceiver() {
            if (timeTickRegistered) {
                unregisterReceiver(timeTickReceiver);
                timeTickRegistered = false;
            }
            if (isVisible()) {
                IntentFilter filter = new IntentFilter(Intent.ACTION_DATE_CHANGED);
                filter.addAction(Intent.ACTION_TIME_CHANGED);
                filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
                if (!inAmbientMode) {
                    filter.addAction(Intent.ACTION_TIME_TICK);
                }
                registerReceiver(timeTickReceiver, filter);
                timeTickRegistered = true;
                onTimeTick();
            }
        }
    }
}
