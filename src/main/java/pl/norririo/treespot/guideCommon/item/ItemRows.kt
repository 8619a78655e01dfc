/*
 * Holds the shared way guide items are read: queries run on the IO dispatcher, and small SqlRow
 * readers turn item and category columns into values. Several readers replace a null column with a
 * default of 0, 0.0 or an empty string. Photo, email, phones and www stay null when their column
 * is empty.
 */
package pl.norririo.treespot.guideCommon.item

import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlRow
import pl.norririo.library.sqlbuilder.sqlBuilder.queryRows
import pl.norririo.treespot.coretreespotbridge.multimedia.UrlProvider
import pl.norririo.treespot.treespotCommon.baseItem.EmailAddress
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription
import pl.norririo.treespot.treespotCommon.baseItem.PhoneNumbers
import pl.norririo.treespot.treespotCommon.baseItem.Www

/**
 * Runs [sql] on the guide database off the main thread and reads its rows.
 */
internal suspend fun <T> queryGuide(sql: RawSql, read: (SqlRow) -> T): List<T> =
    withContext(DispatcherProvider.io) { TreespotDatabaseManager.database.queryRows(sql, read) }

/**
 * The one item [sql] finds; an unknown id throws.
 */
internal suspend fun <T> queryItem(id: ItemId, sql: RawSql, read: (SqlRow) -> T): T =
    queryGuide(sql, read).firstOrNull() ?: throw NoSuchElementException("No guide item ${id.rawValue}")

/**
 * The id column is required: a row without it throws instead of getting a default.
 */
internal fun SqlRow.itemId() = ItemId(getInt(ItemSqlBuilder.ID)!!)

internal fun SqlRow.name() = getString("item.name").orEmpty()

internal fun SqlRow.categoryId() = getInt(ItemSqlBuilder.CATEGORY_ID) ?: 0

internal fun SqlRow.weight() = getInt("item.weight") ?: 0

/**
 * A missing coordinate becomes 0.0, so an item with no position lands at latitude and longitude
 * zero.
 */
internal fun SqlRow.position() = LatLngAlt.create(
    getDouble("item.latitude") ?: 0.0, getDouble("item.longitude") ?: 0.0, getDouble("item.altitude") ?: 0.0
)

/**
 * The photo column holds a multimedia id, which becomes that item's URL; no id means no photo.
 */
internal fun SqlRow.photo(): Photo? = getInt(ItemSqlBuilder.PHOTO_ID)?.let { Photo.Url(UrlProvider.getMultimediaUrl(it)) }

internal fun SqlRow.categoryPhoto(): Photo = getString("category.icon")
    ?.let { Photo.Url(UrlProvider.getFileUrl(it)) } ?: Photo.Resource(android.R.color.transparent)

internal fun SqlRow.description() = HtmlDescription(getString("item.description").orEmpty())

internal fun SqlRow.email() = getString("item.email")?.let(::EmailAddress)

/**
 * Numbers are stored one per line, so a column holding two lines gives a list of two numbers.
 */
internal fun SqlRow.phones() = getString("item.phones")?.let { PhoneNumbers(it.split("\n")) }

internal fun SqlRow.www() = getString("item.www")?.let(::Www)
