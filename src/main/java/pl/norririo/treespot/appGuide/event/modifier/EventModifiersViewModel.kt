package pl.norririo.treespot.appGuide.event.modifier

import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.category.repository.CategoryRepository
import pl.norririo.treespot.guideCommon.modifier.ListModifiersViewModel
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierRepresentationRepository

class EventModifiersViewModel(
    category: CategoryRepository,
    modifierRepresentationRepository: ModifierRepresentationRepository
) : ListModifiersViewModel(modifierRepresentationRepository) {
    override val categoryType = CategoryType.EVENT
}
