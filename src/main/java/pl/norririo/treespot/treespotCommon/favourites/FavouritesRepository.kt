/*
 * Stores favourite items as rows of the planner table, keyed by item id with the time they were
 * added. Every call goes through onDatabase, which runs the SQLite work on the IO dispatcher, so
 * these suspend methods can be called from the main thread.
 */
package pl.norririo.treespot.treespotCommon.favourites

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.interferer.PlannerInterferer
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.sqlbuilder.sqlBuilder.queryRows
import pl.norririo.treespot.guideCommon.item.ItemId

/**
 * The user's favourite items: the planner of the guide database.
 */
class FavouritesRepository {

    suspend fun add(itemId: ItemId) = onDatabase {
        // On a constraint conflict the row is skipped and -1 is returned instead of an exception.
        insertWithOnConflict(PlannerInterferer.TABLE, null, ContentValues().apply {
            put("item_id", itemId.rawValue)
            put("added", System.currentTimeMillis())
        }, SQLiteDatabase.CONFLICT_IGNORE)
    }

    suspend fun remove(itemId: ItemId) = onDatabase {
        delete(PlannerInterferer.TABLE, "item_id = ?", arrayOf(itemId.rawValue.toString()))
    }

    suspend fun isInFavourites(itemId: ItemId): Boolean = onDatabase {
        // Only whether any row matches counts; the row mapper keeps rows as they are.
        queryRows(RawSql("SELECT item_id FROM ${PlannerInterferer.TABLE} WHERE item_id = ?",
            listOf(itemId.rawValue.toString()))) { it }.isNotEmpty()
    }

    private suspend fun <T> onDatabase(block: SQLiteDatabase.() -> T) =
        withContext(DispatcherProvider.io) { TreespotDatabaseManager.database.block() }
}
