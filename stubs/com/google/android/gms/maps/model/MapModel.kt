// A stand-in for Google Maps' model classes (the maps library needs Google Play services on the
// device): markers, lines, icons and the camera, as plain values.
package com.google.android.gms.maps.model

import android.graphics.Bitmap

data class CameraPosition(val target: LatLng, val zoom: Float, val tilt: Float = 0f, val bearing: Float = 0f)

class BitmapDescriptor internal constructor(val bitmap: Bitmap?, val hue: Float)

object BitmapDescriptorFactory {
    const val HUE_RED = 0f
    const val HUE_AZURE = 210f
    const val HUE_VIOLET = 270f

    fun fromBitmap(bitmap: Bitmap) = BitmapDescriptor(bitmap, HUE_RED)
    fun defaultMarker(hue: Float) = BitmapDescriptor(null, hue)
}

class MarkerOptions {
    var position = LatLng(0.0, 0.0)
        private set
    var title: String? = null
        private set
    var snippet: String? = null
        private set
    var icon: BitmapDescriptor? = null
        private set
    var isVisible = true
        private set
    var zIndex = 0f
        private set

    fun position(value: LatLng) = apply { position = value }
    fun title(value: String?) = apply { title = value }
    fun snippet(value: String?) = apply { snippet = value }
    fun icon(value: BitmapDescriptor?) = apply { icon = value }
    fun visible(value: Boolean) = apply { isVisible = value }
    fun zIndex(value: Float) = apply { zIndex = value }
}

/**
 * This marker takes no zIndex from the options, unlike Google Maps' Marker, which keeps it.
 */
class Marker internal constructor(options: MarkerOptions) {
    var position = options.position
    var title = options.title
    var snippet = options.snippet
    var icon = options.icon
    var isVisible = options.isVisible
    var tag: Any? = null
    var isInfoWindowShown = false
        private set
    internal var removed = false
        private set

    /**
     * This only sets the flag. Google Maps would also draw the window, asking the map's
     * InfoWindowAdapter for its view, but nothing is drawn or asked here.
     */
    fun showInfoWindow() {
        isInfoWindowShown = true
    }

    fun remove() {
        removed = true
    }
}

class PolylineOptions {
    val points = mutableListOf<LatLng>()
    var color = 0xFF000000.toInt()
        private set
    var width = 10f
        private set
    var isClickable = false
        private set

    fun clickable(value: Boolean) = apply { isClickable = value }
    fun addAll(values: Iterable<LatLng>) = apply { points += values }
    fun color(value: Int) = apply { color = value }
    fun width(value: Float) = apply { width = value }
}

class Polyline internal constructor(options: PolylineOptions) {
    val points: List<LatLng> = options.points.toList()
    var color = options.color
    var width = options.width
    var isClickable = options.isClickable
    var tag: Any? = null
    internal var removed = false
        private set

    fun remove() {
        removed = true
    }
}
