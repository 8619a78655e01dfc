package pl.norririo.treespot.application_settings

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The settings screen's definitions.
 */
object SettingsModule {
    operator fun invoke(): Module = module {
    }
}
