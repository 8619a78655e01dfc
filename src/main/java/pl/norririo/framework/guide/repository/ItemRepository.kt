package pl.norririo.framework.guide.repository

import pl.norririo.framework.guide.converters.ItemConverter
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.sqlbuilder.sqlBuilder.queryRows

/**
 * Runs item queries on the guide database and converts their rows.
 */
class ItemRepository<T>(private val converter: ItemConverter<T>) {

    /**
     * The first row of the query, converted, or null when it has none.
     */
    fun simpleGetAndConvertItem(sql: RawSql): T? =
        TreespotDatabaseManager.database.queryRows(sql, converter::convert).firstOrNull()
}
