package pl.norririo.treespot.guideCommon.modifier

import kotlinx.coroutines.launch
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierRepresentationRepository
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation

/**
 * The view model of a modifiers screen: the choices of its category type, and the modifiers the
 * screen had when it was left.
 */
abstract class ModifiersViewModel(private val modifierRepository: ModifierRepresentationRepository) :
    BaseCoroutineViewModel() {

    abstract val categoryType: CategoryType

    var snapshot: List<ItemModifier> = emptyList()

    fun loadForModifiers(modifiers: List<ItemModifier>) {
        launch { onModifiersLoaded(modifierRepository.getRepresentations(categoryType, modifiers), modifiers) }
    }

    protected abstract fun onModifiersLoaded(representations: List<ModifierViewRepresentation>, modifiers: List<ItemModifier>)

    abstract fun clearModifiers(defaultModifiers: List<ItemModifier>)
}
