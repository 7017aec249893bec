// A plain stand-in for Google Play services, written for this project: only the members the app
// calls, answered from Android's LocationManager.
package com.google.android.gms.tasks;

/** The type of getCurrentLocation's token; the app passes null. */
public abstract class CancellationToken {
}
