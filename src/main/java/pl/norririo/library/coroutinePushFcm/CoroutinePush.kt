package pl.norririo.library.coroutinePushFcm

import java.util.Locale
import pl.norririo.library.coroutinePush.PushListener
import retrofit2.Retrofit

/**
 * Keeps what the push pieces need: the server's [retrofit] and the [path] of its push API, the
 * listener of received messages and the language to register with.
 */
object CoroutinePush {
    internal lateinit var retrofit: Retrofit
    internal lateinit var listener: PushListener
    internal lateinit var path: String
    internal lateinit var localeProvider: () -> Locale

    fun initialize(retrofit: Retrofit, listener: PushListener, path: String, localeProvider: () -> Locale) {
        this.retrofit = retrofit
        this.listener = listener
        this.path = path
        this.localeProvider = localeProvider
    }
}
