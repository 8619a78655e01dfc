// A stand-in for the admistad map library (library.admistad.pl.map_library), which is not served:
// written from this app's calls, on the Google Maps stand-in.
package library.admistad.pl.map_library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import library.admistad.pl.map_library.CameraUpdate.SafeCameraUpdate
import library.admistad.pl.map_library.CameraUpdate.safeUpdate

/**
 * A map screen: the layout [baseMapLayoutId], whose SafeMapView is the map, with [layoutId] laid
 * over it; the camera starts at [defaultCameraUpdate]. Offline tiles would be read from
 * [offlineMapDirectory]; this stand-in draws no tiles.
 */
abstract class BaseSimpleMapFragment : Fragment() {
    abstract val baseMapLayoutId: Int
    abstract val layoutId: Int
    abstract val offlineMapDirectory: String
    abstract val defaultCameraUpdate: SafeCameraUpdate

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        (inflater.inflate(baseMapLayoutId, container, false) as ViewGroup).also { inflater.inflate(layoutId, it) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getMapView().onCreate(savedInstanceState)
        getMapView().runOnMap { it.safeUpdate(defaultCameraUpdate, false) }
    }

    fun getMapView(): SafeMapView = findMapView(requireView())!!

    /** The whole world. */
    fun createDefaultCameraUpdate() = SafeCameraUpdate.createFromSafe(CameraUpdateFactory.newLatLngZoom(LatLng(0.0, 0.0), 1f))

    private fun findMapView(view: View): SafeMapView? = view as? SafeMapView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findMapView(group.getChildAt(it)) } }
}
