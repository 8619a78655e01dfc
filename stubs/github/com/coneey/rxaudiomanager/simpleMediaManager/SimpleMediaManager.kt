// A small working replacement for the rxaudiomanager library, which is not served: playing sound
// through Android's MediaPlayer, with its state as Rx streams.
package github.com.coneey.rxaudiomanager.simpleMediaManager

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import androidx.annotation.RawRes
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Plays one sound at a time: it is loaded first, then started; a start asked for while a stream
 * is still preparing waits for it.
 */
class SimpleMediaManager(private val context: Context) {
    private var player: MediaPlayer? = null
    private var prepared = false
    private var startWhenPrepared = false
    private var wasPlaying = false

    val isPlaying: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    val completion: PublishSubject<Unit> = PublishSubject.create()

    /** How far the sound has played, in percent, every half second. */
    val progress: Observable<Int> = Observable.interval(PROGRESS_MILLIS, TimeUnit.MILLISECONDS).map {
        player?.takeIf { prepared && it.duration > 0 }?.let { it.currentPosition * 100 / it.duration } ?: 0
    }

    fun loadStreamMusic(url: String) = load(MediaPlayer().apply { setDataSource(url) })

    /** A file under the app's files. */
    fun loadInternalFileMusic(path: String) =
        load(MediaPlayer().apply { setDataSource(File(context.filesDir, path).path) })

    fun loadResourceMusic(@RawRes id: Int) =
        load(MediaPlayer().apply { setDataSource(context, Uri.parse("android.resource://${context.packageName}/$id")) })

    fun start() {
        if (prepared) player?.start()?.also { isPlaying.onNext(true) } else startWhenPrepared = true
    }

    fun pause() {
        wasPlaying = player?.isPlaying == true || startWhenPrepared
        if (player?.isPlaying == true) player?.pause()
        startWhenPrepared = false
        isPlaying.onNext(false)
    }

    /** Plays on if the sound was playing when paused. */
    fun resume() {
        if (wasPlaying) start()
        wasPlaying = false
    }

    fun stop() {
        if (prepared) player?.stop()
        prepared = false
        startWhenPrepared = false
        isPlaying.onNext(false)
    }

    /** Stops and lets the player go. */
    fun finish() {
        player?.release()
        player = null
        prepared = false
        startWhenPrepared = false
        isPlaying.onNext(false)
    }

    private fun load(newPlayer: MediaPlayer) {
        finish()
        player = newPlayer.apply {
            setOnPreparedListener {
                prepared = true
                if (startWhenPrepared) this@SimpleMediaManager.start()
            }
            setOnCompletionListener {
                this@SimpleMediaManager.isPlaying.onNext(false)
                completion.onNext(Unit)
            }
            prepareAsync()
        }
    }

    private companion object {
        const val PROGRESS_MILLIS = 500L
    }
}
