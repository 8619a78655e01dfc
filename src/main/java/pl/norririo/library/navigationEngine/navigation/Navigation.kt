package pl.norririo.library.navigationEngine.navigation

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.command.NextCommand
import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.library.units.distance.Distance

/**
 * Navigation along a route: the landmarks at route points, told about as the user goes.
 */
class Navigation(private val route: List<LatLngAlt>, private val landmarks: List<Pair<Int, Landmark>>) {

    /**
     * The landmarks ahead of [position], nearest first, with their distance along the route.
     */
    fun nextCommands(position: LatLngAlt): List<NextCommand> {
        val nearest = route.indices.minByOrNull { route[it].distanceToPoint(position) } ?: return emptyList()
        return landmarks.filter { it.first >= nearest }.sortedBy { it.first }.map { (index, landmark) ->
            val along = (nearest until index).sumOf { route[it].distanceToPoint(route[it + 1]).inMeters }
            NextCommand(landmark, Distance(position.distanceToPoint(route[nearest]).inMeters + along))
        }
    }

    companion object {
        private const val TURN_DEGREES = 45

        /**
         * The navigation of a route with its named places, or null for a route of fewer than two
         * points: bends of [TURN_DEGREES] or more are turns, and the route ends in a finish.
         */
        fun create(route: List<LatLngAlt>, places: List<Pair<String, LatLngAlt>>): Navigation? {
            if (route.size < 2) return null
            val turns = (1 until route.lastIndex).mapNotNull { i ->
                val change = normalise(bearing(route[i], route[i + 1]) - bearing(route[i - 1], route[i]))
                if (abs(change) >= TURN_DEGREES) i to Landmark.Turn(180 + change) else null
            }
            val objects = places.map { (name, position) ->
                route.indices.minByOrNull { route[it].distanceToPoint(position) }!! to Landmark.Object(name)
            }
            return Navigation(route, turns + objects + (route.lastIndex to Landmark.Finish))
        }

        private fun bearing(from: LatLngAlt, to: LatLngAlt): Double {
            val lat1 = Math.toRadians(from.latitude)
            val lat2 = Math.toRadians(to.latitude)
            val dLng = Math.toRadians(to.longitude - from.longitude)
            return Math.toDegrees(atan2(sin(dLng) * cos(lat2), cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLng)))
        }

        /** An angle between -180 and 180. */
        private fun normalise(angle: Double) = ((angle + 540) % 360) - 180
    }
}
