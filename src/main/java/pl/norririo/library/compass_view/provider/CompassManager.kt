package pl.norririo.library.compass_view.provider

import android.content.Context
import androidx.lifecycle.LiveData
import com.github.alvezo.coroutineLocation.provider.getLastLocation
import com.github.alvezo.coroutinePermission.staticPermission.SuspendPermissions
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pl.norririo.library.mapButtonsLibrary.userLocation.SensorFollowRotationController

/**
 * The device's heading and location, once registered; both need the location permission.
 */
class CompassManager(
    context: Context,
    private val scope: CoroutineScope,
    request: LocationRequest,
    private val permissions: SuspendPermissions
) {
    private val rotation = SensorFollowRotationController(permissions, request)

    /** Degrees from north. */
    val heading: LiveData<Float> = rotation.bearing

    fun register() {
        scope.launch { rotation.start() }
    }

    fun unregister() = rotation.stop()

    suspend fun location() = permissions.getLastLocation()
}
