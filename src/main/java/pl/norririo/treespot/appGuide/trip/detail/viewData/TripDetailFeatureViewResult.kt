/*
 * Turns feature outcomes into the next screen state. Each subtype's toViewState copies the last
 * TripDetailFeatureViewState and overrides only the flags it sets, so all other fields carry over
 * unchanged. The outcome of a result therefore depends on the state left by the results applied
 * before it.
 */
package pl.norririo.treespot.appGuide.trip.detail.viewData

import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.treespot.guideCommon.place.Place

sealed class TripDetailFeatureViewResult: ViewResult<TripDetailFeatureViewState> {

    class FullcreenChanged(
        val isFullscreen: Boolean,
        val relatedPlacesCount: Int,
        val photosCount: Int
    ) : TripDetailFeatureViewResult() {

        /**
         * Example: fullscreen with 3 places, 0 photos and no navigation panel gives a visible
         * places button, a hidden gallery button and a hidden bottom bar. Leaving fullscreen hides
         * both buttons whatever the counts.
         */
        override fun toViewState(lastState: TripDetailFeatureViewState): TripDetailFeatureViewState =
            lastState.copy(
                showFullScreen = isFullscreen,
                showPlacesButton = if (isFullscreen && relatedPlacesCount > 0 && !lastState.showNavigationPanel) true else false,
                showGalleryButton = if (isFullscreen && photosCount > 0 && !lastState.showNavigationPanel) true else false,
                showBottomAppBar = !isFullscreen
            )
    }

    class PoiLoadedToShow(val places: List<Place>) : TripDetailFeatureViewResult() {

        /**
         * Opening the places menu hides the floating buttons so that only the menu and its list
         * remain.
         */
        override fun toViewState(lastState: TripDetailFeatureViewState): TripDetailFeatureViewState =
            lastState.copy(
                showPlacesButton = false,
                showGalleryButton = false,
                showPlacesMenu = true,
                showLocationButton = false,
                showLayersButton = false,
                places = places
            )
    }

    class ClosePoiMenu(val photosCount: Int) : TripDetailFeatureViewResult() {

        /**
         * The places button comes back without a check on place count or fullscreen. The gallery
         * button returns only when photosCount is above zero.
         */
        override fun toViewState(lastState: TripDetailFeatureViewState): TripDetailFeatureViewState =
            lastState.copy(
                showPlacesMenu = false,
                showPlacesButton = true,
                showGalleryButton = photosCount > 0,
                showLocationButton = true,
                showLayersButton = true
            )
    }

    object TripLoaded : TripDetailFeatureViewResult() {

        /**
         * Only fullscreen and the places menu are reset, and the button flags keep their last
         * values.
         */
        override fun toViewState(lastState: TripDetailFeatureViewState): TripDetailFeatureViewState =
            lastState.copy(
                showFullScreen = false,
                showPlacesMenu = false
            )
    }
}
