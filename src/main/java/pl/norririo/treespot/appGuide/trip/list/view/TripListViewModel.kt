/*
 * Fills in the shared item list view model's hooks for trips: the query, loading trips from
 * TripRepository, and folding them into TripListViewState. It also switches the map button on and
 * off.
 */
package pl.norririo.treespot.appGuide.trip.list.view

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.appGuide.moduleConfiguration.GuideSettings
import pl.norririo.treespot.appGuide.trip.list.viewData.TripListViewState
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.guideCommon.trip.repository.TripRepository
import pl.norririo.treespot.guideCommon.viewModel.ItemListViewModel

class TripListViewModel(private val tripRepository: TripRepository) :
    ItemListViewModel<Trip, TripListViewState>(TripListViewState()) {

    /**
     * With nothing chosen, the list falls back to one sort by weight.
     */
    override val defaultModifiers: List<ItemModifier> = listOf(ItemModifier.Sort.Weight(false))

    /**
     * Narrows items to trips, then adds the simple and trip parts, with
     * GuideSettings.TRIP_COLOR_PARAM_ID passed to withTrip.
     */
    override fun createNewSqlBuilder(): ItemSqlBuilder =
        ItemSqlBuilder().filterByType { withTrips() }.withSimple().withTrip(GuideSettings.TRIP_COLOR_PARAM_ID)

    override suspend fun getItems(sql: RawSql) = tripRepository.getTrips(sql)

    /**
     * showEmpty follows the result, so zero trips gives showEmpty true and any trip gives false.
     */
    override fun TripListViewState.withItems(items: List<Trip>) = copy(trips = items, showEmpty = items.isEmpty())

    fun hideMapButton() = changeState { copy(showMapButton = false) }

    fun showMapButton() = changeState { copy(showMapButton = true) }
}
