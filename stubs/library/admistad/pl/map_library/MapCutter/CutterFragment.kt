// A stand-in for the admistad map library (library.admistad.pl.map_library), which is not served:
// written from this app's calls, on the Google Maps stand-in.
package library.admistad.pl.map_library.MapCutter

import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import library.admistad.pl.map_library.SafeMapView

/**
 * A map with a frame over its middle: whenever the camera stops, the host (a [CallBack]) is told
 * the positions of the frame's corners and the zoom.
 */
class CutterFragment : Fragment() {

    enum class Drawing { NONE }

    interface CallBack {
        fun onCoordinatesChanged(nw: LatLng, se: LatLng, ne: LatLng, sw: LatLng)
        fun onCameraZoomChanged(zoom: Float)
    }

    class Builder(private val latitude: Double, private val longitude: Double) {
        private val arguments = Bundle()

        /** What is drawn on the map besides the frame: with NONE, nothing. */
        fun drawSquareOnMap(drawing: Drawing) = this
        fun tintOnDrawable(colorRes: Int) = apply { arguments.putInt(TINT, colorRes) }
        fun mapZoom(zoom: Int) = apply { arguments.putInt(ZOOM, zoom) }
        fun drawable(drawableRes: Int) = apply { arguments.putInt(DRAWABLE, drawableRes) }

        fun build() = CutterFragment().apply {
            arguments = this@Builder.arguments.apply { putDouble(LATITUDE, latitude); putDouble(LONGITUDE, longitude) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val frame = ImageView(requireContext()).apply {
            setImageResource(args.getInt(DRAWABLE))
            if (args.containsKey(TINT)) setColorFilter(ContextCompat.getColor(context, args.getInt(TINT)))
        }
        return FrameLayout(requireContext()).apply {
            addView(SafeMapView(context))
            addView(frame, FrameLayout.LayoutParams(FRAME_SIZE, FRAME_SIZE, Gravity.CENTER))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val root = view as ViewGroup
        val mapView = root.getChildAt(0) as SafeMapView
        val frame = root.getChildAt(1)
        mapView.runOnMap { map ->
            map.setOnCameraIdleListener {
                val at = { x: Int, y: Int -> map.projection.fromScreenLocation(Point(frame.left + x, frame.top + y)) }
                (activity as? CallBack ?: parentFragment as? CallBack)?.run {
                    onCoordinatesChanged(at(0, 0), at(frame.width, frame.height), at(frame.width, 0), at(0, frame.height))
                    onCameraZoomChanged(map.cameraPosition.zoom)
                }
            }
            val args = requireArguments()
            view.post {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(args.getDouble(LATITUDE), args.getDouble(LONGITUDE)), args.getInt(ZOOM, 10).toFloat()))
            }
        }
    }

    private companion object {
        const val TINT = "tint"
        const val ZOOM = "zoom"
        const val DRAWABLE = "drawable"
        const val LATITUDE = "latitude"
        const val LONGITUDE = "longitude"
        const val FRAME_SIZE = 600
    }
}
