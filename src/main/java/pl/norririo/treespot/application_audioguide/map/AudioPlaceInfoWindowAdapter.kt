/*
 * Supplies the custom info window for audio-place markers on a clustered map. getInfoWindow fills
 * in the place name and loads the marker's photo URL into the image, while getInfoContents returns
 * null.
 */
package pl.norririo.treespot.application_audioguide.map

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.maps.model.Marker
import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.application_audioguide.R

class AudioPlaceInfoWindowAdapter(context: Context) : AbstractClusterInfoAdapter<AudioMarker>(context) {
    override fun getInfoContents(marker: Marker, itemFromMarker: AudioMarker?): Void? {
        return null
    }

    private var view: View? = null

    override fun getInfoWindow(marker: Marker, item: AudioMarker?): View? {
        // The layout is inflated only on the first call and then cached. Every marker reuses and
        // overwrites this same view.
        if (view == null) view = layoutInflater.inflate(R.layout.audioguide_info_window_row, null)
        val view: View = view!!
        // If the item is null, the cached view is returned unchanged, still showing whatever the
        // previous marker set.
        if (item != null) {
            val name: TextView? = view.findViewById<TextView?>(R.id.place_name)
            name?.text = item.placeName
            val image = view.findViewById<ImageView>(R.id.audio_place_image)
            loadImageFromUrl(
                url = (item.photo as Photo.Url).url,
                imageView = image,
                marker,
            )
        }
        return view
    }


}
