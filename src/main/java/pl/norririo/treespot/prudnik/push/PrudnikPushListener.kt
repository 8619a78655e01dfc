/*
 * Builds a new NotificationCreator on the app-wide Core context for every message, so nothing is
 * kept between pushes.
 */
package pl.norririo.treespot.prudnik.push

import pl.norririo.framework.core.init.Core
import pl.norririo.library.coroutinePush.PushListener
import pl.norririo.library.coroutinePush.pushMessage.PushMessage

/**
 * Shows each push message as a notification.
 */
class PrudnikPushListener : PushListener {
    override fun onPushMessage(message: PushMessage) {
        NotificationCreator(Core.appContext).parsePushMessage(message)
    }
}
