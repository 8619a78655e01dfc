/*
 * Runs a name search over places or articles with the item query builder. Each row becomes a
 * search result whose key is the item name and whose icon is its photo.
 */
package pl.norririo.treespot.guideCommon.search

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.treespot.guideCommon.item.itemId
import pl.norririo.treespot.guideCommon.item.name
import pl.norririo.treespot.guideCommon.item.photo
import pl.norririo.treespot.guideCommon.item.queryGuide
import pl.norririo.treespot.guideCommon.search.result.SearchResultArticle
import pl.norririo.treespot.guideCommon.search.result.SearchResultPlace

/**
 * The places and articles whose names, in the current language, contain a query.
 */
class SearchRepository {

    /**
     * filterByType limits this query to places; searchArticles mirrors it for articles.
     */
    suspend fun searchPlaces(query: String) = queryGuide(
        ItemSqlBuilder().filterByType { withPlaces() }.withSimple().filterByName(query).buildSql()
    ) { SearchResultPlace(it.itemId(), it.name(), it.photo()) }

    suspend fun searchArticles(query: String) = queryGuide(
        ItemSqlBuilder().filterByType { withArticles() }.withSimple().filterByName(query).buildSql()
    ) { SearchResultArticle(it.itemId(), it.name(), it.photo()) }
}
