/*
 * Stand-in for play-services-maps (see GoogleMap): a fragment whose view draws its GoogleMap and
 * that hands the map to the callbacks of getMapAsync on the main thread once that view exists.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();
	private final List<OnMapReadyCallback> waiting = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map.view = new MapView(inflater.getContext(), map);
		return map.view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		for (OnMapReadyCallback callback : waiting)
			callback.onMapReady(map);
		waiting.clear();
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		if (getView() == null) {
			waiting.add(callback);
		} else {
			new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
		}
	}

	static final class MapView extends View {
		private final GoogleMap map;

		MapView(Context context, GoogleMap map) {
			super(context);
			this.map = map;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			map.draw(canvas, getWidth(), getHeight());
		}
	}
}
