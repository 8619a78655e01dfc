/*
 * Drives the trip detail content screen: loaded content and the user's last known location arrive
 * as TripContentViewResult values on resultData, and each one is combined with the current
 * TripContentViewState exposed through stateData. The location lookup starts once at construction
 * inside a coroutine, while content comes in through onContentLoaded. One-off actions such as
 * scrolling travel separately through contentViewEffectData, wrapped in LifecycledObject.
 */
package pl.norririo.treespot.appGuide.trip.detail.content

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.github.alvezo.coroutineLocation.provider.getLastLocation
import com.github.alvezo.coroutineLocation.state.LocationState
import com.github.alvezo.coroutinePermission.staticPermission.SuspendPermissions
import kotlinx.coroutines.launch
import pl.norririo.library.android_utils_library.location.toLatLngAlt
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.appGuide.favourites.widget.FavouritesWidgetModel
import pl.norririo.treespot.appGuide.trip.detail.content.viewData.TripContentViewEffect
import pl.norririo.treespot.appGuide.trip.detail.content.viewData.TripContentViewResult
import pl.norririo.treespot.appGuide.trip.detail.content.viewData.TripContentViewState
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription
import pl.norririo.treespot.treespotCommon.favourites.FavouritesRepository

class TripContentViewModel(
    private val favouritesRepository: FavouritesRepository,
    private val suspendPermissions: SuspendPermissions
) : BaseCoroutineViewModel(){

    private val resultData = MutableLiveData<TripContentViewResult>()

    private val mutableStateData = MediatorLiveData<TripContentViewState>()
    val stateData: LiveData<TripContentViewState> = mutableStateData

    private var mutableContentViewEffectData = MutableLiveData<LifecycledObject<TripContentViewEffect>>()
    val contentViewEffectData: LiveData<LifecycledObject<TripContentViewEffect>> = mutableContentViewEffectData




    val tripFavouritesWidgetModel = FavouritesWidgetModel(favouritesRepository, this)

    init {

        // Starts from a default TripContentViewState, and mapResultToViewState receives the
        // previous state with each result, so each result's toViewState decides what carries over.
        mutableStateData.scanMap(TripContentViewState(), resultData, ::mapResultToViewState)

        // Runs once for each view model instance, right after the state pipeline is wired.
        loadUserLocation()
    }

    private fun loadUserLocation(){
        launch {

            val result = suspendPermissions.getLastLocation()

            // Any other LocationState is dropped, so this call then adds no location to the state.
            if (result is LocationState.Success){
                resultData.value = TripContentViewResult.LocationLoaded(result.location.toLatLngAlt())

            }
        }
    }


    private fun mapResultToViewState(lastState: TripContentViewState, result: TripContentViewResult): TripContentViewState {
        return result.toViewState(lastState)
    }


    //Events
    fun onContentLoaded(trip: Trip,
                        description: HtmlDescription,
                        photos: List<Photo>, places: List<Place>, inFavourites: Boolean, multimedia: List<ItemMultimedia>){
        // All six parts arrive together as one result, so a single state update covers the whole
        // screen content.
        resultData.value = TripContentViewResult.ContentLoaded(trip, description, photos, places, inFavourites, multimedia)
    }

    fun scrollUp(){
        // Kept out of stateData, so the scroll is never part of the rendered state.
        mutableContentViewEffectData.postEvent(TripContentViewEffect.ScrollUp)
    }


}
