package pl.norririo.treespot.application_audioguide.moduleConfiguration

import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.CoreTreespotServiceTaskProvider
import pl.norririo.framework.core_treespot_framework.tasks.ServiceTasks

/**
 * The audio guide has no service tasks: its audio comes with its background task.
 */
internal class AudioGuideSerivceTaskProvider(preferences: SynchronizationPreferences) :
    CoreTreespotServiceTaskProvider(preferences) {
    override val serviceTasks = object : ServiceTasks {
        override fun getTasks() = emptyList<Pair<pl.norririo.framework.core.taskSystem.ServiceTask, Int>>()
    }
}
