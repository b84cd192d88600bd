package app.core;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.util.Collections;

public final class LocationUpdateCallback extends LocationCallback {
    public final LocationHelper owner;

    public LocationUpdateCallback(LocationHelper eSpotterObject) {
        this.owner = eSpotterObject;
    }

    @Override
    public final void onLocationResult(LocationResult result) {
        // Reorders the result's locations in place with SortComparator(1) and keeps its first
        // entry as the owner's lastLocation.
        Collections.sort(result.getLocations(), new SortComparator(1));
        Location location = (Location) result.getLocations().get(0);
        owner.lastLocation = location;
    }
}
