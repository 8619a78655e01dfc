package pl.norririo.framework.treespot_database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import pl.norririo.framework.core_database.main.DatabaseConfiguration

/**
 * Opens the guide database; a new schema version drops the server's data, which is then fetched
 * again, and keeps what the interferers hold.
 */
internal class GuideDatabaseHelper(
    context: Context,
    private val configuration: DatabaseConfiguration,
    private val memory: DatabaseMemory
) : SQLiteOpenHelper(context, NAME, null, configuration.version) {

    override fun onCreate(db: SQLiteDatabase) {
        GuideSchema.create.forEach(db::execSQL)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        GuideSchema.drop.forEach(db::execSQL)
        onCreate(db)
        memory.clear()
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) =
        onUpgrade(db, oldVersion, newVersion)

    override fun onOpen(db: SQLiteDatabase) {
        configuration.databaseInterferers.forEach { it.onCreate(db) }
    }

    companion object {
        const val NAME = "guide.db"
    }
}
