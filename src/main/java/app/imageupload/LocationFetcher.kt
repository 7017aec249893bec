package app.imageupload

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Utility for fetching the device's current location.
 *
 * IMPORTANT:
 * Make sure to request location permissions at runtime before calling [fetchLocation].
 * Use the following permissions in your AndroidManifest:
 *  - <uses-permission android:name="android.permission.ACCESS_FINE_LOCATION" />
 *  - <uses-permission android:name="android.permission.ACCESS_COARSE_LOCATION" />
 */
class LocationFetcher(val context: Context) {

    val fusedClient = LocationServices.getFusedLocationProviderClient(context)

    /**
     * Fetches the current location, giving up after 45 seconds.
     *
     * @return [Location]? - null if unavailable, failed or timed out
     */
    @SuppressLint("MissingPermission")
    suspend fun fetchLocation(): Location? {
        return try {
            // 45000 ms is 45 seconds; on expiry withTimeout throws TimeoutCancellationException,
            // which the catch below turns into null.
            withTimeout(45000L) {
                // The success listener can deliver a null Location when no fix is available, so
                // the result stays nullable.
                suspendCancellableCoroutine<Location?> { continuation ->
                    fusedClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                        .addOnSuccessListener { location -> continuation.resume(location) }
                        .addOnFailureListener { e -> continuation.resumeWithException(e) }
                }
            }
        } catch (e: Exception) {
            // Task failures and the timeout both end here, so callers get null instead of an
            // exception.
            null
        }
    }
}
