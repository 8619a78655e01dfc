package pl.norririo.framework.treespot_audioguide_framework.service

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.postEvent

/** A point of the audio guide that the user has just reached. */
class NewAudio(val itemId: Int)

/**
 * Tells of each point of the audio guide the user reaches, while listening.
 */
class AudioGuideStreamingViewModel(private val audioManager: AudioguideManager) : ViewModel() {
    private val mutableNewAudioEffect = MutableLiveData<LifecycledObject<NewAudio>>()
    val newAudioEffect: LiveData<LifecycledObject<NewAudio>> = mutableNewAudioEffect

    private var tripId: Int? = null
    private var listening: Job? = null

    fun load(tripId: Int) {
        this.tripId = tripId
        startListening()
    }

    fun startListening() {
        if (listening?.isActive == true) return
        listening = viewModelScope.launch {
            audioManager.reachedPlaces.collect { (trip, itemId) -> if (trip == tripId) mutableNewAudioEffect.postEvent(NewAudio(itemId)) }
        }
    }

    /**
     * Listens afresh once the guide is started again; the history itself is reset by the points'
     * view model.
     */
    fun resetState() {
        listening?.cancel()
        startListening()
    }
}
