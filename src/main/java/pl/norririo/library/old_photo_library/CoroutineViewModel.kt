package pl.norririo.library.old_photo_library

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModel

/**
 * A view model that is its own lifecycle owner: it observes from [start] until it is cleared.
 */
abstract class CoroutineViewModel : ViewModel(), LifecycleOwner {
    private val lifecycle = LifecycleRegistry(this)

    override fun getLifecycle(): Lifecycle = lifecycle

    /**
     * Runs [doStart] the first time only.
     */
    fun start() {
        if (lifecycle.currentState != Lifecycle.State.INITIALIZED) return
        lifecycle.currentState = Lifecycle.State.STARTED
        doStart()
    }

    protected abstract fun doStart()

    override fun onCleared() {
        lifecycle.currentState = Lifecycle.State.DESTROYED
    }
}
