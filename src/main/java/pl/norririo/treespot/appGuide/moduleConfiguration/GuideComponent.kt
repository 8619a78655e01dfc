/*
 * Connects the guide module to the application framework by supplying its Koin module, setting up
 * the database manager, reacting to database events and returning its background and service
 * tasks. Database setup takes two hooks: onDatabaseManagerCreation registers an initializator with
 * TreespotDatabaseManager, and onDatabaseCreation then asks that same manager to create the
 * database. initializeGlobalListeners keeps collecting the manager's event flow for as long as the
 * given scope lives.
 */
package pl.norririo.treespot.appGuide.moduleConfiguration

import android.app.Application
import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core_database.databaseManager.DatabaseEvent
import pl.norririo.framework.core_database.databaseManager.DatabaseManagerInitializator
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.core_treespot_framework.component.ApplicationComponent
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.CoreTreespotServiceTaskProvider
import pl.norririo.framework.guide.backgroundTasks.GuideTaskProvider
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.interferer.PlannerInterferer
import pl.norririo.treespot.guideCommon.segment.storage.SegmentStorage

object GuideComponent: ApplicationComponent, KoinComponent {

    override val modules = listOf(GuideModule())

    override suspend fun onDatabaseCreation() {
        TreespotDatabaseManager.createDatabase()
    }

    override fun onDatabaseManagerCreation(application: Application, url: String) {
        // Builds a single configuration with schema version 42, the application's base URL and
        // PlannerInterferer as its only interferer; apply then passes the finished initializator
        // to TreespotDatabaseManager.
        DatabaseManagerInitializator(
            application = application,
            listOf(
                DatabaseConfiguration(
                    version = 42,
                    baseUrl = TreespotApplication.baseUrl,
                    databaseInterferers = mutableListOf(PlannerInterferer)
                )
            )
        ).apply {
            TreespotDatabaseManager.initialize(this)
        }
    }

    override fun initializeGlobalListeners(scope: CoroutineScope) {
        // collect suspends until the flow ends, so it runs in its own coroutine, and cancelling
        // the scope stops the listener.
        scope.launch {
            TreespotDatabaseManager.eventsFlow.collect() { event ->
                when(event)  {
                    DatabaseEvent.UpdateStarted -> {
                    }
                    DatabaseEvent.UpdateFinished -> {
                        // SegmentStorage is fetched from Koin on every event rather than kept, so
                        // Koin must be able to provide it by the time the first event arrives, or
                        // get throws.
                        getKoin().get<SegmentStorage>().onDataSourceChanged()
                    }
                    DatabaseEvent.DatabasePopulated ->{
                        // A first population reports the data as ready, while a finished update
                        // reports it as changed.
                        getKoin().get<SegmentStorage>().onDataSourceReady()
                    }
                    DatabaseEvent.UpdateNotNeeded -> {
                    }
                }
            }
        }
    }

    override fun getBackgroundTasks(extras: Bundle): List<BackgroundTask> {
        return GuideTaskProvider().getTasks()
    }

    override fun initStartTasks(bundle: Bundle) {}

    override fun getServiceTaskProvider(preferences: SynchronizationPreferences): CoreTreespotServiceTaskProvider {
        // Creates a new provider on each call and hands it the given synchronization preferences.
        return GuideSerivceTaskProvider(preferences)
    }
}
