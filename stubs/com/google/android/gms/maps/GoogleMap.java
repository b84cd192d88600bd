/*
 * Stand-in for Google Maps (play-services-maps), which needs the Play services app to show a map
 * and cannot run under Robolectric. These classes keep the real names and only the members the
 * app's map screens (view/MyLocationActivity, view/WeatherMapActivity) call. The map keeps its
 * markers, map type and camera and draws them plainly: one colour for the normal map and another
 * for satellite, each marker's icon (or a dot) placed around the camera's target by its
 * latitude and longitude. They replace the play-services-maps AAR in the build.
 */
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<>();
	private final UiSettings uiSettings = new UiSettings();
	private int mapType = MAP_TYPE_NORMAL;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
	private OnMarkerClickListener markerClickListener;
	View view;

	GoogleMap() {
	}

	public final Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		synchronized (markers) {
			markers.add(marker);
		}
		redraw();
		return marker;
	}

	public final void clear() {
		synchronized (markers) {
			markers.clear();
		}
		redraw();
	}

	public final int getMapType() {
		return mapType;
	}

	public final void setMapType(int type) {
		mapType = type;
		redraw();
	}

	public final UiSettings getUiSettings() {
		return uiSettings;
	}

	public final CameraPosition getCameraPosition() {
		return camera;
	}

	public final void moveCamera(CameraUpdate update) {
		camera = update.position;
		redraw();
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/**
	 * Main thread only, as with the real map. Draws the map at the map view's size into a new bitmap
	 * and hands it over on the main thread.
	 */
	public final void snapshot(final SnapshotReadyCallback callback) {
		if (Looper.myLooper() != Looper.getMainLooper())
			throw new IllegalStateException("Not on the main thread");
		int width = view != null && view.getWidth() > 0 ? view.getWidth() : 480;
		int height = view != null && view.getHeight() > 0 ? view.getHeight() : 480;
		final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap), width, height);
		new Handler(Looper.getMainLooper()).post(() -> callback.onSnapshotReady(bitmap));
	}

	private void redraw() {
		if (view != null)
			view.postInvalidate();
	}

	/** Plain map: 256 pixels show 360 degrees at zoom 0, twice as many at each zoom step. */
	void draw(Canvas canvas, int width, int height) {
		canvas.drawColor(mapType == MAP_TYPE_SATELLITE ? 0xFF2E4D32 : 0xFFD6E9F5);
		double scale = 256 * Math.pow(2, camera.zoom) / 360;
		Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
		dot.setColor(Color.RED);
		synchronized (markers) {
			for (Marker marker : markers) {
				float x = (float) (width / 2 + (marker.getPosition().longitude - camera.target.longitude) * scale);
				float y = (float) (height / 2 - (marker.getPosition().latitude - camera.target.latitude) * scale);
				Bitmap icon = marker.icon();
				if (icon != null && !icon.isRecycled())
					canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
				else
					canvas.drawCircle(x, y, 8, dot);
			}
		}
	}
}
