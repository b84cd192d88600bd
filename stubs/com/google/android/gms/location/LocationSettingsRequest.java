/*
 * Stand-in for play-services-location's LocationSettingsRequest (see LocationServices): the
 * location requests whose settings SettingsClient checks.
 */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class LocationSettingsRequest {
	final List<LocationRequest> requests;

	LocationSettingsRequest(List<LocationRequest> requests) {
		this.requests = requests;
	}

	public static final class Builder {
		private final ArrayList<LocationRequest> requests = new ArrayList<LocationRequest>();

		public Builder() {
		}

		public Builder addLocationRequest(LocationRequest request) {
			requests.add(request);
			return this;
		}

		public Builder addAllLocationRequests(Collection<LocationRequest> requests) {
			this.requests.addAll(requests);
			return this;
		}

		public LocationSettingsRequest build() {
			return new LocationSettingsRequest(new ArrayList<LocationRequest>(requests));
		}
	}
}
