/*
 * Registers the audio guide's Koin definitions on whatever module it is invoked with: one shared
 * AudioguideManager built from three repositories resolved from the container, plus four view
 * model factories that resolve that manager and other dependencies through get().
 */
package pl.norririo.treespot.application_audioguide.moduleConfiguration

import com.github.alvezo.coroutinePermission.CoroutinePermissions

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

import pl.norririo.framework.guide.converters.SimpleItemConverter
import pl.norririo.framework.guide.repository.ItemRepository
import pl.norririo.framework.treespot_audioguide_framework.service.AudioGuideStreamingViewModel
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.treespot.application_audioguide.dialog.AudioDialogViewModel
import pl.norririo.treespot.application_audioguide.list.AudioGuideViewModel
import pl.norririo.treespot.application_audioguide.map.AudioGuideMapViewModel

internal object AudioGuideModuleBody: (Module) -> Unit {
    override fun invoke(module: Module) {
        module.apply {

            // Declared with single, so every view model below that asks for the manager receives
            // this same instance.
            single {
                AudioguideManager(audioTripRepository = get(), visitedPlacesRepository = get(), currentPlacesRepository = get())
            }

            viewModel {
                // Each AudioGuideViewModel gets its own new ItemRepository with a new
                // SimpleItemConverter, not one taken from the container.
                AudioGuideViewModel(audioGuideManager = get(), repository = ItemRepository(SimpleItemConverter()), suspendPermissions = CoroutinePermissions.getInstance())
            }

            viewModel {
                AudioDialogViewModel(audioguideManager = get(), itemRepository = ItemRepository(SimpleItemConverter()))
            }

            viewModel {
                // tripRepository and itemMultimediaRepository must be defined in some loaded
                // module; otherwise get() throws when this view model is created.
                AudioGuideMapViewModel(tripRepository = get(), audioGuideManager = get(), suspendPermissions = CoroutinePermissions.getInstance(), itemMultimediaRepository = get())
            }

            viewModel {
                AudioGuideStreamingViewModel(audioManager= get())
            }



        }
    }
}
