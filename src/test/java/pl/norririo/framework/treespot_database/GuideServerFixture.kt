package pl.norririo.framework.treespot_database

import android.app.Activity
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import pl.norririo.framework.core.init.Core
import pl.norririo.framework.core.network.Network
import pl.norririo.framework.core_database.databaseManager.DatabaseEvent
import pl.norririo.framework.core_database.databaseManager.DatabaseManagerInitializator
import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.treespot_database.interferer.PlannerInterferer
import stubs.guideserver.GuideServer

/**
 * The guide server stand-in on a copy of the sample data, with the app's server URLs pointed at
 * it, the content language English, and the guide database set up the way the guide component
 * sets it up.
 */
class GuideServerFixture : ExternalResource() {
    private lateinit var directory: File
    lateinit var server: GuideServer
    private var previousServer: String? = null
    val dataFile get() = File(directory, "prudnik.json")

    override fun before() {
        previousServer = System.getProperty(Network.SERVER_PROPERTY)
        directory = Files.createTempDirectory("guide").toFile()
        File("stubs/guideserver/sample").copyRecursively(directory)
        startServer()
        Core.appContext = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        LanguageManager(activity).setLanguage(activity, "en")
        TreespotDatabaseManager.initialize(
            DatabaseManagerInitializator(
                RuntimeEnvironment.getApplication(),
                listOf(DatabaseConfiguration(42, "http://guide.example/", mutableListOf(PlannerInterferer)))
            )
        )
    }

    /**
     * Starts the server, on a new port, and points the app at it.
     */
    fun startServer() {
        server = GuideServer(dataFile).start()
        System.setProperty(Network.SERVER_PROPERTY, server.url)
    }

    override fun after() {
        server.stop()
        previousServer?.let { System.setProperty(Network.SERVER_PROPERTY, it) } ?: System.clearProperty(Network.SERVER_PROPERTY)
        directory.deleteRecursively()
    }

    /**
     * Rewrites the data file with what [edit] makes of its JSON.
     */
    fun editData(edit: (JsonObject) -> JsonObject) {
        dataFile.writeText(edit(Json.parseToJsonElement(dataFile.readText()) as JsonObject).toString())
    }

    /**
     * Runs [block] and gives the database events it sent.
     */
    fun events(block: suspend () -> Unit): List<DatabaseEvent> = runBlocking {
        val events = mutableListOf<DatabaseEvent>()
        val listener = launch(Dispatchers.Unconfined) { TreespotDatabaseManager.eventsFlow.collect { events += it } }
        try {
            block()
        } finally {
            listener.cancel()
        }
        events
    }
}

/**
 * Runs the main looper until this LiveData, observed meanwhile, holds a value that [predicate]
 * accepts, and gives it.
 */
fun <T> androidx.lifecycle.LiveData<T>.awaitValue(predicate: (T) -> Boolean = { true }): T {
    val observer = androidx.lifecycle.Observer<T> { }
    observeForever(observer)
    try {
        repeat(500) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
            value?.takeIf(predicate)?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no value accepted; last: $value")
    } finally {
        removeObserver(observer)
    }
}
