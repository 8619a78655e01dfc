// A stand-in for Google Play services' fused location provider, which needs Play services on the
// device: it takes locations from Android's LocationManager.
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.Task

class FusedLocationProviderClient(context: Context) {

    val applicationContext: Context = context.applicationContext

    private val manager = applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * The newest last known location of the enabled providers; throws SecurityException without
     * a location permission.
     */
    val lastLocation: Task<Location>
        @SuppressLint("MissingPermission")
        get() = Task.success(
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        )
}

object LocationServices {
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)
}
