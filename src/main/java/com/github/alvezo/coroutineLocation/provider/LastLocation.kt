/*
 * Fetches the device's last known location through the fused provider once the location permission
 * is granted, maps it to a LocationState, and stores each found location as JSON in shared
 * preferences so it lasts across starts. Core.appContext must be set first, since the provider and
 * the preferences both read it.
 */
package com.github.alvezo.coroutineLocation.provider

import android.content.Context
import android.location.Location
import com.github.alvezo.coroutineLocation.state.LocationSerializer
import com.github.alvezo.coroutineLocation.state.LocationState
import com.github.alvezo.coroutinePermission.staticPermission.SuspendPermissions
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import pl.norririo.framework.core.init.Core

/**
 * Makes the fused location provider of the application.
 */
internal object ProviderFactory : () -> FusedLocationProviderClient {
    override fun invoke() = LocationServices.getFusedLocationProviderClient(Core.appContext)
}

/**
 * A null location becomes NoLocation and any other is wrapped in Success.
 */
internal fun LastLocationSuccess(location: Location?): LocationState =
    location?.let { LocationState.Success(it) } ?: LocationState.NoLocation

/**
 * A failed lookup is reported the same way as no known location.
 */
internal fun LastLocationFailure(): LocationState = LocationState.NoLocation

/**
 * The last known location, asked for with the location permission; a found one is cached.
 */
suspend fun SuspendPermissions.getLastLocation(): LocationState =
    if (!requestLocation()) LocationState.NoPermission
    else InternalLastLocationProvider().getLastLocation().also { if (it is LocationState.Success) cacheLocation(it.location) }

/**
 * The last location found, kept across starts, or NoLocation.
 */
@get:JvmName("lastCachedLocationState")
val lastCachedLocation: LocationState
    get() = getLastCachedLocation()

/**
 * A missing key gives NoLocation; stored text is decoded with the same serializer cacheLocation
 * writes with.
 */
fun getLastCachedLocation(): LocationState = preferences().getString(KEY, null)
    ?.let { LocationState.Success(Json.decodeFromString(LocationSerializer, it)) }
    ?: LocationState.NoLocation

internal fun cacheLocation(location: Location) {
    preferences().edit().putString(KEY, Json.encodeToString(LocationSerializer, location)).apply()
}

private const val KEY = "last_location"

private fun preferences() = Core.appContext.getSharedPreferences("location_cache", Context.MODE_PRIVATE)

/**
 * Tells [onLocation] the location as often as [request] asks, while the scope lasts.
 */
fun CoroutineScope.observeLocation(
    request: LocationRequest,
    coroutinePermissions: SuspendPermissions,
    onLocation: suspend (LocationState) -> Unit
) = launch {
    while (isActive) {
        // Each pass asks for the permission again, so losing it yields NoPermission while the loop
        // keeps running.
        onLocation(coroutinePermissions.getLastLocation())
        // The wait starts after the callback, so an interval of 10000 with a 2 s callback gives an
        // update about every 12 s.
        delay(request.interval)
    }
}
