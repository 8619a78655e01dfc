package pl.norririo.framework.core_database.databaseManager

/**
 * When the local data was last written.
 */
interface DatabaseUpdateTime {
    /**
     * Milliseconds since the epoch, or null before the database was first filled.
     */
    val lastUpdateTime: Long?
}
