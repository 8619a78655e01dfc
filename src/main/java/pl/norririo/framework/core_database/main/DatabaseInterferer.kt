package pl.norririo.framework.core_database.main

import android.database.sqlite.SQLiteDatabase

/**
 * A part of the app that keeps its own tables in a database filled from the server.
 */
interface DatabaseInterferer {
    /**
     * Creates the interferer's tables; called whenever the database is opened.
     */
    fun onCreate(database: SQLiteDatabase)

    /**
     * Called in the transaction that wrote new server data, once it is written.
     */
    fun onDataWritten(database: SQLiteDatabase)
}
