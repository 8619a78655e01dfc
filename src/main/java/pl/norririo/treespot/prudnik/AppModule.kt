package pl.norririo.treespot.prudnik

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.treespot.prudnik.home.HomeViewModel

/**
 * The app's own screens.
 */
object AppModule {
    operator fun invoke(): Module = module {
        viewModel { HomeViewModel(get()) }
    }
}
