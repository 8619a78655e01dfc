/*
 * Publishes the user's location from a job that runs between startTracking and stopTracking. It
 * also keeps a following flag, which toggleFollowing flips while starting or stopping the rotation
 * controller whose bearing it exposes.
 */
package pl.norririo.library.mapButtonsLibrary.userLocation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.github.alvezo.coroutineLocation.provider.observeLocation
import com.github.alvezo.coroutineLocation.state.LocationState
import com.github.alvezo.coroutinePermission.staticPermission.SuspendPermissions
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel

/**
 * The user's location on a map, read as often as [fastLocationRequest] asks while tracked, and
 * whether the map follows it, turning with the device.
 */
class UserLocationViewModel(
    private val suspendPermissions: SuspendPermissions,
    private val followRotationController: FollowRotationController,
    private val fastLocationRequest: LocationRequest
) : BaseCoroutineViewModel() {

    private val mutableLocation = MutableLiveData<LocationState>()
    val location: LiveData<LocationState> = mutableLocation

    private val mutableIsFollowing = MutableLiveData(false)
    val isFollowing: LiveData<Boolean> = mutableIsFollowing

    val bearing: LiveData<Float> get() = followRotationController.bearing

    private var tracking: Job? = null

    fun startTracking() {
        // A start while a job is running is ignored; a cancelled job is inactive, so tracking can
        // start again after stopTracking.
        if (tracking?.isActive == true) return
        tracking = observeLocation(fastLocationRequest, suspendPermissions) { mutableLocation.value = it }
    }

    fun stopTracking() {
        tracking?.cancel()
    }

    fun toggleFollowing() {
        // A missing value counts as not following, so the first toggle turns following on.
        val follow = mutableIsFollowing.value != true
        mutableIsFollowing.value = follow
        // start suspends while it asks for permission, so it runs in this view model's main-thread
        // scope.
        if (follow) launch { followRotationController.start() } else followRotationController.stop()
    }

    override fun onCleared() {
        // This runs before super.onCleared cancels the scope, so the sensor listener is released.
        followRotationController.stop()
        super.onCleared()
    }
}
