/*
 * Builds a Koin module with two singletons: the BackgroundTaskExecutor object registered as
 * itself, and SynchronizationPreferences built with the Android context given when Koin started.
 */
package pl.norririo.treespot.prudnik.service

import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.framework.core_treespot_framework.backgroundTask.BackgroundTaskExecutor
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences

/**
 * The background work: the task executor and what it remembers.
 */
object ServiceModule {
    operator fun invoke(): Module = module {
        single { BackgroundTaskExecutor }
        single { SynchronizationPreferences(androidContext()) }
    }
}
