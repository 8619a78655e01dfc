/*
 * Lists the guide's background tasks: one new page image download on each call.
 */
package pl.norririo.framework.guide.backgroundTasks

import pl.norririo.framework.core.taskSystem.BackgroundTask

/**
 * The guide's background tasks.
 */
class GuideTaskProvider {
    fun getTasks(): List<BackgroundTask> = listOf(PageImageDownloadTask())
}
