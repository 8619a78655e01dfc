/*
 * Turns a CumulativeMapPolicy into one CumulativeMapViewState. load resets the state and starts
 * one task per load policy; each finished query merges only its own field through changeState, so
 * places, events and trips fill in independently and in any order. The trip load keeps a map from
 * each drawn segment to its trip id, which selectTrip uses to fetch the trip's detail and track
 * ends. Every state write assigns LiveData.value, so the coroutines must run on the main thread.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.router.gpx.GpxRepository
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.appGuide.moduleConfiguration.GuideSettings
import pl.norririo.treespot.appMap.poi.Poi
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapLoadPolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.event.repository.EventRepository
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.handler.sql.SqlItemModifierHandler
import pl.norririo.treespot.guideCommon.place.repository.PlaceRepository
import pl.norririo.treespot.guideCommon.segment.SegmentWithAttribute
import pl.norririo.treespot.guideCommon.segment.StylableSegment
import pl.norririo.treespot.guideCommon.trip.repository.TripDetailRepository
import pl.norririo.treespot.guideCommon.trip.repository.TripRepository
import pl.norririo.treespot.trailNetworkMap.cumulative.map.viewData.CumulativeMapViewState
import pl.norririo.treespot.trailNetworkMap.mapRoute.MapRoute

/**
 * The places, trips and events of a policy on the map, and the trip picked on it.
 */
class CumulativeMapViewModel(
    private val placeRepository: PlaceRepository,
    private val tripRepository: TripRepository,
    private val eventRepository: EventRepository,
    private val tripDetailRepository: TripDetailRepository
) : BaseCoroutineViewModel() {

    /**
     * Starts with an empty state and is only ever given non-null values, which the !! in
     * changeState relies on.
     */
    private val mutableViewState = MutableLiveData(CumulativeMapViewState())
    val viewState: LiveData<CumulativeMapViewState> = mutableViewState

    /**
     * The policy object last passed to load, compared by identity rather than equality.
     */
    var policy: CumulativeMapPolicy? = null
        private set

    /**
     * The modifiers the places were last loaded with, which the map filters start from.
     */
    var currentModifiers: List<ItemModifier> = emptyList()
        private set

    /**
     * Keys are the same segment objects put in the view state, so a polyline's tag finds its trip
     * id; the whole map is replaced on each trip load.
     */
    private var segmentTrips = emptyMap<StylableSegment, ItemId>()

    /**
     * Loads what [policy] asks for, unless it is already loaded.
     */
    fun load(policy: CumulativeMapPolicy) {
        // The same object returns at once; an equal but separate policy is loaded again from
        // scratch.
        if (this.policy === policy) return
        this.policy = policy
        // Clearing drops the previous places, events, trips and selection before the new loads
        // start.
        mutableViewState.value = CumulativeMapViewState()
        policy.loadPolicies.forEach { loadPolicy ->
            when (loadPolicy) {
                is CumulativeMapLoadPolicy.Places -> reloadPois(loadPolicy.modifiers)
                is CumulativeMapLoadPolicy.Trip -> launch { loadTrips(loadPolicy.modifiers) }
                is CumulativeMapLoadPolicy.Events -> launch {
                    val sql = sqlOf(loadPolicy.modifiers) { ItemSqlBuilder().filterByType { withEvents() }.withSimple().withEventDates() }
                    val eventPois = eventRepository.getEvents(sql).map(Poi::from)
                    changeState { copy(eventPois = eventPois) }
                }
            }
        }
    }

    /**
     * The modifiers are recorded before the query runs, so currentModifiers shows the latest
     * request even while it is loading.
     */
    fun reloadPois(modifiers: List<ItemModifier>) {
        currentModifiers = modifiers
        launch {
            val sql = sqlOf(modifiers) { ItemSqlBuilder().filterByType { withPlaces() }.withSimple() }
            val pois = placeRepository.getPlaces(sql).map(Poi::from)
            changeState { copy(pois = pois) }
        }
    }

    private suspend fun loadTrips(modifiers: List<ItemModifier>) {
        val sql = sqlOf(modifiers) {
            ItemSqlBuilder().filterByType { withTrips() }.withSimple().withTrip(GuideSettings.TRIP_COLOR_PARAM_ID)
        }
        // Trips whose track GpxRepository cannot give are dropped by mapNotNull, so they get no
        // segment and cannot be selected; if two trips give equal segments, toMap keeps the later
        // one.
        segmentTrips = tripRepository.getTrips(sql).mapNotNull { trip ->
            GpxRepository.getTrack(trip.id.rawValue)?.let { track ->
                StylableSegment.from(SegmentWithAttribute(track, trip.color), TreespotApplication.settings.routerSettings) to trip.id
            }
        }.toMap()
        changeState { copy(segments = segmentTrips.keys.toList()) }
    }

    /**
     * Picks the trip of [segment], with its places, and the ends of its track for navigation.
     */
    fun selectTrip(segment: StylableSegment) {
        // A segment missing from the current map, such as one from before the latest trip load, is
        // ignored.
        val tripId = segmentTrips[segment] ?: return
        launch {
            val detail = tripDetailRepository.getTripDetail(tripId)
            changeState {
                copy(
                    selectedTrip = MapRoute(detail.trip, detail.places.map(Poi::from), segment),
                    navigationStartPoint = segment.points.firstOrNull(),
                    navigationEndPoint = segment.points.lastOrNull()
                )
            }
        }
    }

    private fun changeState(change: CumulativeMapViewState.() -> CumulativeMapViewState) {
        // Each change copies the latest value, so coroutines merging in turn keep each other's
        // fields.
        mutableViewState.value = mutableViewState.value!!.change()
    }

    /**
     * Relies on handle calling the callback before it returns; otherwise reading the lateinit sql
     * throws.
     */
    private fun sqlOf(modifiers: List<ItemModifier>, createBuilder: () -> ItemSqlBuilder): RawSql {
        lateinit var sql: RawSql
        SqlItemModifierHandler(createBuilder) { sql = it }.handle(modifiers)
        return sql
    }
}
