/*
 * Loads places: plain lists from a query the caller builds, and the detail of one place. The
 * detail runs three reads one after another and joins them: the trips related to the place with
 * their colour param, the place's multimedia, then the place row with description and contact
 * columns.
 */
package pl.norririo.treespot.guideCommon.place.repository

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.appGuide.moduleConfiguration.GuideSettings
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.description
import pl.norririo.treespot.guideCommon.item.email
import pl.norririo.treespot.guideCommon.item.phones
import pl.norririo.treespot.guideCommon.item.queryGuide
import pl.norririo.treespot.guideCommon.item.queryItem
import pl.norririo.treespot.guideCommon.item.www
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimediaRepository
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.place.PlaceDetail
import pl.norririo.treespot.guideCommon.place.toPlace
import pl.norririo.treespot.guideCommon.trip.toTrip

/**
 * Holds no state; the caller decides the filters and columns of the query.
 */
class PlaceRepository {
    /**
     * The places of a query built with ItemSqlBuilder.withSimple.
     */
    suspend fun getPlaces(sql: RawSql): List<Place> = queryGuide(sql) { it.toPlace() }
}

class PlaceDetailRepository(private val multimediaRepository: ItemMultimediaRepository) {

    suspend fun getPlaceDetail(itemId: ItemId): PlaceDetail {
        val sql = ItemSqlBuilder().withSimple().withDescription().withContact()
            .filterById { FilterOption.EQ(it, itemId.rawValue) }.buildSql()
        // Related trips need withTrip and the colour param so that toTrip finds its trip columns.
        val relatedTrips = queryGuide(
            ItemSqlBuilder().filterByType { withTrips() }.withSimple().withTrip(GuideSettings.TRIP_COLOR_PARAM_ID)
                .filterRelatedTo(itemId.rawValue).buildSql()
        ) { it.toTrip() }
        val multimedia = multimediaRepository.get(itemId)
        // The related trips and multimedia are already loaded when the place row is mapped, so the
        // detail carries all of them at once.
        return queryItem(itemId, sql) { row ->
            PlaceDetail(row.toPlace(), row.description(), row.getString("item.address"), row.email(), row.phones(),
                row.www(), relatedTrips, multimedia)
        }
    }
}
