/*
 * Gives a point geometry on a spherical earth: haversine distance, initial bearing and
 * degrees-minutes-seconds text. Altitude is stored but none of these calculations use it, and
 * create wraps the values in a private data class.
 */
package pl.norririo.library.latLngAlt

import kotlin.math.asin
import kotlin.math.atan2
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
        // This is the haversine term. For one degree of longitude on the equator, a is about
        // 7.6e-5, and the result is 2 × 6,371,008.8 × asin(0.00873), about 111,195 m.
        val a = sin(dLat / 2).pow(2) +
            cos(Math.toRadians(latitude)) * cos(Math.toRadians(point.latitude)) * sin(dLng / 2).pow(2)
        return Distance(2 * EARTH_RADIUS * asin(sqrt(a)))
    }

    /**
     * The initial bearing of the great circle to [point], in degrees from north, 0 to 360.
     */
    fun angleToCoordinate(point: LatLngAlt): Double {
        val from = Math.toRadians(latitude)
        val to = Math.toRadians(point.latitude)
        val dLng = Math.toRadians(point.longitude - longitude)
        val bearing = atan2(sin(dLng) * cos(to), cos(from) * sin(to) - sin(from) * cos(to) * cos(dLng))
        // atan2 returns -180 to 180; adding 360 and taking the remainder turns -90 into 270 and
        // leaves 90 as 90.
        return (Math.toDegrees(bearing) + 360) % 360
    }

    /**
     * Degrees, minutes and seconds, like 50°19'11.6"N 17°34'51.7"E.
     */
    fun toGeographicCoordinateFormat(): String {
        fun format(value: Double, positive: Char, negative: Char): String {
            val degrees = kotlin.math.abs(value)
            // For 50.3199 this gives 19.194 minutes, then 11.64 seconds, printed as 50°19'11.6".
            // The sign only picks the letter, and zero counts as N or E.
            val minutes = (degrees - degrees.toInt()) * 60
            val seconds = (minutes - minutes.toInt()) * 60
            return String.format(java.util.Locale.US, "%d°%d'%.1f\"%c", degrees.toInt(), minutes.toInt(), seconds,
                if (value >= 0) positive else negative)
        }
        return "${format(latitude, 'N', 'S')} ${format(longitude, 'E', 'W')}"
    }

    companion object {
        /**
         * This is the mean radius in metres, so distances come out in metres.
         */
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
