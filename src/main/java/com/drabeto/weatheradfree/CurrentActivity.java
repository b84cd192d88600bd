/*
 * Shows the current weather using only the extras of the launching intent: location, temperature,
 * humidity, wind and an icon image. The locale from "wear_locale" is applied before the layout is
 * inflated. The "icon_set" extra then chooses which of the two image views shows the icon.
 */
package com.drabeto.weatheradfree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CurrentActivity extends Activity {
    private static final String TAG = CurrentActivity.class.getSimpleName();

    private TextView mTextLocation;
    private ImageView mImageIcon;
    private ImageView mImageIconDark;
    private TextView mTextTemp;
    private TextView mTextHumi;
    private TextView mTextWind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // This must run before setContentView so that the inflated layout picks up strings
            // from the chosen locale.
            AppUtil.setLang(getApplicationContext(), intent.getStringExtra("wear_locale"));

            setContentView(R.layout.activity_current);

            if (mTextLocation == null) {
                mTextLocation = (TextView) findViewById(R.id.text_location);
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

            // A missing "image" extra leaves byteImage null and the length read throws. The catch
            // logs it, and the text already set stays on screen.
            try {
                mTextLocation.setText(intent.getStringExtra("location"));
                mTextTemp.setText(intent.getStringExtra("temp"));
                mTextHumi.setText(intent.getStringExtra("humi"));
                mTextWind.setText(intent.getStringExtra("wind"));

                byte[] byteImage = intent.getByteArrayExtra("image");
                // An icon_set of 0, also used when the extra is missing, shows the normal image
                // view. Any other value shows the dark one. The unused view is set to GONE so it
                // takes up no layout space.
                if (intent.getIntExtra("icon_set", 0) == 0) {
                    mImageIcon.setVisibility(View.VISIBLE);
                    mImageIconDark.setVisibility(View.GONE);
                    mImageIcon.setImageBitmap(BitmapFactory.decodeByteArray(byteImage, 0, byteImage.length));
                } else {
                    mImageIconDark.setVisibility(View.VISIBLE);
                    mImageIcon.setVisibility(View.GONE);
                    mImageIconDark.setImageBitmap(BitmapFactory.decodeByteArray(byteImage, 0, byteImage.length));
                }
            } catch (Exception ex) {
                Log.e(TAG, "", ex);
            }
        }
    }
}
