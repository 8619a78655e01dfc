package pl.norririo.library.old_photo_library.ar

import android.content.Context
import androidx.lifecycle.asFlow
import com.github.alvezo.coroutinePermission.CoroutinePermissions
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import pl.norririo.library.compass_view.provider.CompassManager

/**
 * Reads the compass once.
 */
class CompassListener(private val context: Context, private val scope: CoroutineScope) {
    /** [onAngle] gets the device's heading, in degrees from north. */
    fun loadCompassAngle(onAngle: (Float) -> Unit) {
        val compassManager = CompassManager(context, scope, LocationRequest.create(), CoroutinePermissions.getInstance())
        compassManager.register()
        scope.launch {
            onAngle(compassManager.heading.asFlow().first())
            compassManager.unregister()
        }
    }
}
