/*
 * Turns results for the trip detail content into new TripContentViewState values: each subclass
 * copies the previous state and changes only its own fields. ContentLoaded and LocationLoaded may
 * arrive in either order, so each computes distance from what the other already stored, leaving it
 * null until both trip and user position exist.
 */
package pl.norririo.treespot.appGuide.trip.detail.content.viewData

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription

sealed class TripContentViewResult : ViewResult<TripContentViewState> {

    class ContentLoaded(
        private val trip : Trip,
        private val description : HtmlDescription,
        private val photos : List<Photo>,
        private val places: List<Place>,
        private val isInFavourites: Boolean,
        private val multimedia: List<ItemMultimedia>
    ) : TripContentViewResult(){

        /**
         * Clears the loading and error flags; distance stays null if no user location has arrived
         * yet.
         */
        override fun toViewState(lastState: TripContentViewState): TripContentViewState {
            return lastState.copy(
                showSuccess = true,
                showLoading = false,
                showError = false,
                trip = trip ,
                distanceFromUser = lastState.userLocation?.distanceToPoint(trip.position),
                description = description,
                photos = photos,
                places = places,
                isInFavourites = isInFavourites,
                multimedia = multimedia
            )
        }

    }


    class LocationLoaded(private val userPosition: LatLngAlt) : TripContentViewResult() {
        override fun toViewState(lastState: TripContentViewState): TripContentViewState {
            // Measures from trip to user, the reverse of ContentLoaded, and stores the position so
            // a later ContentLoaded can compute distance.
            return lastState.copy(
                distanceFromUser = lastState.trip?.position?.distanceToPoint(userPosition), userLocation = userPosition
            )
        }

    }

    class FavouritesChanged(private val isInFavourites: Boolean): TripContentViewResult(){
        override fun toViewState(lastState: TripContentViewState): TripContentViewState {
            // Changes only the favourite flag, so content and distance stay as they were.
            return lastState.copy(isInFavourites = isInFavourites)
        }

    }
}
