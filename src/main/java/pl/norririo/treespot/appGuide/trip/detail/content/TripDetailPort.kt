package pl.norririo.treespot.appGuide.trip.detail.content

import pl.norririo.treespot.guideCommon.item.ItemId

/**
 * What the trip content asks of the screen that holds it.
 */
interface TripDetailPort {
    fun startPlaceDetail(itemId: ItemId)
    fun navigateOnTrip()
    fun navigateByGoogle()
}
