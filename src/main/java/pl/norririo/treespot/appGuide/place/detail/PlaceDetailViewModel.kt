/*
 * Holds the place detail screen's state and its one-off effects. Results pushed into resultData
 * are folded by scanMap into stateData. The fold starts from a default PlaceDetailViewState, and
 * each result turns the previous state into the next one. loadPlace fetches the place in a
 * coroutine and pushes either a loaded result or an error result into that same flow. Navigation
 * does not touch the state; it emits an effect, wrapped in LifecycledObject, through effectData.
 */
package pl.norririo.treespot.appGuide.place.detail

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
import pl.norririo.treespot.appGuide.favourites.widget.FavouritesWidgetModel
import pl.norririo.treespot.appGuide.place.detail.viewData.PlaceDetailViewEffect
import pl.norririo.treespot.appGuide.place.detail.viewData.PlaceDetailViewResult
import pl.norririo.treespot.appGuide.place.detail.viewData.PlaceDetailViewState
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapAnimatePolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapLoadPolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.place.repository.PlaceDetailRepository
import pl.norririo.treespot.treespotCommon.favourites.FavouritesRepository

class PlaceDetailViewModel(
    private val placeRepository: PlaceDetailRepository,
    private val favouritesRepository: FavouritesRepository
    ) : BaseCoroutineViewModel() {

    private val functionBlock = LoggingFunctionBlock()

    internal val resultData = MutableLiveData<PlaceDetailViewResult>()
    private val mutableStateData = MediatorLiveData<PlaceDetailViewState>().apply {
        scanMap(
            PlaceDetailViewState(),
            resultData,
            ::mapResultToViewState
        )
    }
    val stateData: LiveData<PlaceDetailViewState> = mutableStateData

    /**
     * Takes the previous state and one result and returns the next state, delegating entirely to
     * the result's toViewState. This means each result type decides which fields of the state it
     * changes.
     */
    private fun mapResultToViewState(lastState: PlaceDetailViewState, result: PlaceDetailViewResult): PlaceDetailViewState {
        return result.toViewState(lastState)
    }

    private var mutableEffectData = MutableLiveData<LifecycledObject<PlaceDetailViewEffect>>()
    val effectData: LiveData<LifecycledObject<PlaceDetailViewEffect>> = mutableEffectData


    /**
     * The widget model gets the favourites repository and this ViewModel itself.
     */
    val favouritesWidgetModel = FavouritesWidgetModel(favouritesRepository, this)

    fun loadPlace(itemId: ItemId) {
        // The launch is handed to functionBlock under the "loadPlace" key rather than started
        // directly.
        functionBlock.executeOnce("loadPlace") {
            launch {
                // Any failure, including one while publishing the loaded place, is reported as an error result
                try {
                    val placeDetail = placeRepository.getPlaceDetail(itemId)
                    resultData.changeValue(PlaceDetailViewResult.OnPlaceLoaded(placeDetail))
                } catch (e: Throwable) {
                    resultData.changeValue(PlaceDetailViewResult.ErrorOccured(RequestFailure(e)))
                }
            }
        }
    }

    fun navigateToCumulativeMap(itemId: ItemId) {
        // Builds the policy for the cumulative map: animate to places with the arguments 0, 14.0
        // and false, and load only the places that match this item's id.
        val cumulativeMapPolicy = CumulativeMapPolicy(
            CumulativeMapAnimatePolicy.ToPlaces(0, 14.0, false),
            listOf(CumulativeMapLoadPolicy.Places(ItemModifier.Id(itemId)))
        )
        // Sent as an effect rather than a state change, so opening the map does not become part of
        // stateData.
        mutableEffectData.postEvent(PlaceDetailViewEffect.OpenCumulativeMap(cumulativeMapPolicy))
    }
}
