// A stand-in for Firebase Cloud Messaging's FirebaseMessaging, which needs Google Play services on
// the device: it has a registration token only once one is set in standInToken.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import java.io.IOException

class FirebaseMessaging private constructor() {

    /**
     * The token the stand-in hands out (not in the real API); none until it is set.
     */
    @Volatile
    var standInToken: String? = null

    /**
     * The registration token; without one the task fails, as it does without Play services.
     */
    val token: Task<String>
        get() = standInToken?.let { Task.success<String>(it) }
            ?: Task.failure(IOException("SERVICE_NOT_AVAILABLE"))

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
