package pl.norririo.treespot.appGuide.event.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.error.RequestFailure
import pl.norririo.library.mvvm.architecture.functionBlock.LoggingFunctionBlock
import pl.norririo.library.mvvm.architecture.liveData.changeValue
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.appGuide.event.detail.viewData.EventDetailViewEffect
import pl.norririo.treespot.appGuide.event.detail.viewData.EventDetailViewResult
import pl.norririo.treespot.appGuide.event.detail.viewData.EventDetailViewState
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapAnimatePolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapLoadPolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.event.repository.EventRepository
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.modifier.ItemModifier

class EventDetailViewModel(private val eventRepository: EventRepository) : BaseCoroutineViewModel() {

    private val functionBlock = LoggingFunctionBlock()
    private val resultData = MutableLiveData<EventDetailViewResult>()
    private val mutableStateData = MediatorLiveData<EventDetailViewState>()
    val stateData: LiveData<EventDetailViewState> = mutableStateData

    private val mutableEffectData = MutableLiveData<LifecycledObject<EventDetailViewEffect>>()
    val effectData: LiveData<LifecycledObject<EventDetailViewEffect>> = mutableEffectData

    init {
        mutableStateData.scanMap(EventDetailViewState(), resultData) { state, result -> result.toViewState(state) }
    }

    fun loadEvent(itemId: ItemId) {
        functionBlock.executeOnce("loadEvent") {
            launch {
                try {
                    resultData.changeValue(EventDetailViewResult.OnEventLoaded(eventRepository.getEventDetail(itemId)))
                } catch (e: Throwable) {
                    resultData.changeValue(EventDetailViewResult.ErrorOccured(RequestFailure(e)))
                }
            }
        }
    }

    /**
     * Opens the map with only this event.
     */
    fun navigateToCumulativeMap(itemId: ItemId) {
        val policy = CumulativeMapPolicy(
            CumulativeMapAnimatePolicy.ToPlaces(0, 14.0, false),
            listOf(CumulativeMapLoadPolicy.Events(ItemModifier.Id(itemId)))
        )
        mutableEffectData.postEvent(EventDetailViewEffect.OpenCumulativeMap(policy))
    }
}
