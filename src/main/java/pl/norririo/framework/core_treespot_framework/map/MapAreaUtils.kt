package pl.norririo.framework.core_treespot_framework.map

import com.google.android.gms.maps.model.LatLng
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.tan

/**
 * The offline map's tiles, in the web map scheme: zoom, x from the west, y from the north.
 */
object MapAreaUtils {
    const val MIN_ZOOM = 10
    const val MAX_ZOOM = 16
    private const val TILE_KB = 20

    /** The estimated size, in kB, of the tiles between the corners [sw] and [ne]. */
    fun calculateSizeOfMap(maxZoom: Int, minZoom: Int, sw: LatLng, ne: LatLng) = tiles(minZoom, maxZoom, sw, ne).count() * TILE_KB

    fun tiles(minZoom: Int, maxZoom: Int, sw: LatLng, ne: LatLng) = (minZoom..maxZoom).asSequence().flatMap { zoom ->
        (tileX(sw.longitude, zoom)..tileX(ne.longitude, zoom)).asSequence().flatMap { x ->
            (tileY(ne.latitude, zoom)..tileY(sw.latitude, zoom)).asSequence().map { y -> Triple(zoom, x, y) }
        }
    }

    private fun tileX(longitude: Double, zoom: Int) = ((longitude + 180) / 360 * (1 shl zoom)).toInt()

    private fun tileY(latitude: Double, zoom: Int): Int {
        val radians = Math.toRadians(latitude)
        return ((1 - ln(tan(radians) + 1 / cos(radians)) / PI) / 2 * (1 shl zoom)).toInt()
    }
}
