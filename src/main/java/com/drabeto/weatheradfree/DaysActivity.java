/*
 * Shows a four-day forecast built from indexed extras of the launching intent: "weekday",
 * "image_day", "high" and "low", each with a suffix from 0 to 3. The locale from "wear_locale" is
 * applied before inflation. Icon padding is then set from "icon_set". Each row is filled in order
 * inside one try block.
 */
package com.drabeto.weatheradfree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

public class DaysActivity extends Activity {
    private static final String TAG = DaysActivity.class.getSimpleName();

    /**
     * Rows 1 to 4 of the layout map to extra suffixes 0 to 3, so mTextDay1 shows "weekday0".
     */
    private TextView mTextDay1;
    private TextView mTextDay2;
    private TextView mTextDay3;
    private TextView mTextDay4;

    /**
     * Forecast icons decoded from the "image_dayN" byte arrays.
     */
    private ImageView mImageIcon1;
    private ImageView mImageIcon2;
    private ImageView mImageIcon3;
    private ImageView mImageIcon4;

    /**
     * High and low temperature labels, taken as the strings sent in "highN" and "lowN".
     */
    private TextView mTextHigh1;
    private TextView mTextHigh2;
    private TextView mTextHigh3;
    private TextView mTextHigh4;

    private TextView mTextLow1;
    private TextView mTextLow2;
    private TextView mTextLow3;
    private TextView mTextLow4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            AppUtil.setLang(getApplicationContext(), intent.getStringExtra("wear_locale"));

            setContentView(R.layout.activity_days);

            if (mTextDay1 == null) {
                mTextDay1 = (TextView)findViewById(R.id.day1);
            }
            if (mTextDay2 == null) {
                mTextDay2 = (TextView)findViewById(R.id.day2);
            }
            if (mTextDay3 == null) {
                mTextDay3 = (TextView)findViewById(R.id.day3);
            }
            if (mTextDay4 == null) {
                mTextDay4 = (TextView)findViewById(R.id.day4);
            }

            if (mImageIcon1 == null) {
                mImageIcon1 = (ImageView)findViewById(R.id.image_day1);
            }
            if (mImageIcon2 == null) {
                mImageIcon2 = (ImageView)findViewById(R.id.image_day2);
            }
            if (mImageIcon3 == null) {
                mImageIcon3 = (ImageView)findViewById(R.id.image_day3);
            }
            if (mImageIcon4 == null) {
                mImageIcon4 = (ImageView)findViewById(R.id.image_day4);
            }
            // An icon_set of 1 gives each icon 4 pixels of padding on every side. Any other value,
            // including 0 for a missing extra, sets the padding to 0 explicitly.
            if (intent.getIntExtra("icon_set", 0) == 1) {
                mImageIcon1.setPadding(4, 4, 4, 4);
                mImageIcon2.setPadding(4, 4, 4, 4);
                mImageIcon3.setPadding(4, 4, 4, 4);
                mImageIcon4.setPadding(4, 4, 4, 4);
            } else {
                mImageIcon1.setPadding(0, 0, 0, 0);
                mImageIcon2.setPadding(0, 0, 0, 0);
                mImageIcon3.setPadding(0, 0, 0, 0);
                mImageIcon4.setPadding(0, 0, 0, 0);
            }

            if (mTextHigh1 == null) {
                mTextHigh1 = (TextView)findViewById(R.id.high_day1);
            }
            if (mTextHigh2 == null) {
                mTextHigh2 = (TextView)findViewById(R.id.high_day2);
            }
            if (mTextHigh3 == null) {
                mTextHigh3 = (TextView)findViewById(R.id.high_day3);
            }
            if (mTextHigh4 == null) {
                mTextHigh4 = (TextView)findViewById(R.id.high_day4);
            }

            if (mTextLow1 == null) {
                mTextLow1 = (TextView)findViewById(R.id.low_day1);
            }
            if (mTextLow2 == null) {
                mTextLow2 = (TextView)findViewById(R.id.low_day2);
            }
            if (mTextLow3 == null) {
                mTextLow3 = (TextView)findViewById(R.id.low_day3);
            }
            if (mTextLow4 == null) {
                mTextLow4 = (TextView)findViewById(R.id.low_day4);
            }

            // Rows are filled top to bottom. If one extra is missing, for example "image_day2" is
            // null, the length read throws. Rows 1 and 2 keep their values, the rest of row 3 and
            // all of row 4 stay empty, and the error is logged.
            try {
                mTextDay1.setText(intent.getStringExtra("weekday0"));
                byte[] byteImage = intent.getByteArrayExtra("image_day0");
                // decodeByteArray returns null for bytes it cannot decode, and
                // setImageBitmap(null) then leaves the icon blank without throwing.
                mImageIcon1.setImageBitmap(BitmapFactory.decodeByteArray(byteImage, 0, byteImage.length));
                mTextHigh1.setText(intent.getStringExtra("high0"));
                mTextLow1.setText(intent.getStringExtra("low0"));

                mTextDay2.setText(intent.getStringExtra("weekday1"));
                byte[] byteImage1 = intent.getByteArrayExtra("image_day1");
                mImageIcon2.setImageBitmap(BitmapFactory.decodeByteArray(byteImage1, 0, byteImage1.length));
                mTextHigh2.setText(intent.getStringExtra("high1"));
                mTextLow2.setText(intent.getStringExtra("low1"));

                mTextDay3.setText(intent.getStringExtra("weekday2"));
                byte[] byteImage2 = intent.getByteArrayExtra("image_day2");
                mImageIcon3.setImageBitmap(BitmapFactory.decodeByteArray(byteImage2, 0, byteImage2.length));
                mTextHigh3.setText(intent.getStringExtra("high2"));
                mTextLow3.setText(intent.getStringExtra("low2"));

                mTextDay4.setText(intent.getStringExtra("weekday3"));
                byte[] byteImage3 = intent.getByteArrayExtra("image_day3");
                mImageIcon4.setImageBitmap(BitmapFactory.decodeByteArray(byteImage3, 0, byteImage3.length));
                mTextHigh4.setText(intent.getStringExtra("high3"));
                mTextLow4.setText(intent.getStringExtra("low3"));
            } catch (Exception ex) {
                Log.e(TAG, "", ex);
            }
        }
    }
}
