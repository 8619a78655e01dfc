// A stand-in for the admistad map library (library.admistad.pl.map_library), which is not served:
// written from this app's calls, on the Google Maps stand-in. It does not cluster: each item is
// a marker.
package library.admistad.pl.map_library.Clustering

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The icon of an item's marker; by default the red pin. */
open class DefaultIconGenerator<T : ClusterItem>(context: Context) {
    open fun getClusterItemIcon(clusterItem: T): BitmapDescriptor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)
}

/** The info window of an item's marker. */
abstract class AbstractClusterInfoAdapter<T : ClusterItem>(context: Context) {
    protected val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    abstract fun getInfoWindow(marker: Marker, item: T?): View?
    abstract fun getInfoContents(marker: Marker, itemFromMarker: T?): Void?

    /** Shows the image once fetched, and the marker's info window again with it. */
    fun loadImageFromUrl(url: String, imageView: ImageView, marker: Marker) {
        GlobalScope.launch(Dispatchers.Main) {
            val bitmap = withContext(Dispatchers.IO) { runCatching { URL(url).openStream().use(BitmapFactory::decodeStream) }.getOrNull() }
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
                if (marker.isInfoWindowShown) marker.showInfoWindow()
            }
        }
    }
}
