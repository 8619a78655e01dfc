package pl.norririo.framework.core_database.databaseManager

/**
 * What happened to the local database when it was checked against the server.
 */
sealed class DatabaseEvent {
    /** Newer data was found on the server and is being written. */
    object UpdateStarted : DatabaseEvent()

    /** The newer data is written. */
    object UpdateFinished : DatabaseEvent()

    /** The database was filled for the first time. */
    object DatabasePopulated : DatabaseEvent()

    /** The local data is as new as the server's. */
    object UpdateNotNeeded : DatabaseEvent()
}
