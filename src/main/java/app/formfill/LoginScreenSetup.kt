/*
 * Adds suspend extensions for saving a form with optional coordinates, draining a login screen's
 * event flow, and turning a one-shot fused location callback into a suspending call. saveForm
 * stops early with an error state when a location is required but unavailable, then submits and
 * maps the result into uiFlow.
 */
package app.formfill

import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import app.imageupload.LocationFetcher
import app.imageupload.ToastHelper
import app.login.AuthResultState
import app.login.ErrorLoginState
import app.login.LoadingLoginState
import com.example.appform.ui.home.HomeActivity
import com.example.appform.ui.login.LoginActivity
import com.example.appform.ui.login.LoginActivity.Companion.setLoading
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.Priority
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Coordinates stay null unless locationRequired is set, so submissions without a
 * location requirement send null lat and lng.
 */
@Suppress("UNCHECKED_CAST")
suspend fun FormFillViewModel.saveForm() {
    var lat: Double? = null
    var lng: Double? = null
    if (locationRequired) {
        val locationManager = locationHelper.context
            .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        // A disabled GPS provider sets both gpsDisabledFlow and an error before any location
        // fetch is attempted.
        if (!gpsEnabled) {
            gpsDisabledFlow.value = true
            uiFlow.value = app.formfill.ErrorState("Activa el GPS para guardar")
            return
        }
        val loc = locationHelper.fetchLocation()
        if (loc == null) {
            uiFlow.value = app.formfill.ErrorState("No se pudo obtener la ubicación. Intenta en un lugar abierto.")
            return
        }
        lat = loc.latitude
        lng = loc.longitude
    }
    val result = syncRepository.saveResponse(
        formId = formId,
        answers = answers.toMap(),
        images = imagesFlow.value as Map<String, List<String>>?,
        latitude = lat,
        longitude = lng
    )
    // Success sets the finished-save state (toast and close), and a failure without a message
    // falls back to a default text.
    result
        .onSuccess { uiFlow.value = app.formfill.SuccessState.INSTANCE }
        .onFailure { e -> uiFlow.value = app.formfill.ErrorState(e.message ?: "Error al guardar") }
}

suspend fun LoginActivity.observeViewModel() {
    // Suspends while the flow is collected: loading locks the form, success opens Home, an error
    // unlocks the form and shows the message.
    viewModel.state.collect { state ->
        when (state) {
            is LoadingLoginState -> setLoading(true)
            is AuthResultState -> {
                startActivity(Intent(this, HomeActivity::class.java))
                finish()
            }
            is ErrorLoginState -> {
                setLoading(false)
                ToastHelper.INSTANCE.showError(this, state.message)
            }
            else -> {}
        }
    }
}

// Requests a single high-accuracy fix and suspends until it arrives.
@Suppress("MissingPermission")
suspend fun LocationFetcher.awaitLocationUpdate(): Location? = suspendCancellableCoroutine { cont ->
    val request = LocationRequest
        .Builder(Priority.PRIORITY_HIGH_ACCURACY, 5000L)
        .setMaxUpdates(1)
        .build()

    val callback = object : com.google.android.gms.location.LocationCallback() {
        override fun onLocationResult(result: com.google.android.gms.location.LocationResult) {
            // Unregistering here stops further deliveries, so resume runs at most once.
            fusedClient.removeLocationUpdates(this)
            cont.resume(result.lastLocation)
        }
    }

    fusedClient.requestLocationUpdates(request, callback, Looper.getMainLooper())

    // Unregisters the callback if the coroutine is cancelled before a fix arrives.
    cont.invokeOnCancellation {
        fusedClient.removeLocationUpdates(callback)
    }
}
