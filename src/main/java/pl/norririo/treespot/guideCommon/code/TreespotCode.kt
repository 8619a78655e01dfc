package pl.norririo.treespot.guideCommon.code

import android.os.Bundle
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.putItemId

/**
 * What a code points at: a guide item ("#42"), a web page, or nothing known.
 */
sealed class TreespotCode {

    data class Id(val itemId: ItemId, val code: String) : TreespotCode()

    data class Url(val url: String) : TreespotCode()

    object Unknown : TreespotCode()

    /**
     * The item id of an [Id], the url of a [Url], nothing for [Unknown].
     */
    fun toBundle(): Bundle = when (this) {
        is Id -> Bundle().putItemId(itemId)
        is Url -> Bundle().apply { putString(URL, url) }
        Unknown -> Bundle()
    }

    companion object {
        private const val URL = "url"

        /**
         * "#" and a number give an [Id], a text starting with http:// or https:// a [Url].
         */
        fun from(text: String): TreespotCode {
            val number = text.drop(1).takeIf { text.startsWith("#") && it.all(Char::isDigit) }?.toIntOrNull()
            return when {
                number != null -> Id(ItemId(number), text)
                text.startsWith("http://") || text.startsWith("https://") -> Url(text)
                else -> Unknown
            }
        }
    }
}
