/*
 * Holds a trip's HTML description together with its list of attributed segments, as read-only
 * values.
 */
package pl.norririo.treespot.application_audioguide.map

import pl.norririo.treespot.guideCommon.segment.SegmentWithAttribute
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription

data class TripContent(
    val description : HtmlDescription,
    val segments : List<SegmentWithAttribute>
)
