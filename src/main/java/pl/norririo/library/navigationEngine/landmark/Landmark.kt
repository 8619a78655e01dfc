package pl.norririo.library.navigationEngine.landmark

/**
 * Something a navigation tells about on the way. Angles are in degrees, 180 meaning straight on,
 * less turning left and more turning right.
 */
sealed class Landmark {
    /** A place of the trip. */
    data class Object(val name: String) : Landmark()

    /** A crossing of trails. */
    data class Cross(val angle: Double) : Landmark()

    /** A bend of the route. */
    data class Turn(val angle: Double) : Landmark()

    /** The end of the route. */
    object Finish : Landmark()

    /** An attraction near the route. */
    data class Attraction(val name: String) : Landmark()
}
