package pl.norririo.library.units.duration

import kotlin.math.roundToInt

/**
 * A length of time in minutes.
 */
data class Duration(val inMinutes: Double)

/**
 * Whole minutes, like "45 min".
 */
fun Duration.toStringMinute() = "${inMinutes.roundToInt()} min"
