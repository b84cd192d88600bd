/*
 * Cancel handler that dismisses a dialog held by target, chosen by kind: 0 an AboutActivity's
 * dialog, 1 an AppWidgetPreferences progress dialog, any other value a LocationSearchDialog's
 * progress dialog.
 */
package app.task;

import android.content.DialogInterface;

import com.drabeto.weatheradfree.view.AboutActivity;
import com.drabeto.weatheradfree.view.AppWidgetPreferences;

public final class DismissCancelListener implements DialogInterface.OnCancelListener {
    public final Object target;
    public final int kind;

    public DismissCancelListener(int i, Object obj) {
        kind = i;
        target = obj;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (kind) {
            case 0:
                ((AboutActivity) target).dialog.dismiss();
                return;
            case 1:
                ((AppWidgetPreferences) target).progressDialog.dismiss();
                return;
            default:
                LocationSearchDialog loadingDialog = (LocationSearchDialog) target;
                loadingDialog.progressDialog.dismiss();
                // Only this branch also sets a flag, marking the LocationSearchDialog as cancelled
                // after dismissing.
                loadingDialog.cancelled = true;
                return;
        }
    }
}
