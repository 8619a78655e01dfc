package pl.norririo.framework.treespot_database.sqlBuilder

import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.framework.treespot_database.interferer.PlannerInterferer
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.coretreespotbridge.category.CategoryType

/**
 * Builds a query for guide items, one row an item, with the columns asked for. Each column is
 * named after its table, like "item.name"; texts are in the app's current language.
 */
class ItemSqlBuilder {

    private val columns = linkedMapOf(ID to Part("item.id"))
    private val conditions = mutableListOf<Part>()
    private var order = Part("item.id")

    /**
     * Keeps the items of a category of one of the chosen types.
     */
    fun filterByType(types: TypeFilter.() -> Unit): ItemSqlBuilder = apply {
        val chosen = TypeFilter().apply(types).types.map { it.name }
        conditions += Part(
            "EXISTS (SELECT 1 FROM item_category JOIN category ON category.id = item_category.category_id " +
                "WHERE item_category.item_id = item.id AND category.type IN (${placeholders(chosen)}))",
            chosen
        )
    }

    /**
     * Keeps the items whose id meets the option made for the id column.
     */
    fun filterById(option: (column: String) -> FilterOption): ItemSqlBuilder = apply {
        val filter = option(ID)
        conditions += Part(filter.sql, filter.args)
    }

    fun filterByCategoryIds(ids: List<Int>): ItemSqlBuilder = apply {
        conditions += Part(
            "EXISTS (SELECT 1 FROM item_category WHERE item_id = item.id AND category_id IN (${placeholders(ids)}))",
            ids.map { it.toString() }
        )
    }

    /**
     * Keeps the items in the user's planner.
     */
    fun filterByFavourites(): ItemSqlBuilder = apply {
        conditions += Part("item.id IN (SELECT item_id FROM ${PlannerInterferer.TABLE})")
    }

    /**
     * Keeps the items whose name, in the current language, contains [query].
     */
    fun filterByName(query: String): ItemSqlBuilder = apply {
        val name = translated("name")
        conditions += Part("${name.sql} LIKE ?", name.args + "%$query%")
    }

    /**
     * Keeps the items related to [itemId] either way, those it names first, in its order.
     */
    fun filterRelatedTo(itemId: Int): ItemSqlBuilder = apply {
        val id = itemId.toString()
        conditions += Part(
            "(item.id IN (SELECT related_id FROM item_relation WHERE item_id = ?) OR " +
                "item.id IN (SELECT item_id FROM item_relation WHERE related_id = ?))",
            listOf(id, id)
        )
        order = Part(
            "IFNULL((SELECT position FROM item_relation WHERE item_id = ? AND related_id = item.id), ${Int.MAX_VALUE}), item.id",
            listOf(id)
        )
    }

    /**
     * What a list row shows: name, category and its icon, position, weight and the first
     * photo's id.
     */
    fun withSimple(): ItemSqlBuilder = withName().withCategoryId().apply {
        columns["category.icon"] = Part(
            "(SELECT icon FROM category WHERE id = (SELECT MIN(category_id) FROM item_category WHERE item_id = item.id))"
        )
        columns["item.latitude"] = Part("item.latitude")
        columns["item.longitude"] = Part("item.longitude")
        columns["item.altitude"] = Part("item.altitude")
        columns["item.weight"] = Part("item.weight")
        columns[PHOTO_ID] = Part(
            "(SELECT id FROM multimedia WHERE item_id = item.id AND type = ? ORDER BY position LIMIT 1)",
            listOf("IMAGE")
        )
    }

    fun withName(): ItemSqlBuilder = apply { columns["item.name"] = translated("name") }

    fun withDescription(): ItemSqlBuilder = apply { columns["item.description"] = translated("description") }

    fun withAddress(): ItemSqlBuilder = apply { columns["item.address"] = Part("item.address") }

    /**
     * Address, e-mail, phones (one a line) and www.
     */
    fun withContact(): ItemSqlBuilder = withAddress().apply {
        listOf("email", "phones", "www").forEach { columns["item.$it"] = Part("item.$it") }
    }

    /**
     * Distance, duration, difficulty and the value of the colour param of a trip.
     */
    fun withTrip(colorParamId: Int): ItemSqlBuilder = apply {
        listOf("distance", "duration", "difficulty").forEach { columns["item.$it"] = Part("item.$it") }
        columns[COLOR] = Part(
            "(SELECT value FROM item_param WHERE item_id = item.id AND param_id = ?)",
            listOf(colorParamId.toString())
        )
    }

    fun withEventDates(): ItemSqlBuilder = apply {
        columns["item.date_start"] = Part("item.date_start")
        columns["item.date_end"] = Part("item.date_end")
    }

    fun withDateAdd(): ItemSqlBuilder = apply { columns["item.date_add"] = Part("item.date_add") }

    /**
     * The item's category; of several, the one with the lowest id.
     */
    fun withCategoryId(): ItemSqlBuilder = apply {
        columns[CATEGORY_ID] = Part("(SELECT MIN(category_id) FROM item_category WHERE item_id = item.id)")
    }

    fun buildSql(): RawSql {
        val select = columns.entries.joinToString(", ") { (name, part) -> "${part.sql} AS \"$name\"" }
        val where = if (conditions.isEmpty()) "" else " WHERE " + conditions.joinToString(" AND ") { it.sql }
        return RawSql(
            "SELECT $select FROM item$where ORDER BY ${order.sql}",
            columns.values.flatMap { it.args } + conditions.flatMap { it.args } + order.args
        )
    }

    private fun translated(column: String) = Part(
        "(SELECT $column FROM item_translation WHERE item_id = item.id AND language = ?)",
        listOf(LanguageManager.currentLocale.language)
    )

    private fun placeholders(values: List<Any>) = values.joinToString(", ") { "?" }

    private class Part(val sql: String, val args: List<String> = emptyList())

    class TypeFilter {
        internal val types = mutableListOf<CategoryType>()

        /** Articles, the events among them (listed with the articles of their category). */
        fun withArticles() {
            types += CategoryType.ARTICLE
            types += CategoryType.EVENT
        }

        fun withPlaces() {
            types += CategoryType.PLACE
        }

        fun withTrips() {
            types += CategoryType.TRIP
        }

        fun withEvents() {
            types += CategoryType.EVENT
        }
    }

    companion object {
        const val ID = "item.id"
        const val CATEGORY_ID = "category.id"
        const val PHOTO_ID = "item.photo_id"
        const val COLOR = "item.color"
    }
}
