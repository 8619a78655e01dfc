/*
 * Serializable models that the server's guide payload decodes into; GuideDataWriter reads them to
 * fill the category, item, multimedia and translation tables. Nearly every field has a default, so
 * a field missing from the payload decodes to zero, null or an empty collection instead of
 * failing. Only ids and type strings are required.
 */
package pl.norririo.framework.treespot_database.sync

import kotlinx.serialization.Serializable

/**
 * The guide data as the server sends it from api/database; translated texts map a language code
 * to the text.
 */
@Serializable
internal class GuideData(
    val version: Long = 0,
    val categories: List<CategoryData> = emptyList(),
    val items: List<ItemData> = emptyList()
)

/**
 * parent holds another category's id, or null; the writer stores it as parent_id.
 */
@Serializable
internal class CategoryData(
    val id: Int,
    val parent: Int? = null,
    val type: String,
    val weight: Int = 0,
    val icon: String? = null,
    val name: Map<String, String> = emptyMap()
)

/**
 * phones are joined with newlines into one column, the order of related becomes
 * item_relation.position, and params maps a param id to its value.
 */
@Serializable
internal class ItemData(
    val id: Int,
    val categories: List<Int> = emptyList(),
    val name: Map<String, String> = emptyMap(),
    val description: Map<String, String> = emptyMap(),
    val latitude: Double? = null,
    val longitude: Double? = null,
    val altitude: Double? = null,
    val address: String? = null,
    val email: String? = null,
    val phones: List<String> = emptyList(),
    val www: String? = null,
    val dateAdd: String? = null,
    val weight: Int = 0,
    val start: String? = null,
    val end: String? = null,
    val distance: Double? = null,
    val duration: Int? = null,
    val difficulty: Int? = null,
    val gpx: String? = null,
    val params: Map<Int, String> = emptyMap(),
    val related: List<Int> = emptyList(),
    val multimedia: List<MultimediaData> = emptyList()
)

/**
 * A multimedia's position within its item is its index in ItemData.multimedia, not a field here.
 */
@Serializable
internal class MultimediaData(
    val id: Int,
    val type: String,
    val file: String? = null,
    val url: String? = null,
    val language: String? = null,
    val role: String? = null,
    val title: Map<String, String> = emptyMap(),
    val description: Map<String, String> = emptyMap()
)

/**
 * Carries only the version, which is 0 when absent.
 */
@Serializable
internal class VersionData(val version: Long = 0)
