/*
 * News entries as listed, and a detail that adds the HTML description while reusing the entry's
 * name.
 */
package pl.norririo.treespot.guideCommon.news

import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription
import pl.norririo.treespot.treespotCommon.baseItem.Named

/**
 * A news entry; its date is written yyyy-MM-dd.
 */
data class News(val id: ItemId, override val name: String, val date: String) : Named

class NewsDetail(val news: News, val description: HtmlDescription) {
    val name get() = news.name
}
