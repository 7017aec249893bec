// A plain stand-in for Google Play services, written for this project: only the members the app
// calls, answered from Android's LocationManager.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
