package pl.norririo.framework.core_treespot_framework.configuration

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.annotation.StringRes
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import pl.norririo.framework.core.init.Core
import pl.norririo.framework.core_treespot_framework.backgroundTask.BackgroundTaskExecutor
import pl.norririo.framework.core_treespot_framework.component.ApplicationComponents
import pl.norririo.framework.core_treespot_framework.file.FileSettings
import pl.norririo.framework.core_treespot_framework.file.TreespotFileSettings
import pl.norririo.framework.core_treespot_framework.image.ImageManager
import pl.norririo.framework.core_treespot_framework.router.base.ControlledRouter

/**
 * The application of a guide app. Its start: the features that the manifest declares registered,
 * Koin with the app's modules, the database managers,
 * then in the background the databases created or brought up to date from the server and the
 * service tasks run.
 */
abstract class TreespotApplication(defaultBaseUrl: String) : Application() {

    init {
        baseUrl = defaultBaseUrl
    }

    abstract val currentControlledRouter: ControlledRouter
    abstract val appSettings: AbstractApplicationSettings
    abstract val appFileSettings: FileSettings

    abstract fun getCoreInflaterProvider(context: Context): CoreInflater

    abstract fun initKoin(): List<Module>

    open suspend fun createDatabases() {}

    open fun initializeDatabaseMangers() {}

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        ApplicationComponents.registerDeclared(this)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        Core.appContext = this
        settings = appSettings
        fileSettings = appFileSettings
        startKoin {
            androidContext(this@TreespotApplication)
            modules(initKoin())
        }
        initializeDatabaseMangers()
        startWork = GlobalScope.launch {
            try {
                createDatabases()
            } catch (e: Exception) {
                Log.w("TreespotApplication", "guide data not fetched", e)
            }
            BackgroundTaskExecutor.execute(Bundle()).join()
        }
    }

    companion object {
        private lateinit var instance: TreespotApplication

        /**
         * The guide server the app's data comes from.
         */
        lateinit var baseUrl: String

        lateinit var settings: AbstractApplicationSettings

        /**
         * Where the app keeps the files it downloads.
         */
        var fileSettings: FileSettings = TreespotFileSettings

        val router: ControlledRouter get() = instance.currentControlledRouter

        /**
         * The start's background work: the databases, then the tasks.
         */
        lateinit var startWork: Job
            private set

        val imageManager = ImageManager

        fun getString(@StringRes id: Int): String = instance.getString(id)
    }
}
