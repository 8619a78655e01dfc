/*
 * A single state for the favourites list; its defaults describe a place list that is still loading
 * with no items, and show keeps those defaults except for the type.
 */
package pl.norririo.treespot.appGuide.favourites.viewData

import pl.norririo.treespot.appGuide.favourites.FavouritesSettings
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.trip.Trip

data class FavouritesListViewState(
    val type: FavouritesSettings.FavouriteType = FavouritesSettings.FavouriteType.PLACE,
    val showLoading: Boolean = true,
    val showSuccess: Boolean = false,
    val showEmpty: Boolean = false,
    val places: List<Place> = emptyList(),
    val trips: List<Trip> = emptyList()
)
