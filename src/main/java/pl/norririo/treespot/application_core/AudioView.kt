/*
 * Ties a media manager's play state, progress and completion to a play button and a progress bar
 * found in the given view. bind subscribes to three of the manager's streams and moves each one
 * onto the main thread before it touches the views. It adds every subscription to the
 * compositeDisposable it was given, so when the owner clears that disposable the updates stop.
 */
package pl.norririo.treespot.application_core

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import github.com.coneey.rxaudiomanager.simpleMediaManager.SimpleMediaManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import pl.norririo.library.view_utils_library.onClick

/**
 * The sound player's controls in [root]: a play and pause button and the progress.
 */
class AudioView(private val root: View, private val compositeDisposable: CompositeDisposable) {

    /**
     * Binds the controls to [mediaManager]; [onComplete] runs each time the sound has played
     * to its end.
     */
    fun bind(mediaManager: SimpleMediaManager, onComplete: () -> Unit) {
        val play = root.findViewById<ImageView>(R.id.audio_play)
        val progress = root.findViewById<ProgressBar>(R.id.audio_progress)
        // The tap reads the current play state: true pauses, while false or no value yet starts
        // playback.
        play.onClick { if (mediaManager.isPlaying.value == true) mediaManager.pause() else mediaManager.start() }
        mediaManager.isPlaying.observeOn(AndroidSchedulers.mainThread()).subscribe { playing ->
            play.setImageResource(if (playing) R.drawable.ic_audio_pause else R.drawable.ic_audio_play)
            play.contentDescription = root.context.getString(if (playing) R.string.pause else R.string.play)
        }.addTo(compositeDisposable)
        mediaManager.progress.observeOn(AndroidSchedulers.mainThread()).subscribe { progress.progress = it }
            .addTo(compositeDisposable)
        mediaManager.completion.observeOn(AndroidSchedulers.mainThread()).subscribe { onComplete() }
            .addTo(compositeDisposable)
    }
}
