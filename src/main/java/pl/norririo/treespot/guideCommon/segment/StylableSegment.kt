package pl.norririo.treespot.guideCommon.segment

import org.json.JSONArray
import pl.norririo.framework.core_database.configuration.AbstractRouterSettings
import pl.norririo.library.latLngAlt.LatLngAlt

/**
 * A stretch of trail drawn in [color] (ARGB).
 */
class StylableSegment(val points: List<LatLngAlt>, val color: Int) {
    companion object {
        /**
         * The segment in the colour of its colour param in the settings' colour params, else black.
         */
        fun from(segment: SegmentWithAttribute, settings: AbstractRouterSettings): StylableSegment {
            val params = JSONArray(settings.defaultColorParamsJson)
            val color = (0 until params.length()).map(params::getJSONObject)
                .firstOrNull { it.getInt("param_id") == segment.colorParam }?.getJSONArray("values")?.getInt(0) ?: 0
            return StylableSegment(segment.points, color or 0xFF000000.toInt())
        }
    }
}
