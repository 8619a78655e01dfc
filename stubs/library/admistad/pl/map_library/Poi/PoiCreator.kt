// A stand-in for the admistad map library (library.admistad.pl.map_library), which is not served:
// written from this app's calls, on the Google Maps stand-in.
package library.admistad.pl.map_library.Poi

import android.content.Context
import android.view.View
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import library.admistad.pl.map_library.Clustering.ClusterItem
import library.admistad.pl.map_library.Clustering.DefaultIconGenerator
import library.admistad.pl.map_library.SafeMapView

/**
 * Puts items on the map as markers, with their icons, at [priority] above others, shown while
 * [isVisible]; the item is the marker's tag.
 */
class PoiCreator<T : ClusterItem>(
    private val mapView: SafeMapView,
    context: Context,
    private val isVisible: () -> Boolean,
    private val infoWindowAdapter: AbstractClusterInfoAdapter<T>?,
    private val iconGenerator: DefaultIconGenerator<T>,
    private val priority: Int
) {
    private var markers = emptyList<Marker>()

    fun setItems(items: List<T>) = mapView.runOnMap { map ->
        markers.forEach { it.remove() }
        markers = items.map { item ->
            map.addMarker(
                MarkerOptions().position(LatLng(item.getLatitude(), item.getLongitude())).title(item.getTitle())
                    .snippet(item.getSnippet()).icon(iconGenerator.getClusterItemIcon(item)).visible(isVisible())
                    .zIndex(priority.toFloat())
            ).apply { tag = item }
        }
        infoWindowAdapter?.let { adapter ->
            @Suppress("UNCHECKED_CAST")
            map.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
                override fun getInfoWindow(marker: Marker): View? = adapter.getInfoWindow(marker, marker.tag as? T)
                override fun getInfoContents(marker: Marker): View? = null
            })
        }
    }
}
