package pl.norririo.treespot.guideCommon.segment.storage

import pl.norririo.framework.core_treespot_framework.router.gpx.GpxRepository
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.treespot.appGuide.moduleConfiguration.GuideSettings
import pl.norririo.treespot.guideCommon.segment.SegmentWithAttribute
import pl.norririo.treespot.guideCommon.trip.repository.TripRepository

/**
 * The trail segments of the map: each trip's GPX track with its colour param, read again once the
 * guide data is ready or has changed.
 */
class SegmentStorage(private val tripRepository: TripRepository) {

    @Volatile
    private var segments: List<SegmentWithAttribute>? = null

    fun onDataSourceReady() {
        segments = null
    }

    fun onDataSourceChanged() {
        segments = null
    }

    suspend fun getSegments(): List<SegmentWithAttribute> = segments ?: tripRepository
        .getTrips(ItemSqlBuilder().filterByType { withTrips() }.withSimple().withTrip(GuideSettings.TRIP_COLOR_PARAM_ID).buildSql())
        .mapNotNull { trip -> GpxRepository.getTrack(trip.id.rawValue)?.let { SegmentWithAttribute(it, trip.color) } }
        .also { segments = it }
}
