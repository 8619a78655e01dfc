/*
 * A started Service that turns location updates into AudioguideManager.onLocation calls.
 * onStartCommand reads the order type, replaces any earlier following job with a new location
 * observation at a one-second interval, and returns START_STICKY. onDestroy cancels the scope,
 * which ends the observation. Callers control it through startService and stopService.
 */
package pl.norririo.library.audio_manager_library.service

import android.app.Activity
import android.app.Service
import android.content.Intent
import com.github.alvezo.coroutineLocation.provider.observeLocation
import com.github.alvezo.coroutineLocation.state.LocationState
import com.github.alvezo.coroutinePermission.CoroutinePermissions
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.koin.core.context.KoinContextHandler
import pl.norririo.library.android_utils_library.location.toLatLngAlt
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.library.units.distance.meters

/** Whether the points of an audio guide are to be reached in their order or in any. */
enum class AudioGuideOrderType { IN_ORDER, ANY }

/**
 * Follows the user's location while started and marks the point of the active audio guide that
 * the user reaches.
 */
class AudioGuideLocationService : Service() {
    /**
     * SupervisorJob stops one failing child from cancelling the scope; callbacks run on the Main
     * dispatcher.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var following: Job? = null

    override fun onBind(intent: Intent?) = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, as on a sticky restart, or a missing extra, falls back to ANY order.
        val inOrder = intent?.getSerializableExtra(ORDER_TYPE) == AudioGuideOrderType.IN_ORDER
        val manager = KoinContextHandler.get().get<AudioguideManager>()
        // Cancelling first keeps a repeated start from running two observers side by side.
        following?.cancel()
        // Only Success states reach the manager, and the active trip id is read again on each
        // update.
        following = scope.observeLocation(LocationRequest.create().setInterval(INTERVAL_MS), CoroutinePermissions.getInstance()) {
            (it as? LocationState.Success)?.let { success ->
                manager.onLocation(AudioGuidePreferences.activeTripId, success.location.toLatLngAlt(), RADIUS, inOrder)
            }
        }
        return START_STICKY
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        private const val ORDER_TYPE = "orderType"
        private const val INTERVAL_MS = 1000L
        /**
         * A point counts as reached within 20 metres of the user.
         */
        private val RADIUS = 20.meters

        fun startService(activity: Activity, orderType: AudioGuideOrderType) {
            activity.startService(Intent(activity, AudioGuideLocationService::class.java).putExtra(ORDER_TYPE, orderType))
        }

        fun stopService(activity: Activity) {
            activity.stopService(Intent(activity, AudioGuideLocationService::class.java))
        }
    }
}
