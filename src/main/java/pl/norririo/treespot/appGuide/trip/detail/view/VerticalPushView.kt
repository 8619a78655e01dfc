package pl.norririo.treespot.appGuide.trip.detail.view

import android.view.View

class VerticalPushView(
    val viewToPush: View,
    val viewToPushFrom: View,
    val margin: Int
) {

    private var initialPosition: Float = Float.NaN

    /**
     * NaN means "not captured yet", so the first call records the resting y. Example: distance
     * 30, height 40, margin 10 gives translation -20.
     */
    fun validate() {
        if (initialPosition.isNaN()) {
            initialPosition = viewToPush.y
        }
        val distance = viewToPushFrom.y - initialPosition
        val minDistance = viewToPush.height + margin
        if (distance < minDistance) {
            val translation = -(minDistance - distance)
            println("Translation $translation minDistance $minDistance distance $distance ")
            viewToPush.translationY = translation
        } else {
            viewToPush.translationY = 0F
        }
    }
}
