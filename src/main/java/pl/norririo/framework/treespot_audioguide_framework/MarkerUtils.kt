/*
 * Turns drawable resources into bitmaps for map markers, optionally with a number drawn over them.
 */
package pl.norririo.framework.treespot_audioguide_framework

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Marker icons drawn from drawables.
 */
object MarkerUtils {
    fun createMarkerOption(context: Context, @DrawableRes drawable: Int): Bitmap {
        val icon = ContextCompat.getDrawable(context, drawable)!!
        // The bitmap takes the drawable's intrinsic size, so this needs a drawable with a positive
        // intrinsic width and height.
        return Bitmap.createBitmap(icon.intrinsicWidth, icon.intrinsicHeight, Bitmap.Config.ARGB_8888).also {
            icon.setBounds(0, 0, it.width, it.height)
            icon.draw(Canvas(it))
        }
    }

    /**
     * The drawable with [number] written in its middle, [textSize] pixels high.
     */
    fun createTextMarkerOption(context: Context, number: Int, @DrawableRes drawable: Int, @ColorInt color: Int, textSize: Int): Bitmap =
        createMarkerOption(context, drawable).also {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                this.color = color
                this.textSize = textSize.toFloat()
                textAlign = Paint.Align.CENTER
            }
            // x is the horizontal centre, and y is the text baseline set half the text size below
            // the middle. For example, a 40 px high bitmap with textSize 20 draws at y 30, which
            // roughly centres digits vertically.
            Canvas(it).drawText(number.toString(), it.width / 2f, (it.height + textSize) / 2f, paint)
        }
}
