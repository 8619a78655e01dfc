package pl.norririo.framework.guide.router

import pl.norririo.framework.core_treespot_framework.router.base.ControlledRouter
import pl.norririo.framework.core_treespot_framework.router.gpx.GpxRouter
import pl.norririo.library.latLngAlt.LatLngAlt

/**
 * Routes along the trail network that the base router task built from the GPX tracks.
 */
class ControlledRouterImpl : ControlledRouter {
    override fun route(from: LatLngAlt, to: LatLngAlt) = GpxRouter.route(from, to)
}
