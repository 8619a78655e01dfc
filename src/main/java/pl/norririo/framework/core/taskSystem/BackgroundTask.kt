package pl.norririo.framework.core.taskSystem

/**
 * A piece of work that runs off the main thread.
 */
interface BackgroundTask {
    /**
     * Does the work; [onProgress] is told how far it has got, from 0 to 100.
     */
    suspend fun execute(onProgress: (Int) -> Unit)
}
