/*
 * Sets up the application process at startup. It seals the component registry and lets each
 * component attach global listeners, then runs the base startup. After that it enables web
 * debugging in development builds, starts app-review session tracking, sets up push, and reloads
 * audio-guide audio on each language change. The companion's components list is shared state:
 * onCreate fills it before super.onCreate, and the database hooks and initKoin read it. The Koin
 * modules from initKoin join fixed app modules with those each component contributes.
 */
package pl.norririo.treespot.prudnik

import android.content.Context
import android.webkit.WebView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.minutes
import org.koin.android.ext.android.getKoin
import org.koin.core.module.Module
import pl.norririo.framework.core.init.Core
import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.framework.core_treespot_framework.component.ApplicationComponent
import pl.norririo.framework.core_treespot_framework.component.ApplicationComponents
import pl.norririo.framework.core_treespot_framework.configuration.AbstractApplicationSettings
import pl.norririo.framework.core_treespot_framework.configuration.CoreInflater
import pl.norririo.framework.core_treespot_framework.configuration.CoreTreespotModule
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileSettings
import pl.norririo.framework.core_treespot_framework.file.TreespotFileSettings
import pl.norririo.framework.core_treespot_framework.router.base.ControlledRouter
import pl.norririo.framework.guide.router.ControlledRouterImpl
import pl.norririo.framework.user_suggestions.UserSuggestionsModule
import pl.norririo.framework.treespot_audioguide_framework.backgroundTasks.AudioGuideTaskProvider
import pl.norririo.library.android_utils_library.isDevelop
import pl.norririo.library.appReviewLibrary.initialization.AppReviewConfiguration
import pl.norririo.library.appReviewLibrary.initialization.HappySessionConfig
import pl.norririo.library.appReviewUiLibrary.initialization.AppReviewUiModule
import pl.norririo.library.coroutinePush.pushManager.PushManager
import pl.norririo.library.coroutinePushFcm.CoroutinePush
import pl.norririo.library.coroutinePushFcm.token.FcmToken
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.treespot.appGuide.moduleConfiguration.GuideSettings
import pl.norririo.treespot.application_settings.SettingsModule
import pl.norririo.treespot.navFrameworkRepository.AppNavRepositoryModule
import pl.norririo.treespot.prudnik.push.PrudnikPushListener
import pl.norririo.treespot.prudnik.service.ServiceModule
import pl.norririo.treespot.prudnik.settings.ApplicationSettings
import retrofit2.Retrofit

/**
 * The guide server address passed to the base constructor is set again as baseUrl and handed to
 * every component's database manager.
 */
class App : TreespotApplication("http://guide.example/") {

    /**
     * One router instance is created with the application and kept for its lifetime.
     */
    override val currentControlledRouter: ControlledRouter = ControlledRouterImpl()

    override val appSettings: AbstractApplicationSettings
        get() = ApplicationSettings

    override val appFileSettings: FileSettings
        get() = TreespotFileSettings

    override fun getCoreInflaterProvider(context: Context): CoreInflater = CoreInflater(context)

    override fun onCreate() {
        Core.APP_ID = BuildConfig.APPLICATION_ID
        Core.APP_VERSION = BuildConfig.VERSION_NAME
        // This is assigned before super.onCreate because the overrides below read components, and
        // reading an unassigned lateinit property throws UninitializedPropertyAccessException.
        components = ApplicationComponents.closeRegistration()
        // GlobalScope ties these listeners to the process rather than to any screen.
        components.forEach { it.initializeGlobalListeners(GlobalScope) }
        baseUrl = "http://guide.example/"
        super.onCreate()

        if (isDevelop) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // This is built from the app id and version set at the top of onCreate, so it must come
        // after those assignments.
        val appReview = AppReviewConfiguration(
            "https://reviews.example:8443/review/",
            Core.APP_ID,
            Core.APP_VERSION,
            isDevelop
        )
            .initializeFactory(HappySessionConfig(2, 2.minutes))
            .create()

        // Running this in a coroutine lets onCreate return without waiting for it.
        GlobalScope.launch {
            appReview.applicationStarted()
        }

        // Retrofit is resolved from Koin, so this stays after the base startup. The locale lambda
        // is evaluated on each call, so it follows later configuration changes.
        CoroutinePush.initialize(
            getKoin().get<Retrofit>(),
            PrudnikPushListener(),
            "push/api",
            { resources.configuration.locale }
        )
        GlobalScope.launch {
            val result = FcmToken.get()
            // Resolved so the push manager is created once a token lookup has finished
            getKoin().get<PushManager>()
            // The registration token itself is kept out of the output
            if (result is FcmToken.Error) {
                // On token failure the error is only printed, and startup goes on with no retry
                // here.
                println(result.throwable)
                result.throwable.printStackTrace()
            }
        }

        // Reloads the audio of category 60 whenever the language changes
        LanguageManager.data.observeForever {
            // Each emission starts its own IO coroutine, so rapid changes can overlap loads.
            // observeForever keeps the observer for the life of the process. LiveData also
            // delivers an existing value on registration, so a load can run right at startup.
            GlobalScope.launch(DispatcherProvider.io) {
                // The empty callback means the task's outcome is ignored.
                AudioGuideTaskProvider().getLoadAudioFromCategoriesTask(listOf(GuideSettings.AUDIOGUIDE_CATEGORY_ID)).execute({ })
            }
        }
    }

    /**
     * Base databases are created first, so each component's hook runs after them.
     */
    override suspend fun createDatabases() {
        super.createDatabases()
        components.forEach { it.onDatabaseCreation() }
    }

    override fun initializeDatabaseMangers() {
        super.initializeDatabaseMangers()
        components.forEach { it.onDatabaseManagerCreation(this, "http://guide.example/") }
    }

    /**
     * Component modules come after the fixed ones. flatMap gives an empty list when no component
     * contributes modules.
     */
    override fun initKoin(): List<Module> {
        val componentModules = components
            .flatMap { it.modules }
        return listOf(
            AppModule(),
            SettingsModule(),
            ServiceModule(),
            UserSuggestionsModule(),
            AppNavRepositoryModule(),
            AppReviewUiModule(),
            CoreTreespotModule()
        ) + componentModules
    }

    companion object {
        /**
         * This is written once in onCreate, and any read before that throws.
         */
        lateinit var components: List<ApplicationComponent>
    }
}
