package pl.norririo.library.coroutinePushFcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import pl.norririo.library.coroutinePush.pushManager.PushManager
import pl.norririo.library.coroutinePush.pushMessage.PushData
import pl.norririo.library.coroutinePush.pushMessage.PushMessage

/**
 * Hands each Firebase message, as a [PushMessage], to the listener given to [CoroutinePush], and
 * registers a new token with the server.
 */
class FcmPushService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        CoroutinePush.listener.onPushMessage(message.toPushMessage())
    }

    override fun onNewToken(token: String) {
        val pushManager = get<PushManager>()
        GlobalScope.launch { pushManager.register(token) }
    }
}

/**
 * The notification's title and text, else the data's "title" and "body".
 */
private fun RemoteMessage.toPushMessage() = PushMessage(
    notification?.title ?: data["title"],
    notification?.body ?: data["body"].orEmpty(),
    PushData(data)
)
