package app.task;

import android.content.Context;

import com.drabeto.weatheradfree.view.WidgetWeather5x2Cal;

/**
 * Runnable that refreshes calendar widgets.
 */
public final class CalendarWidgetRefresher implements Runnable {

    /**
     * Flag indicating which operation to execute; every value refreshes the widgets.
     */
    public final int action;

    /** Reference to the calendar widget that requested this update. */
    public final WidgetWeather5x2Cal widget;

    /** Context used for the refresh. */
    public final Context context;

    /**
     * Constructor.
     *
     * @param action the action type
     * @param widget the calendar widget that requested the update
     * @param context the context
     */
    public CalendarWidgetRefresher(WidgetWeather5x2Cal widget, Context context, int action) {
        this.action = action;
        this.widget = widget;
        this.context = context;
    }

    /**
     * Execute the update operation.
     */
    @Override
    public final void run() {
        WidgetWeather5x2Cal w = widget;
        Context ctx = context;
        // All action values lead to the same refresh, so the value does not change behaviour.
        switch (action) {
        case 0:
            WidgetWeather5x2Cal.refreshAll(w, ctx);
            break;
        case 1:
            WidgetWeather5x2Cal.refreshAll(w, ctx);
            break;
        default:
            // Unknown actions also refresh, so no value is ignored.
            WidgetWeather5x2Cal.refreshAll(w, ctx);
            break;
        }
    }
}
