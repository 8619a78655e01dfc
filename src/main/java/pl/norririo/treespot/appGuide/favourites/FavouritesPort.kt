package pl.norririo.treespot.appGuide.favourites

import pl.norririo.treespot.guideCommon.item.ItemId

/**
 * What a list in the planner asks of the planner.
 */
interface FavouritesPort {
    fun startTripDetail(itemId: ItemId)
    fun hideMapButton()
    fun showMapButton()
}
