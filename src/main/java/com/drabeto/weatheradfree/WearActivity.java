/*
 * Shows the full weather screen on the watch: current conditions, four hourly and four daily
 * forecast slots. onCreate binds the views, starts a sync animation and asks ProcessAction to
 * request data from connected nodes. Results arrive as a DATA_RECEIVED broadcast whose extras
 * follow the key layout IntentBuilder writes. The receiver then hides the progress views and fills
 * the screen through loadData. The receiver registered in requestData is unregistered in
 * onDestroy.
 */
package com.drabeto.weatheradfree;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WearActivity extends Activity {
    private static final String TAG = WearActivity.class.getSimpleName();

    /**
     * Frame-animated sync image, hidden together with mProgressBar once data arrives.
     */
    private ImageView mProgressAnim;
    private ProgressBar mProgressBar;
    /**
     * Content container, made visible when data arrives.
     */
    private LinearLayout mLinearLayout;
    private AnimationDrawable syncAnimation;
    private TextView mTextLocation;
    /**
     * Current temperature, humidity and wind texts, set straight from string extras.
     */
    private TextView mTextTemp, mTextHumi, mTextWind;
    /**
     * Hour slot texts; the number n in a name maps to extra key n minus 1.
     */
    private TextView mTextHour1, mTextHour2, mTextHour3, mTextHour4, mTextTemp1, mTextTemp2, mTextTemp3, mTextTemp4;
    private TextView mTextDay1, mTextDay2, mTextDay3, mTextDay4, mTextHigh1, mTextLow1, mTextHigh2, mTextLow2, mTextHigh3, mTextLow3, mTextHigh4, mTextLow4;
    /**
     * mImageDay views show the daily icons and mImageIcon1 to 4 the hourly ones; all are decoded
     * from byte-array extras.
     */
    private ImageView mImageDay1, mImageDay2, mImageDay3, mImageDay4, mImageIcon1, mImageIcon2, mImageIcon3, mImageIcon4;
    /**
     * Two alternative current-condition icon views; loadData shows one and hides the other based
     * on icon_set.
     */
    private ImageView mImageIcon, mImageIconDark;
    /**
     * Created and registered in requestData; it stays null until then, which onDestroy checks.
     */
    private BroadcastReceiver dataReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must follow setContentView, or every lookup would return null.
        setContentView(R.layout.activity_wear);

        initViews();
        startAnimation();

        // Runs last, after every field the receiver touches is bound.
        requestData();
    }

    private void startAnimation() {
        // A Handler created here uses the UI thread's looper, so the animation starts in a later
        // message on that thread, after onCreate has returned.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                mProgressAnim.setBackgroundResource(R.drawable.sync_animation);
                // The drawable is read back from the view so the cast gets the AnimationDrawable
                // that is actually drawn.
                syncAnimation = (AnimationDrawable) mProgressAnim.getBackground();
                syncAnimation.start();
            }
        });
    }

    private void requestData() {
        Intent i= new Intent(this, ProcessAction.class);
        i.setAction("com.drabeto.weatheradfree.wear.LOAD_DATA");
        // ProcessAction maps this action to a /loadweatherdata message for each connected node;
        // nothing is sent if no node is connected or the connection fails.
        startService(i);
        dataReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // The filter already limits actions, yet this check also guards against a null
                // action.
                if (intent.getAction() != null && intent.getAction().equals("com.drabeto.weatheradfree.wear.DATA_RECEIVED")) {
                    // Any exception inside loadData, such as a missing forecast image, is logged
                    // here; views set before the failure keep their new values.
                    try {
                        // The progress views go away before loadData, so they stay hidden even
                        // when loading then fails.
                        mProgressAnim.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                        mLinearLayout.setVisibility(View.VISIBLE);
                        loadData(intent);
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.drabeto.weatheradfree.wear.DATA_RECEIVED");
        // The app's own broadcast: from Android 13 on, the receiver is marked as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(dataReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(dataReceiver, intentFilter);

    }

    private void initViews() {
        // Each lookup runs only while its field is still null, so calling this again does not
        // re-query views already bound.
        if (mProgressAnim == null) {
            mProgressAnim = (ImageView) findViewById(R.id.img_sync);
        }
        if (mProgressBar == null) {
            mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        }
        if (mLinearLayout == null) {
            mLinearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        }
        if(mTextLocation == null){
            mTextLocation = (TextView)findViewById(R.id.text_location);
        }
        if (mImageIcon == null) {
            mImageIcon = (ImageView) findViewById(R.id.image_weather);
        }
        if (mImageIconDark == null) {
            mImageIconDark = (ImageView) findViewById(R.id.image_weather_dark);
        }
        if (mTextTemp == null) {
            mTextTemp = (TextView) findViewById(R.id.text_temp);
        }
        if (mTextHumi == null) {
            mTextHumi = (TextView) findViewById(R.id.text_humi);
        }
        if (mTextWind == null) {
            mTextWind = (TextView) findViewById(R.id.text_wind);
        }
        // Hour slots 1 to 4 are filled from indexed keys 0 to 3 in loadData.
        if (mTextHour1 == null) {
            mTextHour1 = (TextView) findViewById(R.id.hour1);
        }
        if (mTextHour2 == null) {
            mTextHour2 = (TextView) findViewById(R.id.hour2);
        }
        if (mTextHour3 == null) {
            mTextHour3 = (TextView) findViewById(R.id.hour3);
        }
        if (mTextHour4 == null) {
            mTextHour4 = (TextView) findViewById(R.id.hour4);
        }
        if (mImageIcon1 == null) {
            mImageIcon1 = (ImageView) findViewById(R.id.image_hour1);
        }
        if (mImageIcon2 == null) {
            mImageIcon2 = (ImageView) findViewById(R.id.image_hour2);
        }
        if (mImageIcon3 == null) {
            mImageIcon3 = (ImageView) findViewById(R.id.image_hour3);
        }
        if (mImageIcon4 == null) {
            mImageIcon4 = (ImageView) findViewById(R.id.image_hour4);
        }
        if (mTextTemp1 == null) {
            mTextTemp1 = (TextView) findViewById(R.id.temp_hour1);
        }
        if (mTextTemp2 == null) {
            mTextTemp2 = (TextView) findViewById(R.id.temp_hour2);
        }
        if (mTextTemp3 == null) {
            mTextTemp3 = (TextView) findViewById(R.id.temp_hour3);
        }
        if (mTextTemp4 == null) {
            mTextTemp4 = (TextView) findViewById(R.id.temp_hour4);
        }
        // Day slots use the same shift from one-based view names to zero-based keys as the hour
        // slots.
        if(mTextDay1 == null){
            mTextDay1 = (TextView)findViewById(R.id.day1);
        }
        if(mTextDay2 == null){
            mTextDay2 = (TextView)findViewById(R.id.day2);
        }
        if(mTextDay3 == null){
            mTextDay3 = (TextView)findViewById(R.id.day3);
        }
        if(mTextDay4 == null){
            mTextDay4 = (TextView)findViewById(R.id.day4);
        }
        if (mImageDay1 == null) {
            mImageDay1 = (ImageView) findViewById(R.id.image_day1);
        }
        if (mImageDay2 == null) {
            mImageDay2 = (ImageView) findViewById(R.id.image_day2);
        }
        if (mImageDay3 == null) {
            mImageDay3 = (ImageView) findViewById(R.id.image_day3);
        }
        if (mImageDay4 == null) {
            mImageDay4 = (ImageView) findViewById(R.id.image_day4);
        }
        if(mTextHigh1 == null){
            mTextHigh1 = (TextView)findViewById(R.id.high_day1);
        }
        if(mTextHigh2 == null){
            mTextHigh2 = (TextView)findViewById(R.id.high_day2);
        }
        if(mTextHigh3 == null){
            mTextHigh3 = (TextView)findViewById(R.id.high_day3);
        }
        if(mTextHigh4 == null){
            mTextHigh4 = (TextView)findViewById(R.id.high_day4);
        }
        if(mTextLow1 == null){
            mTextLow1 = (TextView)findViewById(R.id.low_day1);
        }
        if(mTextLow2 == null){
            mTextLow2 = (TextView)findViewById(R.id.low_day2);
        }
        if(mTextLow3 == null){
            mTextLow3 = (TextView)findViewById(R.id.low_day3);
        }
        if(mTextLow4 == null){
            mTextLow4 = (TextView)findViewById(R.id.low_day4);
        }
    }

    private void loadData(Intent intent) {
        // Intents without time_stamp are ignored, so a broadcast lacking the current-weather block
        // leaves the screen unchanged.
        if (intent != null && intent.hasExtra("time_stamp")) {
            // Location, temperature, humidity and wind go in unchanged; a missing extra sets null,
            // which TextView shows as empty.
            mTextLocation.setText(intent.getStringExtra("location"));
            mTextTemp.setText(intent.getStringExtra("temp"));
            mTextHumi.setText(intent.getStringExtra("humi"));
            mTextWind.setText(intent.getStringExtra("wind"));
            // Decoded using .length, so a missing image array throws and is caught by the
            // receiver.
            byte[] ico = intent.getByteArrayExtra("image");
            // An icon_set of 0, or an absent one, picks the normal icon view; any other value,
            // e.g. 2, picks the dark one.
            boolean non_custom_icon = (intent.getIntExtra("icon_set", 0) == 0);
            if (non_custom_icon){
                mImageIcon.setVisibility(View.VISIBLE);
                mImageIconDark.setVisibility(View.GONE);
                // decodeByteArray returns null for bytes it cannot decode, which leaves the icon
                // view blank.
                mImageIcon.setImageBitmap(BitmapFactory.decodeByteArray(ico, 0, ico.length));
            }
            else {
                mImageIconDark.setVisibility(View.VISIBLE);
                mImageIcon.setVisibility(View.GONE);
                mImageIconDark.setImageBitmap(BitmapFactory.decodeByteArray(ico, 0, ico.length));
            }

            // Exactly four hourly entries, keys 0 to 3, are read. If only three were synced, slot
            // 4's missing image throws at the latest when its length is read, and the daily slots
            // are never reached.
            mTextHour1.setText(AppUtil.getHourFromStringAMPM(intent.getStringExtra(WearHourForecast.TIME+"0")));
            byte[] byte_h1 = intent.getByteArrayExtra(WearHourForecast.IMAGE+"0");
            mImageIcon1.setImageBitmap(BitmapFactory.decodeByteArray(byte_h1, 0, byte_h1.length));
            mTextTemp1.setText(intent.getStringExtra(WearHourForecast.TEMP+"0"));

            mTextHour2.setText(AppUtil.getHourFromStringAMPM(intent.getStringExtra(WearHourForecast.TIME+"1")));
            byte[] byte_h2 = intent.getByteArrayExtra(WearHourForecast.IMAGE+"1");
            mImageIcon2.setImageBitmap(BitmapFactory.decodeByteArray(byte_h2, 0, byte_h2.length));
            mTextTemp2.setText(intent.getStringExtra(WearHourForecast.TEMP+"1"));

            mTextHour3.setText(AppUtil.getHourFromStringAMPM(intent.getStringExtra(WearHourForecast.TIME+"2")));
            byte[] byte_h3 = intent.getByteArrayExtra(WearHourForecast.IMAGE+"2");
            mImageIcon3.setImageBitmap(BitmapFactory.decodeByteArray(byte_h3, 0, byte_h3.length));
            mTextTemp3.setText(intent.getStringExtra(WearHourForecast.TEMP+"2"));

            mTextHour4.setText(AppUtil.getHourFromStringAMPM(intent.getStringExtra(WearHourForecast.TIME+"3")));
            byte[] byte_h4 = intent.getByteArrayExtra(WearHourForecast.IMAGE+"3");
            mImageIcon4.setImageBitmap(BitmapFactory.decodeByteArray(byte_h4, 0, byte_h4.length));
            mTextTemp4.setText(intent.getStringExtra(WearHourForecast.TEMP+"3"));

            // Only icon_set 1 pads the day icons by 4 pixels; 0 and every other value clear the
            // padding. So icon_set 2 shows the dark current icon with unpadded day icons.
            if (intent.getIntExtra("icon_set", 0) == 1) { // custom set
                mImageDay1.setPadding(4, 4, 4, 4);
                mImageDay2.setPadding(4, 4, 4, 4);
                mImageDay3.setPadding(4, 4, 4, 4);
                mImageDay4.setPadding(4, 4, 4, 4);
            } else {
                mImageDay1.setPadding(0, 0, 0, 0);
                mImageDay2.setPadding(0, 0, 0, 0);
                mImageDay3.setPadding(0, 0, 0, 0);
                mImageDay4.setPadding(0, 0, 0, 0);
            }

            // Daily keys are read the same way as the hourly ones, indices 0 to 3.
            mTextDay1.setText(intent.getStringExtra(WearDayForecast.WEEKDAY+"0"));
            byte[] byte_d1 = intent.getByteArrayExtra(WearDayForecast.IMAGE+"0");
            mImageDay1.setImageBitmap(BitmapFactory.decodeByteArray(byte_d1, 0, byte_d1.length));
            mTextHigh1.setText(intent.getStringExtra(WearDayForecast.HIGH+"0"));
            mTextLow1.setText(intent.getStringExtra(WearDayForecast.LOW+"0"));

            mTextDay2.setText(intent.getStringExtra(WearDayForecast.WEEKDAY+"1"));
            byte[] byte_d2 = intent.getByteArrayExtra(WearDayForecast.IMAGE+"1");
            mImageDay2.setImageBitmap(BitmapFactory.decodeByteArray(byte_d2, 0, byte_d2.length));
            mTextHigh2.setText(intent.getStringExtra(WearDayForecast.HIGH+"1"));
            mTextLow2.setText(intent.getStringExtra(WearDayForecast.LOW+"1"));

            mTextDay3.setText(intent.getStringExtra(WearDayForecast.WEEKDAY+"2"));
            byte[] byte_d3 = intent.getByteArrayExtra(WearDayForecast.IMAGE+"2");
            mImageDay3.setImageBitmap(BitmapFactory.decodeByteArray(byte_d3, 0, byte_d3.length));
            mTextHigh3.setText(intent.getStringExtra(WearDayForecast.HIGH+"2"));
            mTextLow3.setText(intent.getStringExtra(WearDayForecast.LOW+"2"));

            mTextDay4.setText(intent.getStringExtra(WearDayForecast.WEEKDAY+"3"));
            byte[] byte_d4 = intent.getByteArrayExtra(WearDayForecast.IMAGE+"3");
            mImageDay4.setImageBitmap(BitmapFactory.decodeByteArray(byte_d4, 0, byte_d4.length));
            mTextHigh4.setText(intent.getStringExtra(WearDayForecast.HIGH+"3"));
            mTextLow4.setText(intent.getStringExtra(WearDayForecast.LOW+"3"));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering is skipped if requestData never ran, and any exception from it is
        // swallowed so that super.onDestroy always runs.
        try {
            if (dataReceiver != null)
                unregisterReceiver(dataReceiver);
        } catch (Exception ex) {
        }

        super.onDestroy();
    }


}
