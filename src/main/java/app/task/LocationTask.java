/*
 * Determines the place to fetch weather for and starts that fetch. onPreExecute shows progress,
 * creates the NetworkHelper and the LocationHelper if they are not set, seeds the latter with the
 * first saved location, and sets a 15-second deadline. doInBackground requests a location, polls
 * once a second until it gets a fix, a finder status, a cached shortcut or the deadline, and then
 * settles on currentPlace, falling back to the saved place. onPostExecute starts WeatherFetchTask,
 * schedules an update from cache, or reports the failure, then removes the fused location updates
 * unless the location-disabled dialog is shown.
 */
package app.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.view.MainActivity;

import app.core.AppUtils;
import app.core.LocationHelper;
import app.core.NetworkHelper;
import app.core.WeatherUtils;
import app.core.WorkerPool;
import com.google.android.gms.location.FusedLocationProviderClient;
import app.model.Place;
import weather.util.WeatherFormatter;

public final class LocationTask extends AsyncTask {

	/**
	 * Block message from waitHelper; when set, the task fails at once and the message is shown as
	 * a toast.
	 */
	public String errorMessage;

	public Place currentPlace = null;

	/**
	 * First saved location, loaded in onPreExecute and again once a fix arrives; used as the
	 * fallback place.
	 */
	public Place savedPlace = null;

	public boolean timedOut = false;
	/**
	 * Taken from the first execute argument; when true and locations are saved, the wait ends at
	 * once with fromCache set.
	 */
	public boolean forceRefresh = false;
	public boolean fromCache = false;

	/**
	 * Set in onPreExecute to the current time plus 15000 ms.
	 */
	public long deadline;

	/**
	 * Created in onPreExecute only when null, so values set before execute are kept.
	 */
	public LocationHelper finder = null;
	public NetworkHelper waitHelper;

	public final MainActivity activity;

