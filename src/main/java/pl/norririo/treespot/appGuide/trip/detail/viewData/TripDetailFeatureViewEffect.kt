/*
 * Lists the one-off events the trip detail feature can send to its view. Each subtype carries only
 * the data its handler needs: the loaded detail, gallery photos, trip and user positions, a
 * location state, or a navigation to start.
 */
package pl.norririo.treespot.appGuide.trip.detail.viewData

import com.github.alvezo.coroutineLocation.state.LocationState
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.navigation.Navigation
import pl.norririo.treespot.guideCommon.trip.TripDetail
import pl.norririo.treespot.treespotCommon.gallery.PhotoWithDescription

sealed class TripDetailFeatureViewEffect {

    class DetailLoaded(val tripDetail: TripDetail): TripDetailFeatureViewEffect()

    class OpenGallery(val photos: List<PhotoWithDescription>) : TripDetailFeatureViewEffect()

    /**
     * Both positions are carried so the handler has the start and the destination in one event.
     */
    class NavigateByGoogle(
        val tripPosition: LatLngAlt,
        val userPosition: LatLngAlt
    ) : TripDetailFeatureViewEffect()


    /**
     * Declared as objects because these events carry no data.
     */
    object CannotNavigate : TripDetailFeatureViewEffect()

    class NoLocationMessage(val state: LocationState) : TripDetailFeatureViewEffect()

    class StartNavigation(val navigation: Navigation) : TripDetailFeatureViewEffect()

    object StopNavigation: TripDetailFeatureViewEffect()
}
