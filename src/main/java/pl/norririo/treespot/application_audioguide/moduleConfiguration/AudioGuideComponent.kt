/*
 * Plugs the audio guide into the application as a component: it supplies two Koin modules, one
 * background task that loads audio for the audioguide category, and a service task provider built
 * from the synchronization preferences.
 */
package pl.norririo.treespot.application_audioguide.moduleConfiguration

import android.os.Bundle

import org.koin.core.module.Module

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core_treespot_framework.component.ApplicationComponent
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.CoreTreespotServiceTaskProvider
import pl.norririo.framework.treespot_audioguide_framework.backgroundTasks.AudioGuideTaskProvider
import pl.norririo.library.audio_manager_library.AudioGuideDatabaseModule
import pl.norririo.treespot.appGuide.moduleConfiguration.GuideSettings

object AudioGuideComponent: ApplicationComponent {
    /**
     * Both modules are created once, when the object is first initialised, and reused on every
     * read.
     */
    override val modules: List<Module> = listOf(AudioGuideModule(), AudioGuideDatabaseModule())


    override fun getBackgroundTasks(extras: Bundle): List<BackgroundTask> {
        // The extras bundle is ignored; the category list always holds only
        // GuideSettings.AUDIOGUIDE_CATEGORY_ID.
        return listOf(AudioGuideTaskProvider().getLoadAudioFromCategoriesTask(listOf(GuideSettings.AUDIOGUIDE_CATEGORY_ID)))
    }

    override fun getServiceTaskProvider(preferences: SynchronizationPreferences): CoreTreespotServiceTaskProvider {
        return AudioGuideSerivceTaskProvider(preferences)
    }

    /**
     * Intentionally empty, so no start task runs for this component.
     */
    override fun initStartTasks(bundle: Bundle) {
    }
}
