package pl.norririo.framework.treespot_database

import android.database.sqlite.SQLiteDatabase
import java.io.IOException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import okhttp3.Request
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core.network.Network
import pl.norririo.framework.core_database.databaseManager.DatabaseEvent
import pl.norririo.framework.core_database.databaseManager.DatabaseManagerInitializator
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.treespot_database.sync.GuideData
import pl.norririo.framework.treespot_database.sync.GuideDataWriter
import pl.norririo.framework.treespot_database.sync.VersionData

/**
 * Keeps the guide database: fills it from the server on the first start and brings it up to date
 * when the server has newer data, telling [eventsFlow] what it did. A server that cannot be
 * reached, or answers with an error, throws an IOException and leaves the data as it was.
 */
object TreespotDatabaseManager {

    private val json = Json { ignoreUnknownKeys = true }
    private val mutex = Mutex()
    private val events = MutableSharedFlow<DatabaseEvent>(extraBufferCapacity = 16)
    private lateinit var helper: GuideDatabaseHelper

    val eventsFlow: SharedFlow<DatabaseEvent> = events

    lateinit var memory: DatabaseMemory
        private set

    /**
     * The guide database's configuration: the first one the initializator holds.
     */
    lateinit var configuration: DatabaseConfiguration
        private set

    val database: SQLiteDatabase
        get() = helper.writableDatabase

    fun initialize(initializator: DatabaseManagerInitializator) {
        configuration = initializator.configurations.first()
        memory = DatabaseMemory(initializator.application)
        helper = GuideDatabaseHelper(initializator.application, configuration, memory)
    }

    /**
     * Fills the database from the server if it was never filled (DatabasePopulated), else
     * updates it like [updateDatabase].
     */
    suspend fun createDatabase() = mutex.withLock {
        if (memory.dataVersion == null) populate() else update()
    }

    /**
     * Writes the server's data if it is newer than the local data (UpdateStarted, then
     * UpdateFinished), else sends UpdateNotNeeded.
     */
    suspend fun updateDatabase() = mutex.withLock { update() }

    private suspend fun update() {
        val localVersion = memory.dataVersion ?: return populate()
        if (isUpdateAvailable(localVersion)) {
            events.emit(DatabaseEvent.UpdateStarted)
            write(fetch("api/database", GuideData.serializer()))
            events.emit(DatabaseEvent.UpdateFinished)
        } else {
            events.emit(DatabaseEvent.UpdateNotNeeded)
        }
    }

    /**
     * Whether the server's data is newer than the local data.
     */
    suspend fun isUpdateAvailable(localVersion: Long? = memory.dataVersion): Boolean =
        localVersion == null || fetch("api/version", VersionData.serializer()).version > localVersion

    private suspend fun populate() {
        write(fetch("api/database", GuideData.serializer()))
        events.emit(DatabaseEvent.DatabasePopulated)
    }

    private suspend fun write(data: GuideData) = withContext(DispatcherProvider.io) {
        GuideDataWriter(database, configuration.databaseInterferers).write(data)
        memory.remember(data.version, System.currentTimeMillis())
    }

    private suspend fun <T> fetch(path: String, deserializer: DeserializationStrategy<T>): T =
        withContext(DispatcherProvider.io) {
            val request = Request.Builder().url(configuration.baseUrl + path).build()
            Network.client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("${response.code()} from ${request.url()}")
                json.decodeFromString(deserializer, response.body()!!.string())
            }
        }
}
