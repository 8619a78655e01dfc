package pl.norririo.library.audio_manager_library

import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.library.audio_manager_library.manager.AudioTripRepository
import pl.norririo.library.audio_manager_library.manager.CurrentPlacesRepository
import pl.norririo.library.audio_manager_library.manager.VisitedPlacesRepository

/**
 * The audio guide's repositories, which keep what the user has heard in the app's database.
 */
object AudioGuideDatabaseModule {
    operator fun invoke(): Module = module {
        single { AudioTripRepository() }
        single { VisitedPlacesRepository() }
        single { CurrentPlacesRepository() }
    }
}
