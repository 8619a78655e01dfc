package pl.norririo.library.compass_view.provider

import android.content.Context
import androidx.lifecycle.LiveData
import com.github.alvezo.coroutineLocation.provider.observeLocation
import com.github.alvezo.coroutineLocation.state.LocationState
import com.github.alvezo.coroutinePermission.staticPermission.SuspendPermissions
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pl.norririo.library.mapButtonsLibrary.userLocation.SensorFollowRotationController

/**
 * The device's heading, and its location as often as [request] asks, once registered; both need
 * the location permission.
 */
class CompassManager(
    context: Context,
    private val scope: CoroutineScope,
    private val request: LocationRequest,
    private val permissions: SuspendPermissions
) {
    private val rotation = SensorFollowRotationController(permissions, request)
    private var locating: Job? = null

    /** Degrees from north. */
    val heading: LiveData<Float> = rotation.bearing

    /** The last location found since registering. */
    var location: LocationState = LocationState.NoLocation
        private set

    fun register() {
        scope.launch { rotation.start() }
        locating = scope.observeLocation(request, permissions) { location = it }
    }

    fun unregister() {
        rotation.stop()
        locating?.cancel()
    }
}
