/*
 * Gives the framework the fixed set of service tasks the guide runs, each tagged with an integer
 * priority.
 */
package pl.norririo.treespot.appGuide.moduleConfiguration

import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core_treespot_framework.tasks.ServiceTasks
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.guide.backgroundTasks.PageImageDownloadTask

internal object TreespotTasks: ServiceTasks {
    // Service tasks paired with their priority
    private val tasks: List<Pair<ServiceTask, Int>> = listOf(
        TreespotTaskConstants.CREATE_BASE_ROUTER_TASK to 100,
        TreespotTaskConstants.LOAD_GPX_FILES to 80,
        TreespotTaskConstants.UPDATE_DATABASE_TASK to 60,
        TreespotTaskConstants.DOWNLOAD_GPX_TASK to 50,
        PageImageDownloadTask.PageImageTask() to 30,
        TreespotTaskConstants.DOWNLOAD_MAP_TASK to 20
    )

    /**
     * Every call returns the same list, written from 100 for the base router task down to 20 for
     * map download; nothing here sorts it, so any ordering by priority is done by the caller.
     */
    override fun getTasks(): List<Pair<ServiceTask, Int>>  = tasks
}
