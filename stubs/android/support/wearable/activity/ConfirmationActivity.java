/*
 * Stand-in for android.support.wearable.activity.ConfirmationActivity of the Wear OS support
 * library, which no registry serves: the system-style confirmation screen ("opened on phone").
 * It has no animation art, so it closes as soon as it starts.
 */
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

public class ConfirmationActivity extends Activity {
    public static final String EXTRA_ANIMATION_TYPE = "android.support.wearable.activity.extra.ANIMATION_TYPE";
    public static final int OPEN_ON_PHONE_ANIMATION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
