package pl.norririo.treespot.appGuide

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.navigation.navGraphViewModels
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory

/**
 * The view model of the navigation graph [navGraphId], which its destinations share, made by Koin.
 */
inline fun <reified VM : ViewModel> Fragment.navGraphViewModel(@IdRes navGraphId: Int): Lazy<VM> =
    navGraphViewModels(navGraphId) { KoinViewModelFactory(null, null) }
