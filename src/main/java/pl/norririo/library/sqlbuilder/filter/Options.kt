package pl.norririo.library.sqlbuilder.filter

object Options {
    /**
     * A condition on one column, written with its values as parameters.
     */
    sealed class FilterOption(val sql: String, val args: List<String>) {
        class EQ(column: String, value: Any) : FilterOption("$column = ?", listOf(value.toString()))
    }
}
