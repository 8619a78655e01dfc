package pl.norririo.library.coroutinePush

import pl.norririo.library.coroutinePush.pushMessage.PushMessage

/**
 * Told of each push message the app receives.
 */
interface PushListener {
    fun onPushMessage(message: PushMessage)
}
