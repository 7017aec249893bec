// A plain stand-in for Google Play services, written for this project: only the members the app
// calls, answered from Android's LocationManager.
package com.google.android.gms.location;

public final class Priority {
    /** Served by the GPS provider; any other value by the network provider. */
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private Priority() {
    }
}
