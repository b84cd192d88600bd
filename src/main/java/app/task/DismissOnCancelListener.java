/*
 * Cancel listener that dismisses the dialog it was cancelled on; the mode 0 and default branches
 * are identical, so mode never changes behaviour. BackgroundDialogTask attaches it with mode 0.
 */
package app.task;

import android.content.DialogInterface;

public final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
    public final int mode;

    public DismissOnCancelListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0:
                dialogInterface.dismiss();
                break;
            default:
                dialogInterface.dismiss();
                break;
        }
    }
}
