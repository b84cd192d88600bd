/*
 * Stand-in for play-services-location's LocationRequest and its Builder (see LocationServices).
 * The stand-in client reads the priority (which providers), the fastest interval and the number of
 * updates; waiting for accuracy, batching delay and cached-fix age are accepted and not used.
 */
package com.google.android.gms.location;

public final class LocationRequest {
	private final int priority;
	private final long intervalMillis;
	private final long minUpdateIntervalMillis;
	private final int maxUpdates;

	LocationRequest(int priority, long intervalMillis, long minUpdateIntervalMillis, int maxUpdates) {
		this.priority = priority;
		this.intervalMillis = intervalMillis;
		this.minUpdateIntervalMillis = minUpdateIntervalMillis;
		this.maxUpdates = maxUpdates;
	}

	public int getPriority() {
		return priority;
	}

	public long getIntervalMillis() {
		return intervalMillis;
	}

	public long getMinUpdateIntervalMillis() {
		return minUpdateIntervalMillis;
	}

	public int getMaxUpdates() {
		return maxUpdates;
	}

	public static final class Builder {
		/**
		 * The fastest interval then equals the interval.
		 */
		public static final long IMPLICIT_MIN_UPDATE_INTERVAL = -1L;

		private final int priority;
		private final long intervalMillis;
		private long minUpdateIntervalMillis = IMPLICIT_MIN_UPDATE_INTERVAL;
		private int maxUpdates = Integer.MAX_VALUE;

		public Builder(int priority, long intervalMillis) {
			this.priority = priority;
			this.intervalMillis = intervalMillis;
		}

		public Builder setMinUpdateIntervalMillis(long minUpdateIntervalMillis) {
			this.minUpdateIntervalMillis = minUpdateIntervalMillis;
			return this;
		}

		public Builder setMaxUpdates(int maxUpdates) {
			this.maxUpdates = maxUpdates;
			return this;
		}

		public Builder setWaitForAccurateLocation(boolean waitForAccurateLocation) {
			return this;
		}

		public Builder setMaxUpdateDelayMillis(long maxUpdateDelayMillis) {
			return this;
		}

		public Builder setMaxUpdateAgeMillis(long maxUpdateAgeMillis) {
			return this;
		}

		public LocationRequest build() {
			long fastest = minUpdateIntervalMillis == IMPLICIT_MIN_UPDATE_INTERVAL ? intervalMillis : minUpdateIntervalMillis;
			return new LocationRequest(priority, intervalMillis, fastest, maxUpdates);
		}
	}
}
