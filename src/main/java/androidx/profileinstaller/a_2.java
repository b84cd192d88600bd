package androidx.profileinstaller;

import android.content.Context;
import android.content.Intent;

import com.drabeto.weatheradfree.view.CityListActivity;
import com.drabeto.weatheradfree.view.WidgetWeather2x1;
import com.drabeto.weatheradfree.view.WidgetWeather4x1;
import com.drabeto.weatheradfree.view.WidgetWeather4x1Cal;
import com.drabeto.weatheradfree.view.WidgetWeather4x2FctCal;
import com.drabeto.weatheradfree.view.WidgetWeather5x1;
import com.drabeto.weatheradfree.view.WidgetWeather5x1Cal;
import com.drabeto.weatheradfree.view.WidgetWeather5x2FctCal;

import app.core.WeatherUtils;
import app.core.LocationStore;

import app.model.Counter;

/**
 * Runnable whose work depends on c, with d and f as its arguments and e_3 as the object acted on;
 * the cast in each branch must match what the constructor was given.
 */
public final class a_2 implements Runnable {
    public final int c;
    public final int d;
    public final Object e_3;
    public final Object f;

    /**
     * Fixed request code 23 for a result-returning launch from the city list.
     */
    public a_2(CityListActivity activity, Intent intent) {
        this.c = 1;
        this.e_3 = activity;
        this.f = intent;
        this.d = 23;
    }

    public a_2(Object target, int code, Object payload, int kind) {
        this.c = kind;
        this.e_3 = target;
        this.d = code;
        this.f = payload;
    }

    @Override
    public final void run() {
        switch (this.c) {
            case 1: {
                CityListActivity activity = (CityListActivity) e_3;
                Intent intent = (Intent) f;
                // The request code is also written into the intent so the started screen can read
                // which request opened it.
                intent.putExtra("requestCode", d);
                activity.startActivityForResult(intent, d);
                // Called only after startActivityForResult has returned.
                activity.afterStartActivity();
                return;
            }
            case 2: {
                WidgetWeather2x1 widget = (WidgetWeather2x1) e_3;
                Context context = (Context) f;
                // d is the widget id here; each widget keeps one Counter row keyed by it.
                Counter counter = widget.repository.getWidgetInstance(d);
                int limit = WeatherUtils.getLocationCount();
                if (counter != null) {
                    // Advance to the next entry, wrapping back to the first
                    int index = counter.count;
                    // With limit 3 the index cycles 0, 1, 2, 0; any index at or above limit - 1
                    // resets to 0. A limit of 1 or less keeps it at 0.
                    counter.count = index < limit - 1 ? index + 1 : 0;
                    LocationStore.updateWidgetInstance(counter);
                } else {
                    Counter created = new Counter();
                    // A new row starts at 1, not 0, because this first tap already counts as one
                    // advance from the implied starting entry 0.
                    created.count = 1;
                    created.value = d;
                    LocationStore.insertWidgetInstance(created);
                }
                // Redraw runs after the counter is saved, so the refresh sees the new index.
                widget.updateAllWidgets(context);
                return;
            }
            case 3: {
                WidgetWeather4x1 widget = (WidgetWeather4x1) e_3;
                Context context = (Context) f;
                Counter counter = widget.store.getWidgetInstance(d);
                int limit = WeatherUtils.getLocationCount();
                if (counter != null) {
                    int index = counter.count;
                    counter.count = index < limit - 1 ? index + 1 : 0;
                    LocationStore.updateWidgetInstance(counter);
                } else {
                    Counter created = new Counter();
                    created.count = 1;
                    created.value = d;
                    LocationStore.insertWidgetInstance(created);
                }
                widget.updateAllWidgets(context);
                return;
            }
            case 4: {
                WidgetWeather4x1Cal widget = (WidgetWeather4x1Cal) e_3;
                Context context = (Context) f;
                Counter counter = widget.locations.getWidgetInstance(d);
                int limit = WeatherUtils.getLocationCount();
                if (counter != null) {
                    int index = counter.count;
                    counter.count = index < limit - 1 ? index + 1 : 0;
                    LocationStore.updateWidgetInstance(counter);
                } else {
                    Counter created = new Counter();
                    created.count = 1;
                    created.value = d;
                    LocationStore.insertWidgetInstance(created);
                }
                widget.refreshWidgets(context);
                return;
            }
            case 5: {
                WidgetWeather4x2FctCal widget = (WidgetWeather4x2FctCal) e_3;
                Context context = (Context) f;
                Counter counter = widget.widgetRegistry.getWidgetInstance(d);
                int limit = WeatherUtils.getLocationCount();
                if (counter != null) {
                    int index = counter.count;
                    counter.count = index < limit - 1 ? index + 1 : 0;
                    LocationStore.updateWidgetInstance(counter);
                } else {
                    Counter created = new Counter();
                    created.count = 1;
                    created.value = d;
                    LocationStore.insertWidgetInstance(created);
                }
                widget.updateWidgets(context);
                return;
            }
            case 6: {
                WidgetWeather5x1 widget = (WidgetWeather5x1) e_3;
                Context context = (Context) f;
                Counter counter = widget.dataStore.getWidgetInstance(d);
                int limit = WeatherUtils.getLocationCount();
                if (counter != null) {
                    int index = counter.count;
                    counter.count = index < limit - 1 ? index + 1 : 0;
                    LocationStore.updateWidgetInstance(counter);
                } else {
                    Counter created = new Counter();
                    created.count = 1;
                    created.value = d;
                    LocationStore.insertWidgetInstance(created);
                }
                widget.updateAllWidgets(context);
                return;
            }
            case 7: {
                WidgetWeather5x1Cal widget = (WidgetWeather5x1Cal) e_3;
                Context context = (Context) f;
                Counter counter = widget.widgetStore.getWidgetInstance(d);
                int limit = WeatherUtils.getLocationCount();
                if (counter != null) {
                    int index = counter.count;
                    counter.count = index < limit - 1 ? index + 1 : 0;
                    LocationStore.updateWidgetInstance(counter);
                } else {
                    Counter created = new Counter();
                    created.count = 1;
                    created.value = d;
                    LocationStore.insertWidgetInstance(created);
                }
                widget.refreshWidgets(context);
                return;
            }
            // Every kind not listed above is treated as WidgetWeather5x2FctCal.
            default: {
                WidgetWeather5x2FctCal widget = (WidgetWeather5x2FctCal) e_3;
                Context context = (Context) f;
                Counter counter = widget.store.getWidgetInstance(d);
                int limit = WeatherUtils.getLocationCount();
                if (counter != null) {
                    int index = counter.count;
                    counter.count = index < limit - 1 ? index + 1 : 0;
                    LocationStore.updateWidgetInstance(counter);
                } else {
                    Counter created = new Counter();
                    created.count = 1;
                    created.value = d;
                    LocationStore.insertWidgetInstance(created);
                }
                widget.refreshWidgets(context);
                return;
            }
        }
    }
}
