package com.weather.app.listener;

import android.graphics.Bitmap;
import android.util.Log;

import com.drabeto.weatheradfree.view.MyLocationActivity;
import com.google.android.gms.maps.GoogleMap;

import java.io.FileOutputStream;

/**
 * Saves the map's snapshot as a JPEG in the app's files and shares it with the position.
 */
public final class SnapshotShareCallback implements GoogleMap.SnapshotReadyCallback {
	public final MyLocationActivity activity;

	public SnapshotShareCallback(MyLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSnapshotReady(Bitmap snapshot) {
		// The timestamp in the file name keeps each snapshot from overwriting an earlier one.
		String fileName = System.currentTimeMillis() + ".jpeg";
		try {
			// Mode 0 is Context.MODE_PRIVATE: the file stays in the app's own storage and replaces
			// any file of that name.
			FileOutputStream out = activity.openFileOutput(fileName, 0);
			snapshot.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			// Shared only after the stream is closed, so the whole image is on disk; on any
			// failure it is logged and nothing is shared.
			activity.shareImage(fileName);
		} catch (Exception e) {
			Log.e("ShareImage", "", e);
		}
	}
}
