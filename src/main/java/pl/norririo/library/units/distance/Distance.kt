package pl.norririo.library.units.distance

import kotlin.math.roundToLong

/**
 * A distance in metres.
 */
data class Distance(val inMeters: Double) : Comparable<Distance> {

    override fun compareTo(other: Distance) = inMeters.compareTo(other.inMeters)

    fun toLongMeters(): Long = inMeters.roundToLong()

    /**
     * "850 m" below a kilometre, else kilometres to one decimal, like "1.2 km".
     */
    fun toStringKmMetres(): String =
        if (inMeters < METERS_IN_KM) "${toLongMeters()} m" else String.format("%.1f km", inMeters / METERS_IN_KM)

    private companion object {
        const val METERS_IN_KM = 1000
    }
}

val Int.meters get() = Distance(toDouble())
val Double.meters get() = Distance(this)
