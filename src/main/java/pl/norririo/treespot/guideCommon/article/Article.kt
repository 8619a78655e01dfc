/*
 * Holds an article's list fields, and ArticleDetail adds its HTML description and multimedia to
 * them.
 */
package pl.norririo.treespot.guideCommon.article

import java.util.Date
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription
import pl.norririo.treespot.treespotCommon.baseItem.Named
import pl.norririo.treespot.treespotCommon.baseItem.Photographed

/**
 * dateAdd stays null unless the loading query's extras put it; weight is 0 when the database
 * column is empty.
 */
data class Article(
    val id: ItemId,
    override val name: String,
    val categoryId: Int,
    override val photo: Photo?,
    val weight: Int,
    val dateAdd: Date?
) : Named, Photographed

class ArticleDetail(val article: Article, val description: HtmlDescription, val multimedia: List<ItemMultimedia>) {
    val name get() = article.name
}
