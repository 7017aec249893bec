// A plain stand-in for Google Play services, written for this project: only the members the app
// calls, answered from Android's LocationManager.
package com.google.android.gms.location;

public final class LocationRequest {
    final int priority;
    final long intervalMillis;
    final int maxUpdates;

    private LocationRequest(Builder builder) {
        priority = builder.priority;
        intervalMillis = builder.intervalMillis;
        maxUpdates = builder.maxUpdates;
    }

    public static final class Builder {
        private final int priority;
        private final long intervalMillis;
        private int maxUpdates = Integer.MAX_VALUE;

        public Builder(int priority, long intervalMillis) {
            this.priority = priority;
            this.intervalMillis = intervalMillis;
        }

        public Builder setMaxUpdates(int maxUpdates) {
            this.maxUpdates = maxUpdates;
            return this;
        }

        public LocationRequest build() {
            return new LocationRequest(this);
        }
    }
}
