/*
 * Turns audio guide results into list state, mapping loading, content and error results onto a
 * copy of the last state. For content, unvisited stops come first, ordered by position, followed
 * by a header row and then the visited stops in the order they were received. Each stop's name,
 * address and category are looked up one item at a time through the repository, using a query
 * built with ItemSqlBuilder. A missing lookup falls back to empty text and category 0.
 */
package pl.norririo.treespot.application_audioguide.list

import com.github.alvezo.coroutinePermission.staticPermission.SuspendPermissions

import pl.norririo.framework.guide.entities.SimpleItem
import pl.norririo.framework.guide.repository.ItemRepository
import pl.norririo.framework.treespot_audioguide_framework.AudioGuideLogicViewModel
import pl.norririo.framework.treespot_audioguide_framework.AudioGuideViewState
import pl.norririo.framework.treespot_audioguide_framework.AudioItem
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.library.mvvm.architecture.lce.Lce
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.units.distance.meters

/**
 * Keeps the repository for per-item lookups and passes the manager, the permissions and a default
 * AudioGuideViewState up to AudioGuideLogicViewModel.
 */
class AudioGuideViewModel(
        audioGuideManager: AudioguideManager,
        private val repository: ItemRepository<SimpleItem>,
        suspendPermissions: SuspendPermissions
) : AudioGuideLogicViewModel<AudioGuideViewState<AudioListView>>(
        AudioGuideViewState(), audioGuideManager, suspendPermissions
) {

    /**
     * Loading and Error keep the previous content and only change the flags. Content replaces the
     * whole list, so an empty result gives an empty list.
     */
    override fun mapResultToViewState(
            lastState: AudioGuideViewState<AudioListView>,
            result: Lce<List<AudioItem>>
    ): AudioGuideViewState<AudioListView> =
            when (result) {
                is Lce.Loading -> lastState.copy(isLoading = true, isError = false)
                is Lce.Content -> {
                    // Rows are appended in display order, so the order of the two blocks below
                    // decides what the user sees.
                    val list = mutableListOf<AudioListView>()
                    // takeIf skips the block when no stop is unvisited. Example: unvisited stops
                    // at positions 3, 1 and 2 appear as 1, 2, 3.
                    result.content
                            .filter { !it.isVisited }
                            .sortedBy { it.position }
                            .takeIf { it.isNotEmpty() }?.let { unvisitedItems ->
                                val unvisitedViews = unvisitedItems.map { item ->
                                    val simpleSqlItem = repository.simpleGetAndConvertItem(
                                            ItemSqlBuilder()
                                                    .withName()
                                                    .withAddress()
                                                    .withCategoryId()
                                                    .filterById { FilterOption.EQ(it, item.itemId) }
                                                    .buildSql())
                                    // Id, position, flags and distance come from the AudioItem.
                                    // Name, address and category come from the lookup, and a null
                                    // lookup still gives a row with empty text and category 0.
                                    AudioListView(
                                            id = item.id,
                                            viewType = ViewType.Other,
                                            itemId = item.itemId,
                                            position = item.position,
                                            name = simpleSqlItem?.name.orEmpty(),
                                            isVisited = item.isVisited,
                                            isCurrent = item.isCurrentPlace,
                                            categoryId = simpleSqlItem?.categoryId ?: 0,
                                            itemAddress = simpleSqlItem?.address.orEmpty(),
                                            distanceFromUser = item.distanceFromUser
                                    )
                                }
                                list.addAll(unvisitedViews)
                            }
                    // Unlike the unvisited stops, visited stops are not sorted. The header is
                    // added once, before them, and only when at least one stop is visited.
                    result.content
                            .filter { it.isVisited }.takeIf { it.isNotEmpty() }?.let { visitedItems ->
                                list.add(
                                        AudioListView(
                                                id = 0,
                                                viewType = ViewType.VisitedHeader,
                                                itemId = 0,
                                                position = 0,
                                                name = "",
                                                isVisited = false,
                                                isCurrent = true,
                                                categoryId = 0,
                                                itemAddress = "",
                                                distanceFromUser = 0.meters
                                        )
                                )
                                // This is the same per-item lookup as for unvisited rows, so each
                                // stop costs one repository call.
                                val visitedViews = visitedItems.map { item ->
                                    val simpleSqlItem = repository.simpleGetAndConvertItem(
                                            ItemSqlBuilder()
                                                    .withName()
                                                    .withAddress()
                                                    .withCategoryId()
                                                    .filterById { FilterOption.EQ(it, item.itemId) }
                                                    .buildSql())
                                    // ViewType.Visited makes the view holder manager inflate the
                                    // visited row layout.
                                    AudioListView(
                                            id = item.id,
                                            viewType = ViewType.Visited,
                                            itemId = item.itemId,
                                            position = item.position,
                                            name = simpleSqlItem?.name.orEmpty(),
                                            isVisited = item.isVisited,
                                            isCurrent = item.isCurrentPlace,
                                            categoryId = simpleSqlItem?.categoryId ?: 0,
                                            itemAddress = simpleSqlItem?.address.orEmpty(),
                                            distanceFromUser = item.distanceFromUser
                                    )
                                }
                                list.addAll(visitedViews)
                            }
                    // The new list replaces any earlier content, and both isLoading and isError
                    // are cleared.
                    lastState.copy(isLoading = false, isError = false, content = list)
                }
                is Lce.Error -> lastState.copy(isLoading = false, isError = true)
            }
}
