package pl.norririo.library.coroutinePush.pushManager

import android.util.Log
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Registers the device's push token with the server, at `<base url of [retrofit]><path>/register`,
 * as soon as it is created.
 */
class PushManager(
    retrofit: Retrofit,
    private val path: String,
    private val localeProvider: () -> Locale,
    token: suspend () -> String?
) {

    private val api = retrofit.create(PushApi::class.java)

    /**
     * The registration started on creation; no token, no registration.
     */
    val registration: Job = GlobalScope.launch { token()?.let { register(it) } }

    /**
     * Sends [token] with the current language; a failure leaves it unregistered.
     */
    suspend fun register(token: String) {
        val body = buildJsonObject {
            put("token", token)
            put("language", localeProvider().language)
            put("platform", "android")
        }
        try {
            api.register("$path/register", RequestBody.create(MediaType.parse("application/json"), body.toString()))
        } catch (e: IOException) {
            Log.w("PushManager", "Push token not registered", e)
        } catch (e: HttpException) {
            Log.w("PushManager", "Push token not registered", e)
        }
    }

    private interface PushApi {
        @POST
        suspend fun register(@Url url: String, @Body body: RequestBody)
    }
}
