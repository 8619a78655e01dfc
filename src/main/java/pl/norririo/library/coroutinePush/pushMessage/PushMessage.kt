package pl.norririo.library.coroutinePush.pushMessage

/**
 * A received push: its title, text and data.
 */
class PushMessage(val title: String?, val body: String, val data: PushData)

/**
 * The key-value data of a push.
 */
class PushData(private val values: Map<String, String>) {

    operator fun get(key: String): String? = values[key]

    val url: String? get() = values["url"]
}
