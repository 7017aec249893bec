// A plain stand-in for Google Play services, written for this project: only the members the app
// calls, answered from Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.CancellationSignal;
import android.os.Looper;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationListenerCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.core.location.LocationRequestCompat;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import java.util.HashMap;
import java.util.Map;

/** Answers from one LocationManager provider: GPS for high accuracy, else network. */
public class FusedLocationProviderClient {
    private final Context context;
    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListenerCompat> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Succeeds with a fresh fix, or with null when none comes within LocationManager's timeout. */
    public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
        Task<Location> task = new Task<>();
        try {
            // The cancellation token is never used; a null CancellationSignal is passed instead.
            // So cancelling the token does not stop the request, as it does in Play services.
            LocationManagerCompat.getCurrentLocation(locationManager, provider(priority),
                    (CancellationSignal) null, ContextCompat.getMainExecutor(context), task::setResult);
        } catch (RuntimeException e) {
            task.setException(e);
        }
        return task;
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        Task<Void> task = new Task<>();
        LocationListenerCompat listener = location -> callback.onLocationResult(new LocationResult(location));
        synchronized (listeners) {
            listeners.put(callback, listener);
        }
        try {
            LocationManagerCompat.requestLocationUpdates(locationManager, provider(request.priority),
                    new LocationRequestCompat.Builder(request.intervalMillis)
                            .setMaxUpdates(request.maxUpdates).build(), listener, looper);
            task.setResult(null);
        } catch (RuntimeException e) {
            removeLocationUpdates(callback);
            task.setException(e);
        }
        return task;
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListenerCompat listener;
        synchronized (listeners) {
            listener = listeners.remove(callback);
        }
        if (listener != null) LocationManagerCompat.removeUpdates(locationManager, listener);
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }

    private static String provider(int priority) {
        return priority == Priority.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }
}
