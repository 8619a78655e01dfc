/*
 * Turns a one-shot last-location request from the fused provider into a suspending call that
 * resumes with a LocationState. The device settings check runs first and returns LocationDisabled
 * without touching the provider's task. Otherwise the task's completion listener resumes the
 * coroutine once, with either a success or a failure state.
 */
package com.github.alvezo.coroutineLocation.provider

import android.content.Context
import android.location.LocationManager
import com.github.alvezo.coroutineLocation.state.LocationState
import com.google.android.gms.location.FusedLocationProviderClient
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class InternalLastLocationProvider {

    /**
     * Built on first access with ProviderFactory as the initializer.
     */
    private val provider: FusedLocationProviderClient by lazy(ProviderFactory)

    /**
     * Read from the provider, so the first use of context also creates the provider.
     */
    private val context by lazy { provider.applicationContext }

    /**
     * Gets the last known location from the fused location provider.
     *
     * Resumes with [LocationState.LocationDisabled] when neither GPS nor network location is enabled,
     * and with [LocationState.NoPermission] when requesting the location throws, e.g. because
     * no location permission is granted.
     */
    suspend fun getLastLocation() = suspendCancellableCoroutine<LocationState> { cont ->
        try {
            if (isLocationEnabled()) {
                provider.lastLocation.addOnCompleteListener { result ->
                    val lastLocation = if (result.isSuccessful) result.result else null // nullable
                    val state = if (result.isSuccessful) {
                        LastLocationSuccess(lastLocation)
                    } else {
                        LastLocationFailure()
                    }
                    cont.resume(state)
                }
            } else {
                cont.resume(LocationState.LocationDisabled)
            }
        } catch (se: Throwable) {
            // Only exceptions thrown while the request is being set up land here; a failed task
            // goes to LastLocationFailure instead.
            cont.resume(LocationState.NoPermission)
        }
    }

    fun isLocationEnabled(): Boolean {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var enabled = false

        // The non-short-circuiting or runs both checks, and the result is true if either provider
        // is on; a check that throws counts as off.
        enabled = enabled or isGpsEnabled(lm)
        enabled = enabled or isNetworkLocationEnabled(lm)

        return enabled
    }

    private fun isNetworkLocationEnabled(lm: LocationManager): Boolean = try {
        lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    } catch (_: Exception) {
        false
    }

    private fun isGpsEnabled(lm: LocationManager): Boolean = try {
        lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
    } catch (_: Exception) {
        false
    }
}
