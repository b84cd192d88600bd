package core.app.common.listener;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import app.core.WeatherUtils;

import com.drabeto.weatheradfree.view.HomeActivity;

/**
 * "No" of the exit prompt: stays on the screen; a ticked "don't show again" box still turns the
 * prompt off, as in HomeActivity.confirmOpenMap.
 */
public class DialogNoListener
	implements View.OnClickListener {

	private final HomeActivity activity;
	private final CheckBox skip;
	private final Dialog dialog;

	public DialogNoListener(HomeActivity activity, CheckBox skip, Dialog dialog) {
		this.activity = activity;
		this.skip = skip;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Only a ticked box changes the setting. An unticked box leaves confirmBeforeExit as it
		// was, whereas Yes always writes it.
		if (skip.isChecked()) {
			WeatherUtils.putBoolean("confirmBeforeExit", false);
		}
		dialog.dismiss();
	}
}
