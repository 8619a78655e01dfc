// A stand-in for the admistad map library (library.admistad.pl.map_library), which is not served:
// written from this app's calls, on the Google Maps stand-in.
package library.admistad.pl.map_library

import android.content.Context
import android.util.AttributeSet
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView

/**
 * A map view that runs work on its map once the map is ready.
 */
open class SafeMapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MapView(context, attrs) {
    fun runOnMap(block: (GoogleMap) -> Unit) = getMapAsync { block(it) }
}
