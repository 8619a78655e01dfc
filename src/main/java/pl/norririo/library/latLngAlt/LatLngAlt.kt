package pl.norririo.library.latLngAlt

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import pl.norririo.library.units.distance.Distance

/**
 * A point on the earth: latitude and longitude in degrees, altitude in metres.
 */
interface LatLngAlt {
    val latitude: Double
    val longitude: Double
    val altitude: Double

    /**
     * The great-circle distance to [point], altitude left out.
     */
    fun distanceToPoint(point: LatLngAlt): Distance {
        val dLat = Math.toRadians(point.latitude - latitude)
        val dLng = Math.toRadians(point.longitude - longitude)
        val a = sin(dLat / 2).pow(2) +
            cos(Math.toRadians(latitude)) * cos(Math.toRadians(point.latitude)) * sin(dLng / 2).pow(2)
        return Distance(2 * EARTH_RADIUS * asin(sqrt(a)))
    }

    companion object {
        private const val EARTH_RADIUS = 6_371_008.8

        private data class Point(
            override val latitude: Double,
            override val longitude: Double,
            override val altitude: Double
        ) : LatLngAlt

        fun create(latitude: Double, longitude: Double, altitude: Double = 0.0): LatLngAlt =
            Point(latitude, longitude, altitude)
    }
}
