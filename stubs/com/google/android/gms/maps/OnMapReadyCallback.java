/*
 * Stand-in for play-services-maps (see GoogleMap): the callback that receives the map.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

	void onMapReady(GoogleMap googleMap);
}
