package pl.norririo.framework.core_treespot_framework.backgroundTask

import android.os.Bundle
import android.util.Log
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core.extensions.getServiceTask
import pl.norririo.framework.core.init.Core
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core_treespot_framework.component.ApplicationComponents
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences

/**
 * Runs the features' tasks in the background, one run at a time: the service task named in the
 * arguments, or without one every service task, lowest priority number first, then the features'
 * background tasks. A task that fails is logged and the others still run.
 */
object BackgroundTaskExecutor {
    private val mutex = Mutex()

    fun execute(args: Bundle): Job = GlobalScope.launch(DispatcherProvider.io) {
        mutex.withLock {
            val preferences = SynchronizationPreferences(Core.appContext)
            val components = ApplicationComponents.registered
            val serviceTasks = components.flatMap { it.getServiceTaskProvider(preferences).serviceTasks.getTasks() }
                .sortedBy { it.second }.map { it.first }
            val key = args.getServiceTask()
            val tasks: List<BackgroundTask> = if (key != null) serviceTasks.filter { it.key == key }
            else serviceTasks + components.flatMap { it.getBackgroundTasks(args) }
            tasks.forEach { task ->
                try {
                    if (task is ServiceTask) task.execute(args) { } else task.execute { }
                } catch (e: Exception) {
                    Log.w("BackgroundTaskExecutor", "task failed", e)
                }
            }
            if (key == null) preferences.lastSynchronization = System.currentTimeMillis()
        }
    }
}
