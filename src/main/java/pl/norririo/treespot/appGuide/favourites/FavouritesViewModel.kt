/*
 * Loads the favourite places or trips into a single list state and removes items from the
 * favourites, running all of this work one job at a time through inOrder. Each load first
 * publishes a loading state of the requested type through show. It then queries its repository
 * with SQL filtered to favourites and replaces the state with the result. Because every block
 * waits for the job launched before it, a loadPlaces that follows removeFromFavourites reads the
 * list only after the removal has finished. loadInitial runs loadPlaces through the function
 * block's executeOnce under the key "loadInitial".
 */
package pl.norririo.treespot.appGuide.favourites

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.mvvm.architecture.functionBlock.LoggingFunctionBlock
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.appGuide.favourites.viewData.FavouritesListViewState
import pl.norririo.treespot.appGuide.moduleConfiguration.GuideSettings
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.place.repository.PlaceRepository
import pl.norririo.treespot.guideCommon.trip.repository.TripRepository
import pl.norririo.treespot.treespotCommon.favourites.FavouritesRepository

/**
 * The planner: the favourite places or trips; each call runs after the ones before it, so a
 * load after a removal sees it.
 */
class FavouritesViewModel(
    private val favouritesRepository: FavouritesRepository,
    private val placeRepository: PlaceRepository,
    private val tripRepository: TripRepository
) : BaseCoroutineViewModel() {

    private val functionBlock = LoggingFunctionBlock()
    private val mutableStateData = MutableLiveData(FavouritesListViewState())
    val stateData: LiveData<FavouritesListViewState> = mutableStateData
    /**
     * The tail of the job chain: the next inOrder call waits on it and then takes its place.
     */
    private var lastJob: Job? = null

    fun loadInitial() = functionBlock.executeOnce("loadInitial") { loadPlaces() }

    fun loadPlaces() = inOrder {
        show(FavouritesSettings.FavouriteType.PLACE)
        val places = placeRepository.getPlaces(ItemSqlBuilder().filterByType { withPlaces() }.withSimple().filterByFavourites().buildSql())
        // Positional flags are loading, success and empty: 5 places give false, true, false, and 0
        // places give false, false, true.
        mutableStateData.value = FavouritesListViewState(
            FavouritesSettings.FavouriteType.PLACE, false, places.isNotEmpty(), places.isEmpty(), places = places
        )
    }

    fun loadTrips() = inOrder {
        show(FavouritesSettings.FavouriteType.TRIP)
        val trips = tripRepository.getTrips(
            ItemSqlBuilder().filterByType { withTrips() }.withSimple().withTrip(GuideSettings.TRIP_COLOR_PARAM_ID)
                .filterByFavourites().buildSql()
        )
        mutableStateData.value = FavouritesListViewState(
            FavouritesSettings.FavouriteType.TRIP, false, trips.isNotEmpty(), trips.isEmpty(), trips = trips
        )
    }

    fun removeFromFavourites(itemId: ItemId) = inOrder { favouritesRepository.remove(itemId) }

    private fun show(type: FavouritesSettings.FavouriteType) {
        mutableStateData.value = FavouritesListViewState(type)
    }

    /**
     * Reads lastJob before replacing it, so the new job joins its predecessor and not itself.
     */
    private fun inOrder(block: suspend () -> Unit) {
        val previous = lastJob
        lastJob = launch {
            // join returns once the previous job completes, whether it finished normally or was
            // cancelled, so the chain keeps going.
            previous?.join()
            block()
        }
    }
}
