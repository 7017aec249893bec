/*
 * Tests LocationFetcher.fetchLocation against Robolectric's LocationManager shadow. In one case a
 * GPS fix is simulated and returned; in the other, time passes with no fix and the result is null.
 * Each test launches the suspend call on an unconfined coroutine and then drives the main looper
 * so the location answers get delivered.
 */
package app.imageupload

import android.Manifest
import android.location.Location
import android.app.Application
import android.location.LocationManager
import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// The manifest's application class is left out while it doesn't compile.
@RunWith(RobolectricTestRunner::class)
class LocationFetcherTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
    /**
     * The done flag tells a finished fetch that returned null apart from one still waiting, since
     * result is null in both cases.
     */
    private var done = false
    private var result: Location? = null

    // Starts fetchLocation on the main thread; the stand-in's answers arrive through the main looper.
    private fun startFetch() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Unconfined runs the body at once on the test thread up to its first suspension. It then
        // resumes on whichever thread resumes it, here the main looper during idle().
        CoroutineScope(Dispatchers.Unconfined).launch {
            result = LocationFetcher(app).fetchLocation()
            done = true
        }
    }

    @Test
    fun fetchLocationReturnsTheGpsFix() {
        startFetch()
        shadowOf(Looper.getMainLooper()).idle()
        // The request is registered but nothing has been delivered yet, so the fetch must still be
        // waiting rather than returning at once.
        assertFalse(done)
        locationManager.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = -12.05
            longitude = -77.04
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(done)
        assertEquals(-12.05, result!!.latitude, 0.0)
        assertEquals(-77.04, result!!.longitude, 0.0)
    }

    @Test
    fun fetchLocationGivesNullWhenNoFixComes() {
        startFetch()
        // Advancing the looper clock by 31 seconds lets the request's timeout fire, and the fetch
        // then finishes with null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertTrue(done)
        assertNull(result)
    }
}
