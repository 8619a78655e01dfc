package pl.norririo.library.latLngAlt

/**
 * A point on the earth: latitude and longitude in degrees, altitude in metres.
 */
data class LatLngAlt(val latitude: Double, val longitude: Double, val altitude: Double = 0.0)
