/*
 * Fills the guide tables from a decoded GuideData payload. write does all its work in one
 * transaction: it empties every table in GuideSchema.tables, inserts the categories, then the
 * items with their translations, category links, params, relations and multimedia, and finally
 * calls each interferer's onDataWritten. If any insert throws, the transaction is never marked
 * successful, so the database keeps its previous contents.
 */
package pl.norririo.framework.treespot_database.sync

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import pl.norririo.framework.core_database.main.DatabaseInterferer
import pl.norririo.framework.treespot_database.GuideSchema

/**
 * Replaces the server's data in the database with [data], in one transaction, then lets the
 * interferers bring their own tables in line with it.
 */
internal class GuideDataWriter(
    private val database: SQLiteDatabase,
    private val interferers: List<DatabaseInterferer>
) {

    fun write(data: GuideData) {
        database.beginTransaction()
        try {
            // All rows are deleted first so that ids from the previous payload cannot collide with
            // the new inserts.
            GuideSchema.tables.keys.forEach { database.delete(it, null, null) }
            data.categories.forEach(::writeCategory)
            data.items.forEach(::writeItem)
            // Interferers run inside the transaction and after every item exists, so their cleanup
            // sees the new item table and is rolled back with it if a later step fails.
            interferers.forEach { it.onDataWritten(database) }
            database.setTransactionSuccessful()
        } finally {
            // If setTransactionSuccessful was not reached, endTransaction rolls everything back,
            // including the deletes.
            database.endTransaction()
        }
    }

    private fun writeCategory(category: CategoryData) {
        insert("category", "id" to category.id, "parent_id" to category.parent, "type" to category.type,
            "weight" to category.weight, "icon" to category.icon)
        category.name.forEach { (language, name) ->
            insert("category_translation", "category_id" to category.id, "language" to language, "name" to name)
        }
    }

    /**
     * One translation row is written for each language found in name or description; a language
     * present in only one of them gets null for the other.
     */
    private fun writeItem(item: ItemData) {
        // Phones become one newline-joined string, or null when the list is empty.
        insert("item", "id" to item.id, "latitude" to item.latitude, "longitude" to item.longitude,
            "altitude" to item.altitude, "address" to item.address, "email" to item.email,
            "phones" to item.phones.takeIf { it.isNotEmpty() }?.joinToString("\n"), "www" to item.www,
            "date_add" to item.dateAdd, "weight" to item.weight, "date_start" to item.start,
            "date_end" to item.end, "distance" to item.distance, "duration" to item.duration,
            "difficulty" to item.difficulty, "gpx" to item.gpx)
        (item.name.keys + item.description.keys).forEach { language ->
            insert("item_translation", "item_id" to item.id, "language" to language,
                "name" to item.name[language], "description" to item.description[language])
        }
        item.categories.forEach { insert("item_category", "item_id" to item.id, "category_id" to it) }
        item.params.forEach { (param, value) ->
            insert("item_param", "item_id" to item.id, "param_id" to param, "value" to value)
        }
        // position is the zero-based index in related, which ItemSqlBuilder.filterRelatedTo uses
        // to order related items.
        item.related.forEachIndexed { position, related ->
            insert("item_relation", "item_id" to item.id, "related_id" to related, "position" to position)
        }
        // Multimedia keeps its list index as position; ItemSqlBuilder picks an item's first image
        // by it.
        item.multimedia.forEachIndexed { position, multimedia -> writeMultimedia(item.id, position, multimedia) }
    }

    private fun writeMultimedia(itemId: Int, position: Int, multimedia: MultimediaData) {
        insert("multimedia", "id" to multimedia.id, "item_id" to itemId, "type" to multimedia.type,
            "file" to multimedia.file, "url" to multimedia.url, "language" to multimedia.language,
            "role" to multimedia.role, "position" to position)
        (multimedia.title.keys + multimedia.description.keys).forEach { language ->
            insert("multimedia_translation", "multimedia_id" to multimedia.id, "language" to language,
                "title" to multimedia.title[language], "description" to multimedia.description[language])
        }
    }

    private fun insert(table: String, vararg values: Pair<String, Any?>) {
        val row = ContentValues()
        // Ints and Doubles keep their numeric types; any other value, such as a Long or a Boolean,
        // is stored as its toString text.
        values.forEach { (column, value) ->
            when (value) {
                null -> row.putNull(column)
                is Int -> row.put(column, value)
                is Double -> row.put(column, value)
                else -> row.put(column, value.toString())
            }
        }
        // insertOrThrow throws on a constraint failure such as a duplicate id, which aborts the
        // whole write.
        database.insertOrThrow(table, null, row)
    }
}
