package pl.norririo.framework.core_treespot_framework.tasks

import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences

/**
 * Gives the background service a feature's service tasks.
 */
abstract class CoreTreespotServiceTaskProvider(val preferences: SynchronizationPreferences) {
    abstract val serviceTasks: ServiceTasks
}
