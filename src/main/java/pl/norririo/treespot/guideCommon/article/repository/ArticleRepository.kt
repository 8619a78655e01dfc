/*
 * Loads articles from the guide database. ArticleRepository maps the rows of a query the caller
 * supplies, and ArticleDetailRepository builds one article's detail. Both go through toArticle,
 * which wraps each row in an ItemRow and lets a callback put extra values on it before the common
 * columns are read.
 */
package pl.norririo.treespot.guideCommon.article.repository

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlRow
import pl.norririo.treespot.guideCommon.article.Article
import pl.norririo.treespot.guideCommon.article.ArticleDetail
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.ItemRow
import pl.norririo.treespot.guideCommon.item.categoryId
import pl.norririo.treespot.guideCommon.item.description
import pl.norririo.treespot.guideCommon.item.itemId
import pl.norririo.treespot.guideCommon.item.name
import pl.norririo.treespot.guideCommon.item.photo
import pl.norririo.treespot.guideCommon.item.putDateAdd
import pl.norririo.treespot.guideCommon.item.queryGuide
import pl.norririo.treespot.guideCommon.item.queryItem
import pl.norririo.treespot.guideCommon.item.weight
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimediaRepository

class ArticleRepository {
    /**
     * The articles of a query built with ItemSqlBuilder.withSimple; [extras] puts what else a row
     * holds for its article.
     */
    suspend fun getArticles(sql: RawSql, extras: (ItemRow) -> Unit = {}): List<Article> =
        queryGuide(sql) { it.toArticle(extras) }
}

class ArticleDetailRepository(private val multimediaRepository: ItemMultimediaRepository) {

    suspend fun getArticleDetail(itemId: ItemId): ArticleDetail {
        // Adds the add date and description columns to the simple item columns, and keeps only the
        // row whose id equals this item's.
        val sql = ItemSqlBuilder().withSimple().withDateAdd().withDescription()
            .filterById { FilterOption.EQ(it, itemId.rawValue) }.buildSql()
        // Multimedia is fetched before the item query, so this lookup also runs for an id that
        // queryItem then rejects.
        val multimedia = multimediaRepository.get(itemId)
        return queryItem(itemId, sql) { row ->
            ArticleDetail(row.toArticle { it.getDate("item.date_add")?.let(it::putDateAdd) }, row.description(), multimedia)
        }
    }
}

private fun SqlRow.toArticle(extras: (ItemRow) -> Unit): Article {
    // extras runs before the Article is built, so a value it puts, such as dateAdd, is read back
    // on the next line; with the default no-op, dateAdd stays null.
    val row = ItemRow(this).also(extras)
    return Article(itemId(), name(), categoryId(), photo(), weight(), row.dateAdd)
}
