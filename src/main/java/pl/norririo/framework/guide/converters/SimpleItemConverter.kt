package pl.norririo.framework.guide.converters

import pl.norririo.framework.guide.entities.SimpleItem
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlRow

/**
 * Reads a [SimpleItem] from an ItemSqlBuilder row; what the query did not select stays null.
 */
class SimpleItemConverter : ItemConverter<SimpleItem> {
    override fun convert(row: SqlRow) = SimpleItem(
        id = row.getInt(ItemSqlBuilder.ID) ?: 0,
        name = row.getString("item.name"),
        address = row.getString("item.address"),
        categoryId = row.getInt(ItemSqlBuilder.CATEGORY_ID)
    )
}
