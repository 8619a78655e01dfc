/*
 * Lets a ViewModelProvider build view models from the global Koin context, passing the stored
 * qualifier and parameters to each lookup.
 */
package pl.norririo.treespot.coretreespotbridge.extensions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.koin.core.context.KoinContextHandler
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Makes view models with their Koin definitions.
 */
class KoinViewModelFactory(
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : ViewModelProvider.Factory {
    /**
     * The class is looked up as its Kotlin class, so a class with no Koin definition fails the
     * lookup.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        KoinContextHandler.get().get(modelClass.kotlin, qualifier, parameters)
}
