package core.app.common.listener;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import app.core.WeatherUtils;

import com.drabeto.weatheradfree.view.HomeActivity;

/**
 * "Yes" of the exit prompt: keeps the "don't show again" choice in confirmBeforeExit, closes the
 * dialog and leaves the screen.
 */
public class DialogYesListener
	implements View.OnClickListener {

	private final HomeActivity activity;
	private final CheckBox skip;
	private final Dialog dialog;

	public DialogYesListener(HomeActivity activity, CheckBox skip, Dialog dialog) {
		this.activity = activity;
		this.skip = skip;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Written on every Yes: a ticked box stores false and the prompt stops, an unticked one
		// stores true.
		WeatherUtils.putBoolean("confirmBeforeExit", !skip.isChecked());
		// Dismissed before finish so the dialog's window isn't left on a finishing activity.
		dialog.dismiss();
		activity.finish();
	}
}
