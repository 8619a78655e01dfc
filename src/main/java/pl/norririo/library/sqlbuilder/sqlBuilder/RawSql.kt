package pl.norririo.library.sqlbuilder.sqlBuilder

/**
 * An SQL query with its values, one for each `?` in it, in order.
 */
class RawSql(val sql: String, val args: List<String> = emptyList()) {
    override fun toString(): String = "$sql $args"
}
