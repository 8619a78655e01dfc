/*
 * Holds one audio stop as a map point, exposing its coordinates through LatLngAlt together with
 * ids, photo, order position, name and visited flag.
 */
package pl.norririo.treespot.application_audioguide.map

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.photo_utils_library.Photo

class AudioMapItem(
    val id: Int,
    override val latitude: Double,
    override val longitude: Double,
    override val altitude: Double,
    val itemId: Int,
    val photo: Photo,
    val position: Int,
    val name: String,
    val isVisited: Boolean,
) : LatLngAlt
