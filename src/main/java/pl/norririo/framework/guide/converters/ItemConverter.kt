package pl.norririo.framework.guide.converters

import pl.norririo.library.sqlbuilder.sqlBuilder.SqlRow

/**
 * Makes an item of a query's row.
 */
interface ItemConverter<T> {
    fun convert(row: SqlRow): T
}
