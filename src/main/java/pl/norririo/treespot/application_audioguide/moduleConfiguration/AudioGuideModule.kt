package pl.norririo.treespot.application_audioguide.moduleConfiguration

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The audio guide's Koin bindings.
 */
object AudioGuideModule {
    operator fun invoke(): Module = module { AudioGuideModuleBody(this) }
}

object AudioGuideSettings {
    /** The points may be reached in any order. */
    val audioGuideOrderType = pl.norririo.library.audio_manager_library.service.AudioGuideOrderType.ANY
}
