package pl.norririo.treespot.guideCommon.segment

import pl.norririo.library.latLngAlt.LatLngAlt

/**
 * A stretch of trail with the value of its trip's colour param.
 */
class SegmentWithAttribute(val points: List<LatLngAlt>, val colorParam: Int?)
