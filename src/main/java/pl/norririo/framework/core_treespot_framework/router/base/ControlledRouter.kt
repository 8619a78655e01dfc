package pl.norririo.framework.core_treespot_framework.router.base

import pl.norririo.library.latLngAlt.LatLngAlt

/**
 * Finds the way between two points along the trails.
 */
interface ControlledRouter {
    /**
     * The points of the way, or null when the trails do not join them.
     */
    fun route(from: LatLngAlt, to: LatLngAlt): List<LatLngAlt>?
}
