package com.drabeto.weatheradfree.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.drabeto.weatheradfree.R;

import app.core.AppUtils;
import app.core.SortComparator;
import app.core.WeatherUtils;
import app.model.CityEntry;
import app.task.LoadDataTask;

import weather.util.WeatherFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks the app that a tap on the widget clock ("isClockApp") or on the widget date opens. The
 * list of launchable apps is built in the background by LoadDataTask; a tap on a row stores the
 * choice (AppSelectListener).
 */
public class AppListActivity extends AppCompatActivity {
    public static final int MODE_NONE = 0;

    public WeatherUtils settings;
    public ListView listView;
    public ProgressDialog progressDialog;
    public List appList;
    public boolean clockMode;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (settings == null) settings = WeatherUtils.getInstance();
        // The language is applied before setContentView so the inflated layout uses it.
        AppUtils.applyLanguage(settings.getAppLang());
        setContentView(R.layout.activity_app_list);

        // Without the extra the screen picks the calendar app.
        clockMode = getIntent().getBooleanExtra("isClockApp", false);
        if (progressDialog == null) progressDialog = new ProgressDialog(this);
        if (listView == null) listView = (ListView) findViewById(R.id.list_apps);

        (new LoadDataTask(this)).execute(new Boolean[0]);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The title follows the mode read from the intent above.
        setTitle(WeatherFormatter.getString(clockMode ? R.string.clock_app : R.string.calendar_app));
    }

    /**
     * The launchable apps sorted by label, as CityEntry rows: id is the label, region the package,
     * cityName and zone the activity class. The stored choice comes back selected.
     */
    public final List queryApps(AppListActivity activity) {
        PackageManager pm = activity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        Collections.sort(infos, new SortComparator(0));

        // The stored choice for this mode, used only to mark its row selected.
        String packageName = activity.clockMode ? WeatherUtils.getClockPackage() : WeatherUtils.getCalPackage();
        String className = activity.clockMode ? WeatherUtils.getClockClass() : WeatherUtils.getCalClass();
        List apps = new ArrayList();
        for (ResolveInfo info : infos) {
            CityEntry entry = new CityEntry();
            entry.id = info.loadLabel(pm).toString();
            entry.cityName = info.activityInfo.name;
            entry.region = info.activityInfo.packageName;
            entry.zone = info.activityInfo.name;
            entry.icon = info.loadIcon(pm);
            // Both package and activity class must match, so another launcher activity of the same
            // app stays unselected.
            entry.selected = entry.region.equals(packageName) && entry.zone.equals(className);
            apps.add(entry);
        }
        return apps;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the list; the choice is already stored.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
