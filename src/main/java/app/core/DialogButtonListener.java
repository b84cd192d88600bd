/*
 * One click listener picks its action by type. Type 0 switches off the show_perm_hint preference
 * through the BaseActivity's settings and closes the dialog, and type 1 only closes it. Any other
 * value opens a weather web page for the Place's latitude and longitude from a FiveDayFragment
 * through an ACTION_VIEW intent. target and payload must have the types the chosen case casts them
 * to, or the click throws ClassCastException.
 */
package app.core;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.model.Place;
import app.task.FiveDayFragment;

public final class DialogButtonListener
        implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final Object payload;

    public DialogButtonListener(int type, Object target, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                BaseActivity self = (BaseActivity) target;
                Dialog d = (Dialog) payload;
                self.settings.storeBoolPref("show_perm_hint",
                        false);
                d.dismiss();
                break;
            case 1:
                ((Dialog) payload).dismiss();
                break;
            default:
                FiveDayFragment f = (FiveDayFragment) target;
                Place loc = (Place) payload;
                f.startActivity(new Intent(
                        "android.intent.action.VIEW",
                        Uri.parse("http://www.worldweatheronline.com/v2/weather.aspx?q="
                                + loc.latitude + "," + loc.longitude)));
                break;
        }
    }
}
