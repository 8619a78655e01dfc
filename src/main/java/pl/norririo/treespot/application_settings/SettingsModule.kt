/*
 * Declares DatabaseViewModel as a Koin view model built with no arguments, which SettingsFragment
 * obtains through by viewModel().
 */
package pl.norririo.treespot.application_settings

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.framework.core_treespot_framework.settings.viewModel.database.DatabaseViewModel

/**
 * The settings screen's definitions.
 */
object SettingsModule {
    operator fun invoke(): Module = module {
        viewModel { DatabaseViewModel() }
    }
}
