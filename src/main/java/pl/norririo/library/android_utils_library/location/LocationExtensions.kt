/*
 * Converts between Android Location, Maps LatLng and LatLngAlt.
 */
package pl.norririo.library.android_utils_library.location

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import pl.norririo.library.latLngAlt.LatLngAlt

fun Location.toLatLngAlt() = LatLngAlt.create(latitude, longitude, altitude)

/**
 * LatLng has no altitude, so none is passed.
 */
fun LatLng.toLatLngAlt() = LatLngAlt.create(latitude, longitude)

fun LatLngAlt.toLatLng() = LatLng(latitude, longitude)
