/*
 * Adapts an item to the map library's ClusterItem. Latitude and longitude come from its position,
 * its name is the title, and it has no snippet.
 */
package pl.norririo.treespot.appMap.poi

import library.admistad.pl.map_library.Clustering.ClusterItem
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.treespotCommon.baseItem.BaseItem

/**
 * An item on the map, at its position, titled with its name.
 */
data class Poi(val itemId: ItemId, val name: String, val position: LatLngAlt) : ClusterItem {
    override fun getLatitude() = position.latitude
    override fun getLongitude() = position.longitude
    override fun getTitle() = name
    override fun getSnippet(): String? = null

    companion object {
        /**
         * Copies only the id, name and position of the item.
         */
        fun from(item: BaseItem) = Poi(item.id, item.name, item.position)
    }
}
