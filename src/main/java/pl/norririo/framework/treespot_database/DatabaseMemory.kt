/*
 * Keeps the data version and the write time in private shared preferences, with -1 standing for an
 * absent value.
 */
package pl.norririo.framework.treespot_database

import android.content.Context
import pl.norririo.framework.core_database.databaseManager.DatabaseManagerMemory
import pl.norririo.framework.core_database.databaseManager.DatabaseUpdateTime

/**
 * The version and time of the data last written, kept in the app's preferences.
 */
class DatabaseMemory internal constructor(context: Context) : DatabaseManagerMemory, DatabaseUpdateTime {

    private val preferences = context.getSharedPreferences("guide_database", Context.MODE_PRIVATE)

    /**
     * Null when no version was stored; a negative stored value also reads as null.
     */
    override val dataVersion: Long?
        get() = preferences.getLong(VERSION, -1).takeIf { it >= 0 }

    override val lastUpdateTime: Long?
        get() = preferences.getLong(TIME, -1).takeIf { it >= 0 }

    /**
     * Writes both values in one edit, so they change together.
     */
    internal fun remember(version: Long, time: Long) {
        preferences.edit().putLong(VERSION, version).putLong(TIME, time).apply()
    }

    internal fun clear() {
        // Clears the whole preferences file, so both values read as null afterwards.
        preferences.edit().clear().apply()
    }

    private companion object {
        const val VERSION = "data_version"
        const val TIME = "update_time"
    }
}
