/*
 * Loads data off the main thread for one of three screens and then shows it; the mode decides
 * which class the stored Activity is cast to. Mode 0 is the app list, 1 the preferences screen,
 * and anything else the calendar list. onPreExecute shows a progress indicator, doInBackground
 * runs loadData, and onPostExecute passes its boolean to showResult. On success showResult fills
 * the list or opens the alert dialog, and it always tries to hide the progress dialog. Results
 * travel through activity fields such as appList and tasks, so these steps must run in this order.
 */
package app.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.view.AppListActivity;
import com.drabeto.weatheradfree.view.AppPreferences;
import com.drabeto.weatheradfree.view.CalListActivity;

import app.core.AppListAdapter;
import app.core.WeatherUtils;
import app.core.LocationListAdapter;

import weather.util.WeatherFormatter;

public final class LoadDataTask extends AsyncTask<Boolean, Void, Boolean>
{
    public final Activity activity;
    /**
     * Mode must match the activity's real class, because every callback casts by mode; the casts
     * in onPreExecute sit outside any try, so a mismatch throws ClassCastException there.
     */
    public int mode;

    public LoadDataTask(Activity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * These constructors set the mode from the activity type, so callers using them always get a
     * mode that matches the cast.
     */
    public LoadDataTask(AppListActivity activity)
    {
        this(activity, 0);
    }

    public LoadDataTask(AppPreferences activity)
    {
        this(activity, 1);
    }

    public LoadDataTask(CalListActivity activity)
    {
        this(activity, 2);
    }

    /**
     * Every branch runs the same loadData, which reads the mode itself; the varargs arguments are
     * ignored.
     */
    @Override
    public Boolean doInBackground(Boolean... arg0)
    {
        switch (mode)
        {
            case 0:
                return loadData();
            case 1:
                return loadData();
            default:
                return loadData();
        }
    }

    @Override
    public void onPostExecute(Boolean results)
    {
        switch (mode)
        {
            case 0:
                showResult(results);
                break;
            case 1:
                showResult(results);
                break;
            default:
                showResult(results);
                break;
        }
    }

    /**
     * Runs on the main thread before the background work. In modes 0 and 2, failures while setting
     * the message or showing the dialog are swallowed, so loading still starts.
     */
    @Override
    public void onPreExecute()
    {
        switch (mode)
        {
            case 0:
                AppListActivity listActivity = (AppListActivity) activity;
                int tmp = AppListActivity.MODE_NONE;
                try
                {
                    listActivity.progressDialog.setMessage(WeatherFormatter.getString(R.string.strFetchingData));
                    if (!listActivity.progressDialog.isShowing()) listActivity.progressDialog.show();
                } catch (Exception e)
                {
                }
                super.onPreExecute();
                break;
            case 1:
                super.onPreExecute();
                AppPreferences prefActivity = (AppPreferences) activity;
                int tmp2 = AppPreferences.DEFAULT_INDEX;
                prefActivity.showProgress();
                break;
            default:
                CalListActivity calListActivity = (CalListActivity) activity;
                int tmp3 = CalListActivity.DEFAULT_FLAG;
                try
                {
                    // The calendar branch reads the message through the application context, while
                    // the app-list branch uses WeatherFormatter.
                    calListActivity.progressDialog.setMessage(calListActivity.getApplicationContext().getString(R.string.strFetchingData));
                    if (!calListActivity.progressDialog.isShowing()) calListActivity.progressDialog.show();
                } catch (Exception e1)
                {
                }
                break;
        }
    }

    /**
     * Returns true unless the step for the mode throws; any exception, including a failed cast,
     * becomes false instead of ending the background thread.
     */
    public Boolean loadData()
    {
        Boolean results = true;
        switch (mode)
        {
            case 0:
                try
                {
                    AppListActivity listActivity = (AppListActivity) activity;
                    results = true;
                    listActivity.appList = listActivity.queryApps((AppListActivity) activity);
                } catch (Exception e)
                {
                    results = false;
                }
                break;
            case 1:
                try
                {
                    AppPreferences prefActivity = (AppPreferences) activity;
                    // Alert conditions are loaded only when none are held yet, so running the task
                    // again on the preferences screen reuses a filled array.
                    if (prefActivity.allConditions == null || prefActivity.allConditions.length == 0)
                    {
                        prefActivity.loadAlertSelection((AppPreferences) activity);
                    }
                    results = true;
                } catch (Exception e)
                {
                    results = false;
                }
                break;
            default:
                try
                {
                    CalListActivity calActivity = (CalListActivity) activity;
                    // The fetched calendars go into the activity's tasks field, which showResult
                    // later passes to the list adapter.
                    calActivity.tasks = WeatherUtils.getEventCalendars();
                    results = true;
                } catch (Exception e)
                {
                    results = false;
                }
                break;
        }
        return results;
    }

    /**
     * Runs on the main thread with loadData's result. In every mode the progress dialog is
     * dismissed whether or not loading succeeded, so a failed load leaves the list as it was but
     * still clears the indicator.
     */
    public void showResult(Boolean results)
    {
        switch (mode)
        {
            case 0:
                if (results)
                {
                    AppListActivity listActivity = (AppListActivity) activity;
                    int tmp = AppListActivity.MODE_NONE;
                    // The adapter is built from the appList filled in the background and from the
                    // activity's clockMode.
                    AppListAdapter appListAdapter = new AppListAdapter(listActivity, listActivity.appList, listActivity.clockMode);
                    listActivity.listView.setAdapter(appListAdapter);
                }
                AppListActivity listActivity = (AppListActivity) activity;
                int tmp = AppListActivity.MODE_NONE;
                try
                {
                    if (listActivity.progressDialog.isShowing()) listActivity.progressDialog.dismiss();
                } catch (Exception e)
                {
                }
                break;
            case 1:
                if (results)
                {
                    try
                    {
                        AppPreferences prefActivity = (AppPreferences) activity;
                        // On success the preferences screen opens its alert dialog with the
                        // current selection.
                        prefActivity.showAlertDialog((AppPreferences) activity, prefActivity.selectedConditions);
                    } catch (Exception ignore)
                    {

                    }
                }
                AppPreferences prefActivity = (AppPreferences) activity;
                int tmp2 = AppPreferences.DEFAULT_INDEX;
                try
                {
                    // Null is checked here; in the other branches a missing dialog is absorbed by
                    // the catch.
                    if (prefActivity.progressDialog != null && prefActivity.progressDialog.isShowing()) prefActivity.progressDialog.dismiss();
                } catch (Exception e)
                {
                }
                break;
            default:
                if (results)
                {
                    try
                    {
                        CalListActivity calListActivity = (CalListActivity) activity;
                        int tmp3 = CalListActivity.DEFAULT_FLAG;
                        // The calendar list reuses LocationListAdapter with the cal_list_item
                        // layout, the loaded tasks and a last argument of 0.
                        LocationListAdapter adapter = new LocationListAdapter(calListActivity, R.layout.cal_list_item, calListActivity.tasks, 0);
                        calListActivity.listView.setAdapter(adapter);
                    } catch (Exception e)
                    {
                    }
                }
                CalListActivity calActivity = (CalListActivity) activity;
                int tmp3 = CalListActivity.DEFAULT_FLAG;
                try
                {
                    if (calActivity.progressDialog.isShowing()) calActivity.progressDialog.dismiss();
                } catch (Exception e)
                {
                }
                break;
        }
    }
}
