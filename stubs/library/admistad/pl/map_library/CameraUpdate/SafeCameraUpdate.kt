// A stand-in for the admistad map library (library.admistad.pl.map_library), which is not served:
// written from this app's calls, on the Google Maps stand-in.
package library.admistad.pl.map_library.CameraUpdate

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.GoogleMap

/**
 * A camera update that may be applied at any time.
 */
class SafeCameraUpdate private constructor(val update: CameraUpdate) {
    companion object {
        fun createFromSafe(update: CameraUpdate) = SafeCameraUpdate(update)
    }
}

fun GoogleMap.safeUpdate(update: SafeCameraUpdate, animate: Boolean) =
    if (animate) animateCamera(update.update) else moveCamera(update.update)
