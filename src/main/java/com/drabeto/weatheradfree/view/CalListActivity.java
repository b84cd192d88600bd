/*
 * Shows a calendar list screen: onCreate applies the stored language, inflates the layout, binds
 * the list views, a handler and a progress dialog, and then starts LoadDataTask on this activity
 * with no arguments. The action bar shows an up arrow, and choosing it finishes the activity.
 */
package com.drabeto.weatheradfree.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.drabeto.weatheradfree.R;

import app.core.WeatherUtils;
import app.core.AppUtils;

import app.task.LoadDataTask;

import weather.util.WeatherFormatter;

import java.util.List;

public class CalListActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAG = 0;
    
    public WeatherUtils settings;
    public LinearLayout listLayout;
    public ListView listView;
    public ProgressDialog progressDialog;
    public Handler handler;
    public List tasks;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fields are assigned only when still null, taking settings from the WeatherUtils
        // singleton.
        if (settings == null) settings = WeatherUtils.getInstance();
        // The language is applied before the layout is inflated and before the title string is
        // read.
        AppUtils.applyLanguage(settings.getAppLang());
        setContentView(R.layout.activity_cal_list);

        if (handler == null) handler = new Handler();
        if (progressDialog == null) progressDialog = new ProgressDialog(this);
        if (listView == null) listView = (ListView) findViewById(R.id.list_tasks);
        if (listLayout == null) listLayout = (LinearLayout) findViewById(R.id.list_layout);

        (new LoadDataTask(this)).execute(new Boolean[0]);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTitle(WeatherFormatter.getString(R.string.cal_list));
    }

    @Override
    public final View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item){
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
