package pl.norririo.framework.treespot_audioguide_framework

import library.admistad.pl.map_library.Clustering.ClusterItem
import pl.norririo.library.units.distance.Distance

/** Something at a distance from the user. */
interface DistanceEntity {
    val distanceFromUser: Distance
}

/**
 * A point of an audio guide: its place of the guide (itemId) at [position] in the guide's order,
 * where it is, its audio, and whether the user has heard it or is at it.
 */
data class AudioItem(
    val id: Int,
    val itemId: Int,
    val position: Int,
    val name: String,
    val latitude: Double?,
    val longitude: Double?,
    val url: String?,
    val isVisited: Boolean,
    val isCurrentPlace: Boolean,
    override val distanceFromUser: Distance
) : DistanceEntity

/**
 * The points of an audio guide as a screen shows them.
 */
data class AudioGuideViewState<T>(
    val isLoading: Boolean = false,
    val isError: Boolean = false,
    val content: List<T> = emptyList()
)

/** A point of an audio guide on the map. */
interface AudioGuideClusterItem : ClusterItem {
    val itemId: Int
}
