package androidx.lifecycle;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import androidx.core.view.GravityCompat;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.AppRef;
import com.drabeto.weatheradfree.view.AboutActivity;
import com.drabeto.weatheradfree.view.AppWidgetPreferences;
import com.drabeto.weatheradfree.view.CityListActivity;

import app.core.AppUtils;
import app.core.NotificationHelper;
import app.core.ThemeImageAdapter;
import app.core.UpdateAction;
import app.task.DismissOnCancelListener;
import app.task.PrefsItemClickListener;
import weather.util.WeatherFormatter;

/**
 * Runnable whose work depends on kind, with target as the object acted on: 1 asks the widgets to
 * redraw (target is the UpdateAction), 2 updates the temperature notification (target is the
 * NotificationHelper), 3, 5 and 6 close the drawer of the About screen, the City list and the
 * main screen, 4 opens the widget-style chooser of AppWidgetPreferences.
 */
public final class PostedAction implements Runnable {
    public final int kind;
    public final Object target;

    public PostedAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // A kind outside 1 to 6 does nothing.
        switch (this.kind) {
            case 1: {
                Intent intent = new Intent(AppUtils.ACTION_APPWIDGET_UPDATE);
                // Setting the package limits delivery to receivers in this app.
                intent.setPackage(AppRef.context.getPackageName());
                // The widgets read showProgress as 1 for HIDE, which also ends their progress
                // display, and 2 for NO_ACTION.
                intent.putExtra("showProgress", target == UpdateAction.HIDE ? 1 : 2);
                AppRef.context.sendBroadcast(intent);
                return;
            }
            case 2:
                ((NotificationHelper) target).updateTemperatureNotification();
                return;
            case 3:
                // 200 ms after a drawer item of the About screen was picked
                ((AboutActivity) target).drawerLayout.closeDrawer(GravityCompat.START);
                return;
            case 4: {
                // The widget-style chooser; the item click stores the style and closes it.
                AppWidgetPreferences preferences = (AppWidgetPreferences) target;
                Dialog styleSelector = new Dialog(preferences);
                styleSelector.setContentView(R.layout.widget_style_selector);
                styleSelector.setTitle(WeatherFormatter.getString(R.string.widget_style));
                // Outside touches do not dismiss the chooser. Back still cancels it, and that is
                // handled by DismissOnCancelListener.
                styleSelector.setCanceledOnTouchOutside(false);
                ListView stylesList = (ListView) styleSelector.findViewById(R.id.style_list);
                ThemeImageAdapter adapter = new ThemeImageAdapter(preferences, R.layout.widget_style_item, WeatherFormatter.getStringArray(R.array.widgetStyles), 1);
                stylesList.setAdapter(adapter);
                stylesList.setOnItemClickListener(new PrefsItemClickListener(preferences, styleSelector, 1));
                styleSelector.setOnCancelListener(new DismissOnCancelListener(0));
                // Showing a dialog on a finishing activity can fail with a bad window token.
                if (!preferences.isFinishing()) {
                    styleSelector.show();
                }
                // The progress shown by the click is closed once the chooser is up.
                try {
                    // This runs even when the chooser was not shown, so the progress dialog never
                    // stays up. A failing dismiss is swallowed.
                    if (preferences.progressDialog != null && preferences.progressDialog.isShowing()) {
                        preferences.progressDialog.dismiss();
                    }
                } catch (Exception ignored) {}
                return;
            }
            case 5:
                // 200 ms after a drawer item of the City list was picked
                ((CityListActivity) target).drawerLayout.closeDrawer(GravityCompat.START);
                return;
            case 6:
                // After a drawer item of the main screen was picked
                ((com.drabeto.weatheradfree.view.MainActivity) target).drawerLayout.closeDrawer(GravityCompat.START);
                return;
        }
    }
}
