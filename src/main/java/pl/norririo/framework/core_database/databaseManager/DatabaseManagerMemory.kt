package pl.norririo.framework.core_database.databaseManager

/**
 * What a database manager remembers of the data it wrote.
 */
interface DatabaseManagerMemory {
    /**
     * The server's version of the local data, or null before the database was first filled.
     */
    val dataVersion: Long?
}
