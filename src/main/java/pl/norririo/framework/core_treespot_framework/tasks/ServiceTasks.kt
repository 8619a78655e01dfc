package pl.norririo.framework.core_treespot_framework.tasks

import pl.norririo.framework.core.taskSystem.ServiceTask

/**
 * A feature's service tasks, each with its priority: lower runs first.
 */
interface ServiceTasks {
    fun getTasks(): List<Pair<ServiceTask, Int>>
}
