/*
 * Wraps one audio place as a cluster marker with mutable fields. getTitle and getSnippet both
 * return placeName, and the getters report null coordinates as 0.0.
 */
package pl.norririo.treespot.application_audioguide.map

import pl.norririo.framework.treespot_audioguide_framework.AudioGuideClusterItem
import pl.norririo.library.photo_utils_library.Photo

data class AudioMarker(
    override val itemId: Int,
    var photo: Photo,
    var placeName: String,
    var placeLongitude: Double?,
    var placeLatitude: Double?,
    var position: Int,
    var visited: Boolean
) : AudioGuideClusterItem {
    override fun getSnippet(): String {
        return placeName
    }

    override fun getLongitude(): Double {
        // A null longitude or latitude places the marker at 0.0 rather than failing.
        return placeLongitude ?: 0.0
    }

    override fun getLatitude(): Double {
        return placeLatitude ?: 0.0
    }

    override fun getTitle(): String {
        return placeName
    }



}
