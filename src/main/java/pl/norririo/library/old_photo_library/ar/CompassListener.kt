/*
 * Reads one compass heading by running a new rotation controller in the given scope until its
 * first bearing arrives, then stopping it.
 */
package pl.norririo.library.old_photo_library.ar

import android.content.Context
import androidx.lifecycle.asFlow
import com.github.alvezo.coroutinePermission.CoroutinePermissions
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import pl.norririo.library.mapButtonsLibrary.userLocation.SensorFollowRotationController

/**
 * Reads the compass once.
 */
class CompassListener(context: Context, private val scope: CoroutineScope) {
    /** [onAngle] gets the device's heading, in degrees from north. */
    fun loadCompassAngle(onAngle: (Float) -> Unit) {
        // The interval of a default location request sets the sensor's sampling period.
        val compass = SensorFollowRotationController(CoroutinePermissions.getInstance(), LocationRequest.create())
        scope.launch {
            compass.start()
            // This suspends until the sensor posts its first bearing.
            onAngle(compass.bearing.asFlow().first())
            compass.stop()
        }
    }
}
