// A plain stand-in for Sceneform's vector and rotation types.
package com.google.ar.sceneform.math

import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

data class Vector3(val x: Float = 0f, val y: Float = 0f, val z: Float = 0f)

data class Quaternion(val x: Float = 0f, val y: Float = 0f, val z: Float = 0f, val w: Float = 1f) {
    companion object {
        /** A turn of [degrees] about [axis]. */
        fun axisAngle(axis: Vector3, degrees: Float): Quaternion {
            val half = Math.toRadians(degrees / 2.0)
            val scale = (sin(half) / sqrt(axis.x * axis.x + axis.y * axis.y + axis.z * axis.z.toDouble())).toFloat()
            return Quaternion(axis.x * scale, axis.y * scale, axis.z * scale, cos(half).toFloat())
        }
    }
}
