package app.task;

import android.content.Context;
import android.content.Intent;

import com.drabeto.weatheradfree.view.WidgetWeather5x2;

import app.core.AppUtils;

/**
 * Runnable that refreshes 5x2 weather widgets.
 */
public final class WeatherWidgetRefresher implements Runnable {

    /** Flag indicating which operation to execute. */
    public final int action;

    /** Reference to the weather widget that requested this update. */
    public final WidgetWeather5x2 widget;

    /** Context used for the refresh and the broadcast. */
    public final Context context;

    /**
     * Constructor.
     *
     * @param action the action type (0 and 1 = refresh, otherwise refresh with progress and request a service update)
     * @param widget the weather widget that requested the update
     * @param context the context
     */
    public WeatherWidgetRefresher(WidgetWeather5x2 widget, Context context, int action) {
        this.action = action;
        this.widget = widget;
        this.context = context;
    }

    /**
     * Execute the update operation.
     */
    @Override
    public final void run() {
        WidgetWeather5x2 w = widget;
        Context ctx = context;
        // Actions 0 and 1 behave identically and keep the current showProgress setting.
        switch (action) {
        case 0:
            boolean show = WidgetWeather5x2.showProgress;
            WidgetWeather5x2.refreshAll(w, ctx, show);
            break;
        case 1:
            show = WidgetWeather5x2.showProgress;
            WidgetWeather5x2.refreshAll(w, ctx, show);
            break;
        default:
            // Forcing progress on before refreshing shows it while the service update runs.
            WidgetWeather5x2.showProgress = true;
            WidgetWeather5x2.refreshAll(w, ctx, true);
            
            Intent intent = new Intent(AppUtils.ACTION_ENFORCE_SERVICE_UPDATE);
            // A locationIndex of -1 is sent with the forced service-update request.
            intent.putExtra("locationIndex", -1);
            ctx.sendBroadcast(intent);
            break;
        }
    }
}
