// A stand-in for Google Maps (com.google.android.gms.maps), which needs Google Play services on
// the device: it draws no tiles and keeps what the code puts on the map, so it can be seen.
package com.google.android.gms.maps

import android.graphics.Point
import android.view.View
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import kotlin.math.pow

class GoogleMap internal constructor(private val view: View) {
    private val mutableMarkers = mutableListOf<Marker>()
    private val mutablePolylines = mutableListOf<Polyline>()
    private var polylineClickListener: OnPolylineClickListener? = null
    private var cameraIdleListener: OnCameraIdleListener? = null

    val markers: List<Marker> get() = mutableMarkers.filter { !it.removed }
    val polylines: List<Polyline> get() = mutablePolylines.filter { !it.removed }

    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 1f)
        private set
    var isMyLocationEnabled = false
    var infoWindowAdapter: InfoWindowAdapter? = null
        private set

    /**
     * Screen points to positions by the camera: at zoom z a degree of longitude is 256 * 2^z / 360
     * pixels wide, latitude as if the map were flat.
     */
    val projection = object : Projection {
        override fun fromScreenLocation(point: Point): LatLng {
            val pixelsPerDegree = 256 * 2.0.pow(cameraPosition.zoom.toDouble()) / 360
            return LatLng(
                cameraPosition.target.latitude - (point.y - view.height / 2) / pixelsPerDegree,
                cameraPosition.target.longitude + (point.x - view.width / 2) / pixelsPerDegree
            )
        }
    }

    fun addMarker(options: MarkerOptions) = Marker(options).also { mutableMarkers += it }

    fun addPolyline(options: PolylineOptions) = Polyline(options).also { mutablePolylines += it }

    fun clear() {
        mutableMarkers.clear()
        mutablePolylines.clear()
    }

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.positionFrom(cameraPosition)
        cameraIdleListener?.onCameraIdle()
    }

    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    fun setOnPolylineClickListener(listener: OnPolylineClickListener?) {
        polylineClickListener = listener
    }

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        cameraIdleListener = listener
    }

    fun setInfoWindowAdapter(adapter: InfoWindowAdapter?) {
        infoWindowAdapter = adapter
    }

    /** What a tap on a clickable line does. */
    fun clickPolyline(polyline: Polyline) {
        if (polyline.isClickable) polylineClickListener?.onPolylineClick(polyline)
    }

    fun interface OnPolylineClickListener {
        fun onPolylineClick(polyline: Polyline)
    }

    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    interface InfoWindowAdapter {
        fun getInfoWindow(marker: Marker): View?
        fun getInfoContents(marker: Marker): View?
    }
}

interface Projection {
    fun fromScreenLocation(point: Point): LatLng
}

fun interface OnMapReadyCallback {
    fun onMapReady(map: GoogleMap)
}

/**
 * A camera change; bounds are shown with the zoom that fits them on a 1024 pixel square.
 */
class CameraUpdate internal constructor(internal val positionFrom: (CameraPosition) -> CameraPosition)

object CameraUpdateFactory {
    fun newLatLng(target: LatLng) = CameraUpdate { it.copy(target = target) }

    fun newLatLngZoom(target: LatLng, zoom: Float) = CameraUpdate { it.copy(target = target, zoom = zoom) }

    fun newCameraPosition(position: CameraPosition) = CameraUpdate { position }

    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate {
        val span = maxOf(bounds.northeast.latitude - bounds.southwest.latitude,
            bounds.northeast.longitude - bounds.southwest.longitude, 1e-6)
        val zoom = kotlin.math.log2(360 * (1024 - 2.0 * padding).coerceAtLeast(1.0) / 256 / span).toFloat()
        it.copy(target = bounds.center, zoom = zoom.coerceIn(1f, 21f))
    }
}
