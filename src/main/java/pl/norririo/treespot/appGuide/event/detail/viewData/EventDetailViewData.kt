package pl.norririo.treespot.appGuide.event.detail.viewData

import pl.norririo.library.mvvm.architecture.error.RequestFailure
import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.event.EventDetail

data class EventDetailViewState(
    val eventDetail: EventDetail? = null,
    val showSuccess: Boolean = false,
    val showError: Boolean = false,
    val showLoading: Boolean = true,
    val showBottomPanel: Boolean = false,
    val showRelatedPlaces: Boolean = false,
    val reloadMultimedia: Boolean = false
)

sealed class EventDetailViewResult : ViewResult<EventDetailViewState> {
    class OnEventLoaded(private val eventDetail: EventDetail) : EventDetailViewResult() {
        override fun toViewState(lastState: EventDetailViewState) = lastState.copy(
            eventDetail = eventDetail, showSuccess = true, showError = false, showLoading = false,
            showBottomPanel = true, showRelatedPlaces = eventDetail.relatedPlaces.isNotEmpty(), reloadMultimedia = true
        )
    }

    class ErrorOccured(val requestFailure: RequestFailure) : EventDetailViewResult() {
        override fun toViewState(lastState: EventDetailViewState) =
            lastState.copy(showSuccess = false, showError = true, showLoading = false, reloadMultimedia = false)
    }
}

sealed class EventDetailViewEffect {
    class OpenCumulativeMap(val policy: CumulativeMapPolicy) : EventDetailViewEffect()
}
