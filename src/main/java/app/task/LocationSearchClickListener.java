/*
 * Click listener for the location search dialog: mode 0 starts a search for the typed country
 * text, and other modes stop the progress display and cancel the dialog.
 */
package app.task;

import android.os.AsyncTask;
import android.view.View;

import app.core.WorkerPool;
import weather.util.WeatherFormatter;

import com.drabeto.weatheradfree.R;

public final class LocationSearchClickListener implements View.OnClickListener {

	public final LocationSearchDialog dialog;
	public final int mode;

	public LocationSearchClickListener(LocationSearchDialog dialog, int mode) {
		this.mode = mode;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		switch (mode) {
			case 0:
				// Blank input is rejected after trimming, so "  " shows the invalid-location toast
				// and starts no task.
				if (!(dialog.countryInput.getText().toString().trim()).equals("")) {
					AsyncTask task = new LocationSearchTask(dialog, 0);
					// The untrimmed text is passed, and the task runs on WorkerPool.EXECUTOR
					// rather than AsyncTask's default executor.
					task.executeOnExecutor(WorkerPool.EXECUTOR, new String[]{dialog.countryInput.getText().toString()});
				} else {
					dialog.showToast(WeatherFormatter.getString(R.string.strLocationInvalid));
				}
				break;

			default:
				dialog.dismissProgress();
				dialog.cancel();
		}
	}
}
