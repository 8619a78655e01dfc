/*
 * Reads categories from the guide database as parents with their children. Each lookup runs two
 * queries with the same condition: one for the top-level rows, and one for the children of the
 * matching top-level rows. The children are then grouped under their parent by id. Names come from
 * the translation table in the current locale's language.
 */
package pl.norririo.treespot.guideCommon.category.repository

import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.category.Category
import pl.norririo.treespot.guideCommon.category.CategoryHierarchy
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.queryGuide
import pl.norririo.treespot.guideCommon.item.queryItem

/**
 * The guide's categories, named in the current language and ordered by weight.
 */
class CategoryRepository {

    suspend fun getCategories(type: CategoryType): CategoryHierarchy =
        CategoryHierarchy.of(getParents("type = ?", type.name))

    /**
     * If the id belongs to a child category or to no category, no row comes back and
     * NoSuchElementException is thrown.
     */
    suspend fun getParentCategoryById(id: Int): Category.Parent =
        getParents("id = ?", id.toString()).firstOrNull() ?: throw NoSuchElementException("No category $id")

    /**
     * The type of a category the item is in; an unknown item throws.
     */
    suspend fun getItemCategoryType(itemId: ItemId): CategoryType = queryItem(
        itemId,
        RawSql(
            "SELECT category.type AS type FROM item_category JOIN category ON category.id = item_category.category_id " +
                "WHERE item_category.item_id = ? ORDER BY category.id LIMIT 1",
            listOf(itemId.rawValue.toString())
        )
    ) { CategoryType.valueOf(it.getString("type")!!) }

    private suspend fun getParents(condition: String, value: String): List<Category.Parent> {
        val parents = query("parent_id IS NULL AND $condition", value)
        // The subquery repeats the condition on the top-level rows, so only children of the
        // selected parents are read.
        val children = query("parent_id IN (SELECT id FROM category WHERE parent_id IS NULL AND $condition)", value)
        // A parent with no matching child rows gets an empty children list, and each child keeps
        // its parent's id.
        return parents.map { (id, name, type, icon) ->
            Category.Parent(id, name, type, icon,
                children.filter { it.parentId == id }.map { Category.Child(it.id, it.name, it.type, it.icon, id) })
        }
    }

    /**
     * The language argument comes first because its placeholder comes before the condition's
     * placeholder. A category with no translation in that language gets an empty name, and a null
     * parent_id is read as 0.
     */
    private suspend fun query(condition: String, value: String) = queryGuide(
        RawSql(
            "SELECT id, parent_id, type, icon, (SELECT name FROM category_translation " +
                "WHERE category_id = category.id AND language = ?) AS name FROM category WHERE $condition ORDER BY weight, id",
            listOf(LanguageManager.currentLocale.language, value)
        )
    ) { CategoryRow(it.getInt("id")!!, it.getString("name").orEmpty(), CategoryType.valueOf(it.getString("type")!!),
        it.getString("icon"), it.getInt("parent_id") ?: 0) }

    private data class CategoryRow(val id: Int, val name: String, val type: CategoryType, val icon: String?, val parentId: Int)
}
