package pl.norririo.treespot.appGuide.trip.detail.view

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/**
 * The background of a sliding panel: white, its top corners [cornerRadius] pixels round while it
 * is down, square once it is all the way up.
 */
class BackgroundCreator(private val cornerRadius: Int) {
    fun onNewOffset(slideOffset: Float): Drawable = GradientDrawable().apply {
        val radius = cornerRadius * (1 - slideOffset.coerceIn(0f, 1f))
        cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        setColor(Color.WHITE)
    }
}
