package pl.norririo.treespot.appGuide.event.list.view

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.guideCommon.event.Event
import pl.norririo.treespot.guideCommon.event.repository.EventRepository
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.viewModel.ItemListViewModel

data class EventListViewState(val events: List<Event> = emptyList(), val showEmpty: Boolean = false)

class EventListViewModel(private val eventRepository: EventRepository) :
    ItemListViewModel<Event, EventListViewState>(EventListViewState()) {

    override val defaultModifiers: List<ItemModifier> = listOf(ItemModifier.Sort.StartDate())

    override fun createNewSqlBuilder(): ItemSqlBuilder =
        ItemSqlBuilder().filterByType { withEvents() }.withSimple().withEventDates()

    override suspend fun getItems(sql: RawSql) = eventRepository.getEvents(sql)

    override fun EventListViewState.withItems(items: List<Event>) = copy(events = items, showEmpty = items.isEmpty())
}
