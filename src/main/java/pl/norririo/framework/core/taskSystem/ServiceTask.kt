package pl.norririo.framework.core.taskSystem

import android.os.Bundle

/**
 * A background task that the app's background service runs, known to it by [key].
 */
abstract class ServiceTask(val key: String) : BackgroundTask {
    /** Runs with the arguments the task was asked for with; most tasks take none. */
    open suspend fun execute(args: Bundle, onProgress: (Int) -> Unit) = execute(onProgress)
}
