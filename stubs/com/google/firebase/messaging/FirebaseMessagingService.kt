// A stand-in for Firebase Cloud Messaging's FirebaseMessagingService, which needs Google Play
// services on the device: nothing arrives by itself; a message is handed over by calling
// onMessageReceived on the service.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    open fun onMessageReceived(message: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
