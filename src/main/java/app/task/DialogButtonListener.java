/*
 * Button listener for a LocationSearchDialog whose mode picks the action: modes 0 and 1 stop the
 * progress display and close the clicked dialog, while other modes set the open_provider
 * preference and close the search dialog itself.
 */
package app.task;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

	public final LocationSearchDialog dialog;
	public final int mode;

	public DialogButtonListener(LocationSearchDialog dialog, int mode) {
		this.mode = mode;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dial, int which) {
		switch (mode) {
		case 0:
			dialog.dismissProgress();
			dial.dismiss();
			break;

		case 1:
			dialog.dismissProgress();
			dial.dismiss();
			break;

		default:
			// Only this branch writes a preference; it then dismisses the LocationSearchDialog,
			// not the clicked dial.
			dialog.appSettings.storeBoolPref("open_provider", true);
			dialog.dismiss();
		}
	}
}
