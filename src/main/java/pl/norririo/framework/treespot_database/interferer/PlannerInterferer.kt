package pl.norririo.framework.treespot_database.interferer

import android.database.sqlite.SQLiteDatabase
import pl.norririo.framework.core_database.main.DatabaseInterferer

/**
 * Keeps the user's planner (favourite items) in the guide database across updates, dropping the
 * entries whose items the server no longer has.
 */
object PlannerInterferer : DatabaseInterferer {
    const val TABLE = "planner"

    override fun onCreate(database: SQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS $TABLE (item_id INTEGER PRIMARY KEY, added INTEGER NOT NULL)")
    }

    override fun onDataWritten(database: SQLiteDatabase) {
        database.delete(TABLE, "item_id NOT IN (SELECT id FROM item)", null)
    }
}
