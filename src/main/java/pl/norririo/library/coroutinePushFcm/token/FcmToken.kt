/*
 * Wraps Firebase's callback-based token lookup in a suspend call that returns a result instead of
 * throwing.
 */
package pl.norririo.library.coroutinePushFcm.token

import com.google.firebase.messaging.FirebaseMessaging
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The result of a Firebase registration token lookup.
 */
sealed class FcmToken {

    class Success(val token: String) : FcmToken()

    class Error(val throwable: Throwable) : FcmToken()

    companion object {
        /**
         * Suspends until the task completes. A successful, non-null result becomes Success;
         * anything else becomes Error, carrying the task's exception or, when there is none, an
         * IllegalStateException.
         */
        suspend fun get(): FcmToken = suspendCoroutine { continuation ->
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                val token = if (task.isSuccessful) task.result else null
                continuation.resume(
                    if (token != null) Success(token) else Error(task.exception ?: IllegalStateException("No token"))
                )
            }
        }
    }
}
