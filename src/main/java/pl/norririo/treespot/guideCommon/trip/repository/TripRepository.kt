/*
 * Loads trips: lists from a query the caller builds, and the detail of one trip. The detail reads
 * the places related to the trip and its multimedia first. It then maps the trip row and reads the
 * trip's track from the GPX repository while mapping.
 */
package pl.norririo.treespot.guideCommon.trip.repository

import pl.norririo.framework.core_treespot_framework.router.gpx.GpxRepository
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.appGuide.moduleConfiguration.GuideSettings
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.description
import pl.norririo.treespot.guideCommon.item.queryGuide
import pl.norririo.treespot.guideCommon.item.queryItem
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimediaRepository
import pl.norririo.treespot.guideCommon.place.toPlace
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.guideCommon.trip.TripDetail
import pl.norririo.treespot.guideCommon.trip.toTrip

/**
 * Stateless; SegmentStorage also goes through it for the map's trips.
 */
class TripRepository {
    /**
     * The trips of a query built with ItemSqlBuilder.withSimple and withTrip.
     */
    suspend fun getTrips(sql: RawSql): List<Trip> = queryGuide(sql) { it.toTrip() }
}

class TripDetailRepository(private val multimediaRepository: ItemMultimediaRepository) {

    suspend fun getTripDetail(itemId: ItemId): TripDetail {
        // withTrip with the colour param gives the trip columns that toTrip reads, and
        // withDescription adds the HTML text.
        val sql = ItemSqlBuilder().withSimple().withTrip(GuideSettings.TRIP_COLOR_PARAM_ID).withDescription()
            .filterById { FilterOption.EQ(it, itemId.rawValue) }.buildSql()
        // Places use withSimple only, which is what toPlace reads.
        val places = queryGuide(
            ItemSqlBuilder().filterByType { withPlaces() }.withSimple().filterRelatedTo(itemId.rawValue).buildSql()
        ) { it.toPlace() }
        val multimedia = multimediaRepository.get(itemId)
        // A trip without a stored track gets an empty trace instead of null.
        return queryItem(itemId, sql) { row ->
            TripDetail(row.toTrip(), row.description(), places, multimedia,
                GpxRepository.getTrack(itemId.rawValue).orEmpty())
        }
    }
}
