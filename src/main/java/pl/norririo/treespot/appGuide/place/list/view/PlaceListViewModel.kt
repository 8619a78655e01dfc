/*
 * Supplies ItemListViewModel's hooks for places: a base query limited to places, sorting by name
 * by default, fetching items from the repository and putting them into the state.
 */
package pl.norririo.treespot.appGuide.place.list.view

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.place.repository.PlaceRepository
import pl.norririo.treespot.guideCommon.viewModel.ItemListViewModel

data class PlaceListViewState(val places: List<Place> = emptyList(), val showEmpty: Boolean = false)

class PlaceListViewModel(private val placeRepository: PlaceRepository) :
    ItemListViewModel<Place, PlaceListViewState>(PlaceListViewState()) {

    override val defaultModifiers: List<ItemModifier> = listOf(ItemModifier.Sort.Name())

    override fun createNewSqlBuilder(): ItemSqlBuilder = ItemSqlBuilder().filterByType { withPlaces() }.withSimple()

    override suspend fun getItems(sql: RawSql) = placeRepository.getPlaces(sql)

    /**
     * showEmpty follows the count: 0 places give true, and any other count gives false.
     */
    override fun PlaceListViewState.withItems(items: List<Place>) = copy(places = items, showEmpty = items.isEmpty())
}
