/*
 * Holds the trip detail screen's feature state and its one-off effects. Actions push results into
 * resultData, and the scanMap in init folds each result into the previous state, starting from the
 * default TripDetailFeatureViewState. Effects are posted as lifecycled events for the fragment.
 * The loaded TripDetail is kept in a field, and places, photos and navigation are derived from it,
 * so these actions find nothing to use until loadTrip has finished.
 */
package pl.norririo.treespot.appGuide.trip.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.github.alvezo.coroutineLocation.provider.getLastLocation
import com.github.alvezo.coroutineLocation.state.LocationState
import com.github.alvezo.coroutinePermission.staticPermission.SuspendPermissions
import kotlinx.coroutines.launch
import pl.norririo.library.android_utils_library.location.toLatLngAlt
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.functionBlock.LoggingFunctionBlock
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.library.navigationEngine.navigation.Navigation
import pl.norririo.treespot.appGuide.favourites.widget.FavouritesWidgetModel
import pl.norririo.treespot.appGuide.trip.detail.viewData.TripDetailFeatureViewEffect
import pl.norririo.treespot.appGuide.trip.detail.viewData.TripDetailFeatureViewResult
import pl.norririo.treespot.appGuide.trip.detail.viewData.TripDetailFeatureViewState
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.multimedia.filterNoRole
import pl.norririo.treespot.guideCommon.trip.TripDetail
import pl.norririo.treespot.guideCommon.trip.repository.TripDetailRepository
import pl.norririo.treespot.treespotCommon.favourites.FavouritesRepository

/**
 * The trip detail screen: its loaded trip, the full-screen map with the places menu and the
 * gallery, and navigating along the trip or to it with Google Maps.
 */
class TripDetailFeatureViewModel(
    private val tripDetailRepository: TripDetailRepository,
    private val suspendPermissions: SuspendPermissions,
    favouritesRepository: FavouritesRepository
) : BaseCoroutineViewModel() {

    private val functionBlock = LoggingFunctionBlock()
    /**
     * Results are inputs only; observers read the folded state through stateData.
     */
    private val resultData = MutableLiveData<TripDetailFeatureViewResult>()
    private val mutableStateData = MediatorLiveData<TripDetailFeatureViewState>()
    val stateData: LiveData<TripDetailFeatureViewState> = mutableStateData

    private val mutableEffectData = MutableLiveData<LifecycledObject<TripDetailFeatureViewEffect>>()
    val effectData: LiveData<LifecycledObject<TripDetailFeatureViewEffect>> = mutableEffectData

    /**
     * The widget model launches its work in this view model's coroutine scope, which is passed as
     * this.
     */
    val favouritesWidgetModel = FavouritesWidgetModel(favouritesRepository, this)

    /**
     * Null until loadTrip's coroutine stores the detail; each reader treats null as no trip, no
     * places and no photos.
     */
    private var tripDetail: TripDetail? = null

    /**
     * Recomputed on every read: the multimedia after filterNoRole, kept only where it is a scaled
     * image and taken at medium size with a description, so 3 such images and 1 video give 3
     * photos.
     */
    private val photos
        get() = tripDetail?.multimedia.orEmpty().filterNoRole()
            .filterIsInstance<ItemMultimedia.ScaledPhoto.Image>().map { it.getWithDescription(ImageSize.MEDIUM) }

    init {
        // Each new result is combined with the current state through result.toViewState(state), so
        // the order in which results arrive shapes the state.
        mutableStateData.scanMap(TripDetailFeatureViewState(), resultData) { state, result -> result.toViewState(state) }
    }

    fun loadTrip(itemId: ItemId) {
        // Guarded by executeOnce under the key "loadTrip".
        functionBlock.executeOnce("loadTrip") {
            launch {
                val detail = tripDetailRepository.getTripDetail(itemId)
                // Stored before the result and the effect go out, so any handler that reads places
                // or photos already sees this detail.
                tripDetail = detail
                resultData.value = TripDetailFeatureViewResult.TripLoaded
                // The effect carries the detail so the fragment can pass it to the map and content
                // view models.
                mutableEffectData.postEvent(TripDetailFeatureViewEffect.DetailLoaded(detail))
            }
        }
    }

    fun onFullscreenChanged(isFullscreen: Boolean) {
        // The place and photo counts go with the flag so the state can decide which buttons
        // appear; before the load both counts are 0.
        resultData.value = TripDetailFeatureViewResult.FullcreenChanged(
            isFullscreen, tripDetail?.places.orEmpty().size, photos.size
        )
    }

    fun showPlaces() {
        // An empty list before the trip has loaded.
        resultData.value = TripDetailFeatureViewResult.PoiLoadedToShow(tripDetail?.places.orEmpty())
    }

    fun closePlaces() {
        // Passes the photo count along with the result.
        resultData.value = TripDetailFeatureViewResult.ClosePoiMenu(photos.size)
    }

    /**
     * Before the load this opens the gallery with an empty list.
     */
    fun openGallery() = mutableEffectData.postEvent(TripDetailFeatureViewEffect.OpenGallery(photos))

    fun navigateByGoogle() {
        // Returns without any effect while no trip has loaded.
        val trip = tripDetail?.trip ?: return
        launch {
            // Any location state other than Success becomes NoLocationMessage and carries that
            // state.
            val effect = when (val state = suspendPermissions.getLastLocation()) {
                is LocationState.Success -> TripDetailFeatureViewEffect.NavigateByGoogle(trip.position, state.location.toLatLngAlt())
                else -> TripDetailFeatureViewEffect.NoLocationMessage(state)
            }
            mutableEffectData.postEvent(effect)
        }
    }

    /**
     * Starts navigating along the trip's track, telling its places, or says it cannot.
     */
    fun startNavigation() {
        // Each place's name is paired with its position for the navigation. With no loaded trip,
        // or when Navigation.create returns null, the value is null.
        val navigation = tripDetail?.let { Navigation.create(it.trace, it.places.map { place -> place.name to place.position }) }
        mutableEffectData.postEvent(
            navigation?.let { TripDetailFeatureViewEffect.StartNavigation(it) } ?: TripDetailFeatureViewEffect.CannotNavigate
        )
    }

    /**
     * Only posts the effect; the fragment drops its navigation and hides the panel.
     */
    fun stopNavigation() = mutableEffectData.postEvent(TripDetailFeatureViewEffect.StopNavigation)
}
