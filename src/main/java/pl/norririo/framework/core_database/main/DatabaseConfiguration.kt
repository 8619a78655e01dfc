package pl.norririo.framework.core_database.main

/**
 * One database that the app keeps and fills from its server.
 *
 * @param version the schema version; a new one rebuilds the database.
 * @param baseUrl the server the data comes from.
 * @param databaseInterferers parts of the app that keep their own data in this database.
 */
class DatabaseConfiguration(
    val version: Int,
    val baseUrl: String,
    val databaseInterferers: MutableList<DatabaseInterferer>
)
