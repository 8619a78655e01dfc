/*
 * Turns push messages into system notifications. parsePushMessage maps the message's type, id and
 * url data into a TreespotCode, then picks one of three paths. An id opens
 * SingleStackIntroActivity, a url opens an ACTION_VIEW intent, and an unknown code gets a plain
 * notification. All paths build through getBaseBuilder, which registers the channel on Android O
 * and above and applies title, text, colour and icon. showNotification then posts with the fixed
 * id 2, so a new notification replaces the one shown before.
 */
package pl.norririo.treespot.prudnik.push

import android.app.Notification
import android.app.Notification.VISIBILITY_PRIVATE
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import androidx.core.app.NotificationCompat
import java.util.UUID
import pl.norririo.library.android_utils_library.putTitle
import pl.norririo.library.coroutinePush.pushMessage.PushMessage
import pl.norririo.library.view_utils_library.loadColor
import pl.norririo.treespot.guideCommon.code.TreespotCode
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.prudnik.R
import pl.norririo.treespot.prudnik.navigation.intro.SingleStackIntroActivity

class NotificationCreator(
   private val context: Context
) {

    val largeIcon : Bitmap? = null

    /**
     * Shared by every notification posted here, so at most one from this class is visible at a
     * time.
     */
    val UPDATE_NOTIFICATION_ID = 2

    private fun getChannelId(): String {
        return context.getString(R.string.channel_id)
    }

    private fun getBaseNotificationColor() : Int = context.loadColor(R.color.black)

    private fun getChannelName() : String {
        return context.getString(R.string.app_name)
    }

    fun createNormalNotification(title:String, message:String) {
        showNotification(getBaseBuilder(title, message).build())
    }

    private fun getBaseBuilder(title:String, message:String) : NotificationCompat.Builder {
        val builder = NotificationCompat.Builder(context, createChannelId())
            .setAutoCancel(true)
            .setContentText(message)
            .setContentTitle(title)
        largeIcon?.let {
            builder.setLargeIcon(it)
        }
        builder.setColor(getBaseNotificationColor())
        builder.setSmallIcon(getSmallIconResId())
        return builder
    }

    private fun createIntentNotification(title:String, message:String, intent: Intent) {
        // Request code 0 is reused, so PendingIntents differ only because Intent.put gives each
        // activity intent a random action.
        val pending = PendingIntent.getActivity(context, 0, intent, 0)
        val builder = getBaseBuilder(title, message)
        builder.setContentIntent(pending)
        showNotification(builder.build())
    }

    fun showNotification(notification : Notification) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(UPDATE_NOTIFICATION_ID, notification)
    }

    private fun getSmallIconResId(): Int {
        return R.drawable.prudnik_notification_icon
    }

    /**
     * Runs on every build; creating a channel whose id already exists leaves it in place, so this
     * is cheap to repeat. Below O no channel is made and the id alone is returned.
     */
    private fun createChannelId(): String {
        if (SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(getChannelId(), getChannelName(), NotificationManager.IMPORTANCE_HIGH)
            channel.lightColor = getBaseNotificationColor()
            channel.lockscreenVisibility = VISIBILITY_PRIVATE
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
        return getChannelId()
    }

    fun createUrlNotification(title:String, message:String, url:String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        createIntentNotification(title, message, intent)
    }

    fun parsePushMessage(message: PushMessage) {
        val type = message.data["type"]
        // A non-numeric id makes toInt throw NumberFormatException, so no notification is posted.
        val id = message.data["id"]?.toInt()
        // Example: type "item" with id "42" gives Id(ItemId(42), "#42"); type "item" without an
        // id, or any other type, falls back to parsing the url, with an empty string when url is
        // null.
        val code: TreespotCode = when (type) {
            "item" -> {
                when (id) {
                    null -> TreespotCode.from(message.data.url ?: "")
                    else -> TreespotCode.Id(ItemId(id), "#$id")
                }
            }
            else -> TreespotCode.from(message.data.url ?: "")
        }
        if (code is TreespotCode.Id) {
            val intent = Intent(context, SingleStackIntroActivity::class.java)
            intent.put(code, message.body)
            // CLEAR_TOP with SINGLE_TOP removes activities above an existing instance and delivers
            // the intent to its onNewIntent instead of starting a new copy.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            createIntentNotification(message.pushTitle, message.body, intent)
        } else if (code is TreespotCode.Url) {
            createUrlNotification(message.pushTitle, message.body, code.url)
        } else if (code is TreespotCode.Unknown) {
            createNormalNotification(message.pushTitle, message.body)
        }
    }

}

/**
 * Stores the code's bundle plus the message text as its title in the extras.
 */
internal fun Intent.put(code: TreespotCode, message: String) {
    putExtras(code.toBundle().putTitle(message))
    // Intents that differ only in extras count as equal for PendingIntent, so a unique action
    // stops an earlier notification's extras from being reused.
    setAction(UUID.randomUUID().toString()) // to force creating new intent with the same relevance
}

/**
 * Null titles become an empty string, so notification builders always receive a non-null title.
 */
val PushMessage.pushTitle: String
    get() {
        return this.title ?: ""
    }
