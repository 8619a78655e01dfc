/*
 * Defines the place detail screen state and the results that advance it. A loaded place shows the
 * content and asks the view to rebuild its multimedia, and an error shows the error view.
 * PlaceDetailViewEffect carries one-off actions, here opening the cumulative map with a policy.
 */
package pl.norririo.treespot.appGuide.place.detail.viewData

import pl.norririo.library.mvvm.architecture.error.RequestFailure
import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.place.PlaceDetail

/**
 * reloadMultimedia asks the view to build the photo pager and sound player again.
 */
data class PlaceDetailViewState(
    val placeDetail: PlaceDetail? = null,
    val showSuccess: Boolean = false,
    val showError: Boolean = false,
    val showLoading: Boolean = true,
    val showRelatedTrips: Boolean = false,
    val reloadMultimedia: Boolean = false
)

sealed class PlaceDetailViewResult : ViewResult<PlaceDetailViewState> {
    class OnPlaceLoaded(private val placeDetail: PlaceDetail) : PlaceDetailViewResult() {
        /**
         * Related trips are shown only when the place has at least one, and every successful load
         * asks for the multimedia to be rebuilt.
         */
        override fun toViewState(lastState: PlaceDetailViewState) = lastState.copy(
            placeDetail = placeDetail, showSuccess = true, showError = false, showLoading = false,
            showRelatedTrips = placeDetail.relatedTrips.isNotEmpty(), reloadMultimedia = true
        )
    }

    class ErrorOccured(val requestFailure: RequestFailure) : PlaceDetailViewResult() {
        /**
         * placeDetail is left as it was, so an earlier place stays in the state behind the error;
         * requestFailure is not used to build the state.
         */
        override fun toViewState(lastState: PlaceDetailViewState) =
            lastState.copy(showSuccess = false, showError = true, showLoading = false, reloadMultimedia = false)
    }
}

sealed class PlaceDetailViewEffect {
    class OpenCumulativeMap(val policy: CumulativeMapPolicy) : PlaceDetailViewEffect()
}
