/*
 * Reads an item's multimedia rows for the current language, taking title and description from
 * per-language translations. Each row becomes the matching ItemMultimedia kind.
 */
package pl.norririo.treespot.guideCommon.multimedia

import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.queryGuide

/**
 * An item's multimedia in the current language, in their order.
 */
class ItemMultimediaRepository {

    suspend fun get(itemId: ItemId): List<ItemMultimedia> {
        val language = LanguageManager.currentLocale.language
        // Each call yields a correlated subquery that takes one language parameter. It is aliased
        // to the column name so the row reader finds it.
        val translated = { column: String ->
            "(SELECT $column FROM multimedia_translation WHERE multimedia_id = multimedia.id AND language = ?) AS $column"
        }
        val sql = RawSql(
            "SELECT id, type, url, role, ${translated("title")}, ${translated("description")} FROM multimedia " +
                "WHERE item_id = ? AND (language IS NULL OR language = ?) ORDER BY position",
            listOf(language, language, itemId.rawValue.toString(), language)
        )
        return queryGuide(sql) { row ->
            val id = row.getInt("id")!!
            val role = row.getString("role")
            val description = row.getString("description")
            // Rows of an unknown type map to null and are then dropped. A missing url or title
            // becomes an empty string.
            when (row.getString("type")) {
                "IMAGE" -> ItemMultimedia.ScaledPhoto.Image(id, role, description)
                "YOUTUBE" -> ItemMultimedia.ScaledPhoto.Youtube(id, role, description, row.getString("url").orEmpty())
                "SOUND" -> ItemMultimedia.Sound(id, role, row.getString("title").orEmpty())
                else -> null
            }
        }.filterNotNull()
    }
}
