/*
 * A geographic point with altitude defaulting to 0.0 and a mutable type tag that defaults to
 * NORMAL.
 */
package pl.norririo.library.navigationRouterLibrary.navigationModel

import pl.norririo.library.latLngAlt.LatLngAlt

class NavigationPoint(
    override val latitude: Double,
    override val longitude: Double,
    override val altitude: Double = 0.0,
    var type: NavigationPointType = NavigationPointType.NORMAL
) : LatLngAlt {

    /**
     * Copies only the coordinates, so type always starts as NORMAL.
     */
    constructor(latLngAlt: LatLngAlt) : this(latLngAlt.latitude, latLngAlt.longitude, latLngAlt.altitude)

}
