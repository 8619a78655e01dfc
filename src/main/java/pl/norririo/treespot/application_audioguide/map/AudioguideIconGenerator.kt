package pl.norririo.treespot.application_audioguide.map

import android.content.Context
import android.graphics.Color

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

import library.admistad.pl.map_library.Clustering.DefaultIconGenerator

import pl.norririo.framework.treespot_audioguide_framework.MarkerUtils
import pl.norririo.treespot.application_audioguide.R

class AudioguideIconGenerator(val context: Context,
                              val textSize : Int): DefaultIconGenerator<AudioMarker>(context) {
    /**
     * Visited markers get a plain visited drawable. Unvisited ones use the normal drawable,
     * passing the marker's position with white colour and the generator's text size.
     */
    override fun getClusterItemIcon(clusterItem: AudioMarker): BitmapDescriptor {
        val bitmap = if (clusterItem.visited) {
            MarkerUtils.createMarkerOption(context, R.drawable.audio_marker_visited)

        } else {
            MarkerUtils.createTextMarkerOption(context, clusterItem.position, R.drawable.audio_marker_normal,
                Color.WHITE, textSize)
        }
        // Both branches yield a bitmap, which is wrapped here for the map.
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }
}
