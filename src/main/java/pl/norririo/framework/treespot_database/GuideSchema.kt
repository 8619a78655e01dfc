/*
 * Declares the guide tables as pairs of table name and column definitions, and derives the create
 * and drop statements from that one map.
 */
package pl.norririo.framework.treespot_database

/**
 * The tables of the guide database. Everything in them comes from the server and is written
 * again on each update; a translated text has one row a language.
 */
internal object GuideSchema {
    /**
     * A linked map keeps the declaration order, so tables are created and dropped in the order
     * listed. No column declares a foreign key, so that order has no constraint to meet.
     */
    val tables = linkedMapOf(
        "category" to "id INTEGER PRIMARY KEY, parent_id INTEGER, type TEXT NOT NULL, " +
            "weight INTEGER NOT NULL DEFAULT 0, icon TEXT",
        "category_translation" to "category_id INTEGER NOT NULL, language TEXT NOT NULL, name TEXT, " +
            "PRIMARY KEY (category_id, language)",
        "item" to "id INTEGER PRIMARY KEY, latitude REAL, longitude REAL, altitude REAL, address TEXT, " +
            "email TEXT, phones TEXT, www TEXT, date_add TEXT, weight INTEGER NOT NULL DEFAULT 0, " +
            "date_start TEXT, date_end TEXT, distance REAL, duration INTEGER, difficulty INTEGER, gpx TEXT",
        "item_translation" to "item_id INTEGER NOT NULL, language TEXT NOT NULL, name TEXT, description TEXT, " +
            "PRIMARY KEY (item_id, language)",
        "item_category" to "item_id INTEGER NOT NULL, category_id INTEGER NOT NULL, " +
            "PRIMARY KEY (item_id, category_id)",
        "item_param" to "item_id INTEGER NOT NULL, param_id INTEGER NOT NULL, value TEXT, " +
            "PRIMARY KEY (item_id, param_id)",
        "item_relation" to "item_id INTEGER NOT NULL, related_id INTEGER NOT NULL, position INTEGER NOT NULL, " +
            "PRIMARY KEY (item_id, related_id)",
        "multimedia" to "id INTEGER PRIMARY KEY, item_id INTEGER NOT NULL, type TEXT NOT NULL, file TEXT, " +
            "url TEXT, language TEXT, role TEXT, position INTEGER NOT NULL",
        "multimedia_translation" to "multimedia_id INTEGER NOT NULL, language TEXT NOT NULL, title TEXT, " +
            "description TEXT, PRIMARY KEY (multimedia_id, language)"
    )

    /**
     * Each entry becomes one CREATE TABLE with its column text inserted as written. There is no IF
     * NOT EXISTS, so these run only on a database without the tables, as in onCreate and after the
     * drops in onUpgrade.
     */
    val create: List<String> = tables.map { (name, columns) -> "CREATE TABLE $name ($columns)" }
    /**
     * IF EXISTS lets the drop run even when a table is missing.
     */
    val drop: List<String> = tables.keys.map { "DROP TABLE IF EXISTS $it" }
}
