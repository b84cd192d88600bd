package androidx.core.view.inputmethod;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.lifecycle.f_2;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.view.AboutActivity;
import com.drabeto.weatheradfree.view.AppPreferences;
import com.drabeto.weatheradfree.view.CityListActivity;
import com.drabeto.weatheradfree.view.MainActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.navigation.NavigationView;

import app.task.AboutActionRunnable;
import app.task.CityListActionRunnable;

/**
 * Shared callback adapter: one instance serves whichever interface its creator hands it to, and b
 * is cast to the type that interface expects, so a mismatched target fails with
 * ClassCastException.
 */
public final class a_2 implements InputConnectionCompat.OnCommitContentListener, NavigationView.OnNavigationItemSelectedListener, AccessibilityViewCommand, CanvasCompat.CanvasOperation {
    public final int a;
    public final KeyEvent.Callback b;

    public a_2(KeyEvent.Callback target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        boolean handled = true;
        // Only kind 1 is handled explicitly; every other kind falls to the default branch and
        // assumes b is a CityListActivity.
        switch (this.a) {
            case 1: {
                AboutActivity activity = (AboutActivity) b;
                // Posted before the item is inspected, so the delayed task runs even when the item
                // is not handled.
                activity.handler.postDelayed(new f_2(3, activity), 200L);
                int itemId = item.getItemId();
                if (itemId == R.id.menu_cities) {
                    activity.closeDrawer(3);
                    Intent intent = new Intent(activity, CityListActivity.class);
                    // 131072 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, which brings an existing
                    // instance forward instead of stacking a new one.
                    intent.addFlags(131072);
                    intent.putExtra("fromHome", true);
                    // Launch is posted rather than run inline, so it happens after closeDrawer(3)
                    // has been queued.
                    activity.handler.post(new AboutActionRunnable(activity, intent, 2));
                } else if (itemId == R.id.menu_weather) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    // New task, clearing any activities above and in it
                    intent.addFlags(335577088);
                    activity.handler.post(new AboutActionRunnable(activity, intent, 0));
                } else if (itemId == R.id.menu_settings) {
                    activity.closeDrawer(3);
                    Intent intent = new Intent(activity, AppPreferences.class);
                    intent.addFlags(131072);
                    intent.putExtra("fromHome", true);
                    activity.handler.post(new AboutActionRunnable(activity, intent, 1));
                } else {
                    // Returning false tells NavigationView the item was not consumed.
                    handled = false;
                }
                return handled;
            }
            default: {
                CityListActivity activity = (CityListActivity) b;
                activity.handler.postDelayed(new f_2(5, activity), 200L);
                int itemId = item.getItemId();
                if (itemId == R.id.menu_weather) {
                    activity.openWeather();
                } else if (itemId == R.id.menu_about) {
                    activity.closeDrawer(3);
                    Intent intent = new Intent(activity, AboutActivity.class);
                    intent.addFlags(131072);
                    intent.putExtra("fromHome", true);
                    activity.handler.post(new CityListActionRunnable(activity, intent, 2));
                } else if (itemId == R.id.menu_settings) {
                    activity.closeDrawer(3);
                    Intent intent = new Intent(activity, AppPreferences.class);
                    intent.addFlags(131072);
                    intent.putExtra("fromHome", true);
                    activity.handler.post(new CityListActionRunnable(activity, intent, 1));
                } else {
                    handled = false;
                }
                return handled;
            }
        }
    }

    @Override
    public final void run(Canvas canvas) {
        NavigationView.h((NavigationView) b, canvas);
    }

    @Override
    public final boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        return InputConnectionCompat.a((View) b, inputContentInfo, flags, opts);
    }

    @Override
    public final boolean perform(View host, AccessibilityViewCommand.CommandArguments arguments) {
        BottomSheetDragHandleView handleView = (BottomSheetDragHandleView) b;
        boolean performed;
        // When the drag handle reports no accessibility action available (e is false), the command
        // does nothing and reports failure.
        if (!handleView.e) {
            performed = false;
        } else {
            BottomSheetBehavior behavior = handleView.c;
            // Behaviour state codes match BottomSheetBehavior: 3 expanded, 4 collapsed, 6 half
            // expanded.
            boolean halfExpandable = !behavior.d_2;
            int state = behavior.N;
            int nextState = 3;
            // Collapsed goes to half expanded if allowed, else expanded; expanded goes to half
            // expanded if allowed, else collapsed; any other state goes to collapsed unless
            // handleView.f is set, in which case it expands.
            if (state != 4) {
                if (state == 3) {
                    if (halfExpandable) {
                        nextState = 6;
                    } else {
                        nextState = 4;
                    }
                } else if (!handleView.f) {
                    nextState = 4;
                }
            } else if (halfExpandable) {
                nextState = 6;
            }
            behavior.b(nextState);
            performed = true;
        }
        return performed;
    }
}
