/*
 * Shows a four-hour forecast from indexed extras of the launching intent: "time", "image_hour" and
 * "temp_hour", each with a suffix from 0 to 3. The locale from "wear_locale" is applied before
 * inflation. Each time label is shortened with AppUtil.getHourFromString, and the rows are filled
 * in order inside one try block.
 */
package com.drabeto.weatheradfree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

public class HoursActivity extends Activity {
    private static final String TAG = HoursActivity.class.getSimpleName();

    /**
     * Rows 1 to 4 show extras 0 to 3, so mTextHour1 shows "time0".
     */
    private TextView mTextHour1;
    private TextView mTextHour2;
    private TextView mTextHour3;
    private TextView mTextHour4;

    /**
     * Icons decoded from the "image_hourN" byte arrays.
     */
    private ImageView mImageIcon1;
    private ImageView mImageIcon2;
    private ImageView mImageIcon3;
    private ImageView mImageIcon4;

    /**
     * Temperature strings shown as received in "temp_hourN".
     */
    private TextView mTextTemp1;
    private TextView mTextTemp2;
    private TextView mTextTemp3;
    private TextView mTextTemp4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            AppUtil.setLang(getApplicationContext(), intent.getStringExtra("wear_locale"));

            setContentView(R.layout.activity_hours);

            if (mTextHour1 == null) {
                mTextHour1 = (TextView)findViewById(R.id.hour1);
            }
            if (mTextHour2 == null) {
                mTextHour2 = (TextView)findViewById(R.id.hour2);
            }
            if (mTextHour3 == null) {
                mTextHour3 = (TextView)findViewById(R.id.hour3);
            }
            if (mTextHour4 == null) {
                mTextHour4 = (TextView)findViewById(R.id.hour4);
            }

            if (mImageIcon1 == null) {
                mImageIcon1 = (ImageView)findViewById(R.id.image_hour1);
            }
            if (mImageIcon2 == null) {
                mImageIcon2 = (ImageView)findViewById(R.id.image_hour2);
            }
            if (mImageIcon3 == null) {
                mImageIcon3 = (ImageView)findViewById(R.id.image_hour3);
            }
            if (mImageIcon4 == null) {
                mImageIcon4 = (ImageView)findViewById(R.id.image_hour4);
            }

            if (mTextTemp1 == null) {
                mTextTemp1 = (TextView)findViewById(R.id.temp_hour1);
            }
            if (mTextTemp2 == null) {
                mTextTemp2 = (TextView)findViewById(R.id.temp_hour2);
            }
            if (mTextTemp3 == null) {
                mTextTemp3 = (TextView)findViewById(R.id.temp_hour3);
            }
            if (mTextTemp4 == null) {
                mTextTemp4 = (TextView)findViewById(R.id.temp_hour4);
            }

            // A missing time or image extra throws inside the try block, for example from
            // replace() on null or from the length read. Rows already filled keep their values,
            // later rows stay empty, and the error is logged.
            try {
                // Time labels are trimmed to whole hours, so "14:00" shows as "14" and "10:00 AM"
                // as "10AM".
                mTextHour1.setText(AppUtil.getHourFromString(intent.getStringExtra("time0")));
                byte[] byteImage = intent.getByteArrayExtra("image_hour0");
                // An undecodable byte array gives a null bitmap, which clears the icon rather than
                // throwing.
                mImageIcon1.setImageBitmap(BitmapFactory.decodeByteArray(byteImage, 0, byteImage.length));
                mTextTemp1.setText(intent.getStringExtra("temp_hour0"));

                mTextHour2.setText(AppUtil.getHourFromString(intent.getStringExtra("time1")));
                byte[] byteImage1 = intent.getByteArrayExtra("image_hour1");
                mImageIcon2.setImageBitmap(BitmapFactory.decodeByteArray(byteImage1, 0, byteImage1.length));
                mTextTemp2.setText(intent.getStringExtra("temp_hour1"));

                mTextHour3.setText(AppUtil.getHourFromString(intent.getStringExtra("time2")));
                byte[] byteImage2 = intent.getByteArrayExtra("image_hour2");
                mImageIcon3.setImageBitmap(BitmapFactory.decodeByteArray(byteImage2, 0, byteImage2.length));
                mTextTemp3.setText(intent.getStringExtra("temp_hour2"));

                mTextHour4.setText(AppUtil.getHourFromString(intent.getStringExtra("time3")));
                byte[] byteImage3 = intent.getByteArrayExtra("image_hour3");
                mImageIcon4.setImageBitmap(BitmapFactory.decodeByteArray(byteImage3, 0, byteImage3.length));
                mTextTemp4.setText(intent.getStringExtra("temp_hour3"));
            } catch (Exception ex) {
                Log.e(TAG, "", ex);
            }
        }
    }
}
