/*
 * Loads events from the guide database. getEvents maps the rows of a query the caller supplies.
 * getEventDetail runs three lookups in turn: the event's own row with its description and contact
 * columns, the places related to it, and its multimedia. It then joins the three results into an
 * EventDetail.
 */
package pl.norririo.treespot.guideCommon.event.repository

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlRow
import pl.norririo.treespot.guideCommon.event.Event
import pl.norririo.treespot.guideCommon.event.EventDetail
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.categoryId
import pl.norririo.treespot.guideCommon.item.categoryPhoto
import pl.norririo.treespot.guideCommon.item.description
import pl.norririo.treespot.guideCommon.item.email
import pl.norririo.treespot.guideCommon.item.itemId
import pl.norririo.treespot.guideCommon.item.name
import pl.norririo.treespot.guideCommon.item.phones
import pl.norririo.treespot.guideCommon.item.photo
import pl.norririo.treespot.guideCommon.item.position
import pl.norririo.treespot.guideCommon.item.queryGuide
import pl.norririo.treespot.guideCommon.item.queryItem
import pl.norririo.treespot.guideCommon.item.weight
import pl.norririo.treespot.guideCommon.item.www
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimediaRepository
import pl.norririo.treespot.guideCommon.place.toPlace

class EventRepository(private val multimediaRepository: ItemMultimediaRepository) {

    /**
     * The events of a query built with ItemSqlBuilder.withSimple and withEventDates.
     */
    suspend fun getEvents(sql: RawSql): List<Event> = queryGuide(sql) { it.toEvent() }

    suspend fun getEventDetail(itemId: ItemId): EventDetail {
        // Adds the start and end dates, the description and the contact columns to the simple item
        // columns, and keeps only the row with this id.
        val sql = ItemSqlBuilder().withSimple().withEventDates().withDescription().withContact()
            .filterById { FilterOption.EQ(it, itemId.rawValue) }.buildSql()
        // The related places are read first; an event with none gets an empty list rather than an
        // error.
        val places = queryGuide(
            ItemSqlBuilder().filterByType { withPlaces() }.withSimple().filterRelatedTo(itemId.rawValue).buildSql()
        ) { it.toPlace() }
        val multimedia = multimediaRepository.get(itemId)
        // Only this query can throw, for an unknown id, and it runs after the other two lookups.
        return queryItem(itemId, sql) { row ->
            EventDetail(row.toEvent(), row.description(), row.getString("item.address"), row.email(), row.phones(),
                row.www(), places, multimedia)
        }
    }

    /**
     * A missing start or end date stays null on the Event.
     */
    private fun SqlRow.toEvent() = Event(
        itemId(), name(), categoryId(), position(), photo(), categoryPhoto(), weight(),
        getDate("item.date_start"), getDate("item.date_end")
    )
}
