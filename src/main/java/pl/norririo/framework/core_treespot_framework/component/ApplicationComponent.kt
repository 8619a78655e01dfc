package pl.norririo.framework.core_treespot_framework.component

import android.app.Application
import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.CoreTreespotServiceTaskProvider

/**
 * A feature of the app: its Koin modules, its part in creating the databases, and its tasks.
 */
interface ApplicationComponent {
    val modules: List<Module>

    suspend fun onDatabaseCreation() {}

    fun onDatabaseManagerCreation(application: Application, url: String) {}

    /**
     * Starts listeners that live as long as [scope].
     */
    fun initializeGlobalListeners(scope: CoroutineScope) {}

    fun getBackgroundTasks(extras: Bundle): List<BackgroundTask>

    fun initStartTasks(bundle: Bundle)

    fun getServiceTaskProvider(preferences: SynchronizationPreferences): CoreTreespotServiceTaskProvider
}
