package pl.norririo.treespot.prudnik.push

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The view model of the dialog that opens a pushed item.
 */
object PushModule {
    operator fun invoke(): Module = module {
        viewModel { OpenPushViewModel() }
    }
}
