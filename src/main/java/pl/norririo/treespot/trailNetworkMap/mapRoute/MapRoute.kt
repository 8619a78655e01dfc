package pl.norririo.treespot.trailNetworkMap.mapRoute

import pl.norririo.treespot.appMap.poi.Poi
import pl.norririo.treespot.guideCommon.segment.StylableSegment
import pl.norririo.treespot.guideCommon.trip.Trip

/**
 * A trip chosen on the map: its places in route order and its track.
 */
class MapRoute(val trip: Trip, val places: List<Poi>, val segment: StylableSegment)
