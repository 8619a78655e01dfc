/*
 * Loads a trip's audio points with the user's last location and turns each Lce result into the
 * subclass's view state. A result LiveData feeds a mediator through scanMap together with the
 * previous state. The manager's change stream reloads the last requested trip. loadAudioItems must
 * run once for a trip before changes cause any reload.
 */
package pl.norririo.framework.treespot_audioguide_framework

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.github.alvezo.coroutineLocation.provider.getLastLocation
import com.github.alvezo.coroutineLocation.state.LocationState
import com.github.alvezo.coroutinePermission.staticPermission.SuspendPermissions
import kotlinx.coroutines.launch
import pl.norririo.library.android_utils_library.location.toLatLngAlt
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.library.mvvm.architecture.functionBlock.LoggingFunctionBlock
import pl.norririo.library.mvvm.architecture.lce.Lce
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.treespot.coretreespotbridge.multimedia.UrlProvider

/**
 * The points of an audio guide, loaded again whenever the user hears or reaches one, folded into
 * the view state [S] by [mapResultToViewState].
 */
abstract class AudioGuideLogicViewModel<S>(
    initialViewState: S,
    private val audioguideManager: AudioguideManager,
    private val suspendPermissions: SuspendPermissions
) : ViewModel() {
    protected val functionBlock = LoggingFunctionBlock()
    private val resultData = MutableLiveData<Lce<List<AudioItem>>>()
    private val mutableViewStateData = MediatorLiveData<S>()
    val viewStateData: LiveData<S> = mutableViewStateData
    /**
     * Null until loadAudioItems runs, so changes arriving before then are ignored.
     */
    private var tripId: Int? = null

    init {
        mutableViewStateData.scanMap(initialViewState, resultData, ::mapResultToViewState)
        viewModelScope.launch { audioguideManager.changes.collect { tripId?.let(::loadAudioItems) } }
    }

    protected abstract fun mapResultToViewState(lastState: S, result: Lce<List<AudioItem>>): S

    fun loadAudioItems(tripId: Int) {
        this.tripId = tripId
        resultData.value = Lce.Loading
        viewModelScope.launch {
            resultData.value = try {
                // A failed location or missing permission gives a null position rather than an
                // error, and the items are then loaded without the user's place.
                val user = (suspendPermissions.getLastLocation() as? LocationState.Success)?.location?.toLatLngAlt()
                Lce.Content(audioguideManager.getAudioItems(tripId, user, UrlProvider::getMultimediaUrl))
            } catch (e: Exception) {
                Lce.Error(e)
            }
        }
    }

    fun resetAudioGuideHistory(tripId: Int) {
        // Only resets the history; the list reloads just when the manager's change stream emits.
        viewModelScope.launch { audioguideManager.resetHistory(tripId) }
    }
}
