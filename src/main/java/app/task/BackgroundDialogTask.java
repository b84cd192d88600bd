/*
 * Runnable posted to the preferences screen's UI handler. In mode 0 it builds and shows the
 * background-image chooser, then hides the progress dialog that PrefsClickListener mode 2 showed
 * before posting it. In any other mode it only clears launchingPicker; PrefsClickListener posts
 * that mode one second after opening widget settings. The chooser's rows report picks to
 * PrefsItemClickListener mode 0, and its dismissal runs PrefsDismissListener mode 1, which may
 * start the gallery picker.
 */
package app.task;

import android.app.Dialog;
import android.widget.ListView;

import app.core.ThemeImageAdapter;
import weather.util.WeatherFormatter;
import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.view.AppPreferences;

public final class BackgroundDialogTask implements Runnable {
    public final AppPreferences preferences;
    public final int mode;

    public BackgroundDialogTask(AppPreferences preferences, int mode) {
        this.mode = mode;
        this.preferences = preferences;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Dialog backgroundSelector = new Dialog(preferences);
                backgroundSelector.setContentView(R.layout.background_selector);
                backgroundSelector.setTitle(WeatherFormatter.getString(R.string.background));
                backgroundSelector.setCanceledOnTouchOutside(false);
                ListView imagesList = (ListView) backgroundSelector.findViewById(R.id.background_list);
                // One label per row; position 5 ("...") is the pick that PrefsDismissListener mode
                // 1 turns into a gallery image picker.
                String[] images = new String[]{"1", "2", "3", "4", "5", "..."};
                ThemeImageAdapter adapter = new ThemeImageAdapter(preferences, R.layout.background_item, images, 0);
                imagesList.setAdapter(adapter);
                imagesList.setOnItemClickListener(new PrefsItemClickListener(preferences, backgroundSelector, 0));
                backgroundSelector.setOnDismissListener(new PrefsDismissListener(preferences, 1));
                backgroundSelector.setOnCancelListener(new DismissOnCancelListener(0));

                // A finishing activity gets no chooser, but the progress dialog below is still
                // dismissed.
                if (!preferences.isFinishing()) {
                    backgroundSelector.show();
                }

                // Failures while dismissing are swallowed so they cannot stop the task.
                try {
                    if (preferences.progressDialog != null && preferences.progressDialog.isShowing()) {
                        preferences.progressDialog.dismiss();
                    }
                } catch (Exception ignored) {}
                break;
            default:
                // Reached by mode 1, one second after the widget settings launch was posted.
                preferences.launchingPicker = false;
                break;
        }
    }
}
