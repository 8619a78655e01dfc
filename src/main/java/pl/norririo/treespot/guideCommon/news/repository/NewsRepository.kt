/*
 * Reads news items through the item query builder. The list comes from every child category of the
 * configured news category, and a single entry with its description is read by id.
 */
package pl.norririo.treespot.guideCommon.news.repository

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlRow
import pl.norririo.treespot.appGuide.moduleConfiguration.GuideSettings
import pl.norririo.treespot.guideCommon.category.repository.CategoryRepository
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.description
import pl.norririo.treespot.guideCommon.item.itemId
import pl.norririo.treespot.guideCommon.item.name
import pl.norririo.treespot.guideCommon.item.queryGuide
import pl.norririo.treespot.guideCommon.item.queryItem
import pl.norririo.treespot.guideCommon.news.News
import pl.norririo.treespot.guideCommon.news.NewsDetail

/**
 * The news: the items of the news category's children, newest first.
 */
class NewsRepository(private val categoryRepository: CategoryRepository) {

    suspend fun getNews(): List<News> {
        // Only the children's ids are used, so items attached to the news parent itself are not
        // queried.
        val categories = categoryRepository.getParentCategoryById(GuideSettings.NEWS_CATEGORY_ID).children.map { it.id }
        val sql = ItemSqlBuilder().withName().withDateAdd().filterByCategoryIds(categories).buildSql()
        // Dates compare as text, which matches date order for that format. An entry without a date
        // reads as empty and ends the list.
        return queryGuide(sql) { it.toNews() }.sortedByDescending { it.date }
    }

    suspend fun getNewsDetail(itemId: ItemId): NewsDetail {
        val sql = ItemSqlBuilder().withName().withDateAdd().withDescription()
            .filterById { FilterOption.EQ(it, itemId.rawValue) }.buildSql()
        return queryItem(itemId, sql) { NewsDetail(it.toNews(), it.description()) }
    }

    /**
     * Shared by both reads; a null date_add becomes an empty string rather than failing.
     */
    private fun SqlRow.toNews() = News(itemId(), name(), getString("item.date_add").orEmpty())
}
