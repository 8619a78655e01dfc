package pl.norririo.framework.core_database.databaseManager

import android.app.Application
import pl.norririo.framework.core_database.main.DatabaseConfiguration

/**
 * What a database manager needs to open its databases.
 */
class DatabaseManagerInitializator(
    val application: Application,
    val configurations: List<DatabaseConfiguration>
)