	public LocationTask(final MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public final Object doInBackground(final Object[] os) {
		final Object[] array = os;
		try {
			this.errorMessage = this.waitHelper.getUpdateBlockMessage();
			if (this.errorMessage != null) {
				return Boolean.FALSE;
			}
			// The first parameter, when present, must be a Boolean.
			if (array.length > 0) {
				this.forceRefresh = (Boolean) array[0];
			}
			this.finder.requestLocation(false);
			// Wait for a location fix until the deadline passes
			while (true) {
				// Waits only while there is no fix and the activity is not paused. A non-empty
				// finder status fails at once; otherwise it sleeps 1 s per pass, so about 15
				// passes reach the deadline and set timedOut. If the activity is paused, the wait
				// ends and savedPlace is used.
				if (this.finder.lastLocation == null && !this.activity.paused) {
					if (!this.finder.status.equals("")) {
						return Boolean.FALSE;
					}
					if (this.forceRefresh) {
						if (WeatherUtils.getLocationCount() > 0) {
							this.fromCache = true;
							return Boolean.TRUE;
						}
					}
					if (System.currentTimeMillis() <= this.deadline) {
						Thread.sleep(1000L);
						continue;
					}
					this.timedOut = true;
				}
				// A fix is turned into a Place whose latitude and longitude are decimal strings.
				if (!this.timedOut && this.finder.lastLocation != null) {
					final Location lastLocation = this.finder.lastLocation;
					(this.currentPlace = new Place()).latitude = String.valueOf(lastLocation.getLatitude());
					this.currentPlace.longitude = String.valueOf(this.finder.lastLocation.getLongitude());
					if (WeatherUtils.getLocationCount() > 0) {
						this.savedPlace = AppUtils.toLocationInfo(this.activity.pagerAdapter.getLocationAt(0));
					}
					final Place savedPlace = this.savedPlace;
					final Place currentPlace = this.currentPlace;
					// When isSameLocation reports true, the coordinates are reverse geocoded, and
					// an empty latitude in the result falls back to savedPlace; otherwise
					// savedPlace is kept.
					if (LocationHelper.isSameLocation(savedPlace, currentPlace)) {
						this.currentPlace = WeatherUtils.reverseGeocode(this.currentPlace.latitude, this.currentPlace.longitude);
						if (this.currentPlace.latitude.equals("")) {
							this.currentPlace = this.savedPlace;
						}
					}
					else {
						this.currentPlace = this.savedPlace;
					}
				}
				else {
					this.currentPlace = this.savedPlace;
				}
				// Last fallback is page 0 of the pager; with no saved locations, or an empty
				// latitude there, the task fails.
				if (this.currentPlace == null || this.currentPlace.latitude.equals("")) {
					if (WeatherUtils.getLocationCount() <= 0) {
						return Boolean.FALSE;
					}
					this.currentPlace = AppUtils.toLocationInfo(this.activity.pagerAdapter.getLocationAt(0));
					if (this.currentPlace == null || this.currentPlace.latitude.equals("")) {
						return Boolean.FALSE;
					}
				}
				// The loop repeats only through the continue after sleeping; every other path
				// returns on its first pass.
				return Boolean.TRUE;
			}
		}
		catch (Exception ex) {
			// An interrupted sleep also ends up here, which fails the task.
			Log.e("wxapp_location", "", ex);
			return Boolean.FALSE;
		}
	}

	@Override
	public final void onPreExecute() {
		super.onPreExecute();
		final int n = MainActivity.INITIAL_INDEX;
		// paused is reset so that the wait loop does not stop at once on a stale value.
		this.activity.showProgress(1);
		this.activity.paused = false;
		if (this.waitHelper == null) {
			this.waitHelper = new NetworkHelper(1);
		}
		if (WeatherUtils.getLocationCount() > 0) {
			this.savedPlace = AppUtils.toLocationInfo(this.activity.pagerAdapter.getLocationAt(0));
		}
		if (this.finder == null) {
			this.finder = new LocationHelper(this.activity, this.savedPlace);
		}
		// The worker polls against this 15-second limit.
		this.deadline = System.currentTimeMillis() + 15000L;
	}

	@Override
	public final void onPostExecute(final Object o) {
		final boolean b = (Boolean) o;
		cleanup: {
			if (b) {
				// This return skips both removing the location updates and dismissLoading.
				if (this.fromCache) {
					this.activity.scheduleLocationUpdate(WeatherUtils.getCurrentSpinIndex());
					return;
				}
				// After starting the fetch, control falls through to the location update cleanup.
				final WeatherFetchTask weatherFetchTask = new WeatherFetchTask(this.activity);
				final Place[] array = { this.currentPlace };
				weatherFetchTask.executeOnExecutor(WorkerPool.EXECUTOR, array);
			}
			else if (!this.activity.paused) {
				if (this.errorMessage != null) {
					Toast.makeText(this.activity, this.errorMessage, 1).show();
				}
				else if (!this.finder.status.equals("")) {
					// Breaking out of the block skips removing the updates, but dismissLoading
					// still runs.
					if (this.finder.status.equals("Location Disabled")) {
						// Location updates are left running while the user is asked to enable location
						try {
							final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
							builder.setMessage(WeatherFormatter.getString(R.string.strLocationDisabledMsg) + "\n").setCancelable(false).setPositiveButton(WeatherFormatter.getString(R.string.yes), new MainDialogClickListener(this.activity, 0));
							builder.setNegativeButton(WeatherFormatter.getString(R.string.no), new MainDialogClickListener(this.activity, 1));
							final Dialog create = builder.create();
							if (!this.activity.isFinishing()) {
								create.show();
							}
						}
						catch (Exception ex3) {}
						break cleanup;
					}
					// Any other status is appended to the failure text after " : ".
					Toast.makeText(this.activity, WeatherFormatter.getString(R.string.strLocationFailed) + " : " + this.finder.status, 1).show();
				}
				else if (this.timedOut) {
					Toast.makeText(this.activity, WeatherFormatter.getString(R.string.strLocationFailed), 1).show();
				}
			}
			// Stops updates registered with the finder's callback; any error is only logged.
			final LocationHelper finder = this.finder;
			if (finder != null) {
				try {
					final FusedLocationProviderClient fusedClient = finder.fusedClient;
					if (fusedClient != null) {
						fusedClient.removeLocationUpdates(finder.callback);
					}
				}
				catch (Exception ex) {
					try {
						Log.e("wxapp_RemoveUpdates", "", ex);
					}
					catch (Exception ex2) {}
				}
			}
			final int n = MainActivity.INITIAL_INDEX;
		}
		// Runs on every path except the fromCache return.
		this.activity.dismissLoading();
	}
}
