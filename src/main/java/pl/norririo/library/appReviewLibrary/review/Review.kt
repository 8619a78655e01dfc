package pl.norririo.library.appReviewLibrary.review

import android.content.Context
import java.io.IOException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core.init.Core
import pl.norririo.framework.core.network.Network
import pl.norririo.library.appReviewLibrary.initialization.AppReviewConfiguration
import pl.norririo.library.appReviewLibrary.initialization.HappySessionConfig

/**
 * Counts the happy sessions and tells when to ask for a review, keeping both in the preferences of
 * [Core.appContext]. Session starts and answers are reported to the review server; a failure
 * there is ignored.
 */
class Review(private val configuration: AppReviewConfiguration, private val config: HappySessionConfig) {

    private val preferences = Core.appContext.getSharedPreferences("app_review", Context.MODE_PRIVATE)

    val appId: String get() = configuration.appId

    /**
     * Due once the configured number of happy sessions is reached, until the user answers.
     */
    val shouldAskForReview: Boolean
        get() = !preferences.getBoolean(ANSWERED, false) &&
            preferences.getInt(HAPPY_SESSIONS, 0) >= config.sessions

    /**
     * Reports the start, and counts the session as happy once it has lasted the minimum duration;
     * a session cancelled before that does not count.
     */
    suspend fun applicationStarted() = coroutineScope {
        launch {
            post("sessions", buildJsonObject {
                put("appId", configuration.appId)
                put("appVersion", configuration.appVersion)
                put("develop", configuration.isDevelop)
            })
        }
        delay(config.minDuration)
        preferences.edit().putInt(HAPPY_SESSIONS, preferences.getInt(HAPPY_SESSIONS, 0) + 1).apply()
    }

    /**
     * Records that the user answered, so the prompt is no longer due, and reports the [answer].
     */
    fun answer(answer: Answer) {
        preferences.edit().putBoolean(ANSWERED, true).apply()
        GlobalScope.launch {
            post("answers", buildJsonObject {
                put("appId", configuration.appId)
                put("rating", answer.rating)
            })
        }
    }

    private suspend fun post(path: String, body: JsonObject) = withContext(DispatcherProvider.io) {
        val request = Request.Builder()
            .url(configuration.url + path)
            .post(RequestBody.create(MediaType.parse("application/json"), body.toString()))
            .build()
        try {
            Network.client.newCall(request).execute().close()
        } catch (e: IOException) {
            // The server's count is not needed here.
        }
    }

    enum class Answer(val rating: String) {
        STORE("store"),
        LATER("later")
    }

    private companion object {
        const val HAPPY_SESSIONS = "happy_sessions"
        const val ANSWERED = "answered"
    }
}
