// A plain stand-in for ARCore, which needs a camera device: one floor plane that fills the view,
// and a camera that is always tracking.
package com.google.ar.core

import kotlin.math.abs

enum class TrackingState { TRACKING, PAUSED, STOPPED }

/** A position in the world, in metres. */
data class Pose(val tx: Float, val ty: Float, val tz: Float)

class Anchor(val pose: Pose)

interface Trackable

/** A horizontal plane of [extent] metres each way around [centre]. */
class Plane(val centre: Pose, private val extent: Float) : Trackable {
    fun isPoseInPolygon(pose: Pose) = abs(pose.tx - centre.tx) <= extent / 2 && abs(pose.tz - centre.tz) <= extent / 2
}

class HitResult(val trackable: Trackable, val hitPose: Pose) {
    fun createAnchor() = Anchor(hitPose)
}

class Camera(val trackingState: TrackingState)

/** What the camera sees of [plane] on a view of [width] by [height] pixels. */
class Frame(val camera: Camera, private val plane: Plane, private val width: Int, private val height: Int) {
    /** The plane's point under the screen point, or none outside the view. */
    fun hitTest(x: Float, y: Float): List<HitResult> =
        if (x !in 0f..width.toFloat() || y !in 0f..height.toFloat()) emptyList()
        else listOf(HitResult(plane, plane.centre.copy(tx = plane.centre.tx + x / width - 0.5f, tz = plane.centre.tz + y / height - 0.5f)))
}

class Config {
    var planeFindingMode = PlaneFindingMode.HORIZONTAL

    enum class PlaneFindingMode { DISABLED, HORIZONTAL }
}

class Session {
    val config = Config()
}
