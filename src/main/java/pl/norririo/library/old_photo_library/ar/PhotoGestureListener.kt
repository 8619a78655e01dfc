package pl.norririo.library.old_photo_library.ar

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3
import kotlin.math.cos
import kotlin.math.sin

/**
 * Lets the user fit the photo to the view: a sideways drag on [view] turns it about the user,
 * starting from [angle] degrees, and an upright drag raises or lowers it.
 */
class PhotoGestureListener(
    private val context: Context,
    private val view: View,
    private var angle: Float
) {
    /** The drags are read in the screen turned by [phoneRotation] degrees. */
    fun addGestures(pivot: Node, photoNode: Node, phoneRotation: Float) {
        val turn = Math.toRadians(phoneRotation.toDouble())
        val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent) = true

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                angle += (distanceX * cos(turn) + distanceY * sin(turn)).toFloat() * DEGREES_PER_PIXEL
                pivot.localRotation = Quaternion.axisAngle(Vector3(0f, 1f, 0f), angle)
                val lift = (distanceY * cos(turn) - distanceX * sin(turn)).toFloat() * METRES_PER_PIXEL
                photoNode.localPosition = photoNode.localPosition.run { copy(y = y + lift) }
                return true
            }
        })
        view.setOnTouchListener { _, event -> detector.onTouchEvent(event) }
    }

    private companion object {
        const val DEGREES_PER_PIXEL = 0.1f
        const val METRES_PER_PIXEL = 0.002f
    }
}
