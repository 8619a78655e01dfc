package pl.norririo.framework.core.taskSystem

/**
 * A background task that the app's background service runs, known to it by [key].
 */
abstract class ServiceTask(val key: String) : BackgroundTask
