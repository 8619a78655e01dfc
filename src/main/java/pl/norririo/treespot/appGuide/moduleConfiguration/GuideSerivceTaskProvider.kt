/*
 * Gives the core service task provider, built on the synchronisation preferences, TreespotTasks as
 * its service tasks.
 */
package pl.norririo.treespot.appGuide.moduleConfiguration

import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.CoreTreespotServiceTaskProvider

internal class GuideSerivceTaskProvider(preferences: SynchronizationPreferences) :
    CoreTreespotServiceTaskProvider(preferences) {
    override val serviceTasks = TreespotTasks
}
