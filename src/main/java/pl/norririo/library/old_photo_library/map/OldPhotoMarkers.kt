package pl.norririo.library.old_photo_library.map

import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import library.admistad.pl.map_library.Clustering.DefaultIconGenerator
import pl.norririo.library.old_photo_library.model.OldPhoto

/**
 * The photo's name over its marker.
 */
class OldPhotoInfoWindowAdapter(private val context: Context) : AbstractClusterInfoAdapter<OldPhoto>(context) {
    override fun getInfoWindow(marker: Marker, item: OldPhoto?): View? = item?.let { TextView(context).apply { text = it.photoName } }

    override fun getInfoContents(marker: Marker, itemFromMarker: OldPhoto?): Void? = null
}

/**
 * Old photos' markers are azure, apart from the app's other points.
 */
class OldPhotoIconGenerator(context: Context) : DefaultIconGenerator<OldPhoto>(context) {
    override fun getClusterItemIcon(clusterItem: OldPhoto) = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)
}
