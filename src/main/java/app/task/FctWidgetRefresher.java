package app.task;

import android.content.Context;

import com.drabeto.weatheradfree.view.WidgetWeather5x2Fct;

/**
 * Runnable that refreshes forecast widgets.
 */
public final class FctWidgetRefresher implements Runnable {

    /**
     * Flag indicating which operation to execute; every value updates the widgets.
     */
    public final int action;

    /** Reference to the forecast widget that requested this update. */
    public final WidgetWeather5x2Fct widget;

    /** Context used for the update. */
    public final Context context;

    /**
     * Constructor.
     *
     * @param action the action to perform
     * @param widget the forecast widget that requested the update
     * @param context the context
     */
    public FctWidgetRefresher(WidgetWeather5x2Fct widget, Context context, int action) {
        this.action = action;
        this.widget = widget;
        this.context = context;
    }

    /**
     * Execute the update operation.
     */
    @Override
    public final void run() {
        WidgetWeather5x2Fct w = widget;
        Context ctx = context;
        // The action value has no effect; every case updates all forecast widgets.
        switch (action) {
        case 0:
            WidgetWeather5x2Fct.updateAllWidgets(w, ctx);
            break;
        default:
            // Any non-zero action behaves exactly like 0.
            WidgetWeather5x2Fct.updateAllWidgets(w, ctx);
            break;
        }
    }
}
