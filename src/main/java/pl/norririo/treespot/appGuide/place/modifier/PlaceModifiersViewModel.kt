/*
 * Modifier list view model for places; it only fixes the category type to CategoryType.PLACE and
 * takes the rest from ListModifiersViewModel.
 */
package pl.norririo.treespot.appGuide.place.modifier

import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.modifier.ListModifiersViewModel
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierRepresentationRepository

class PlaceModifiersViewModel(
    modifierRepresentationRepository: ModifierRepresentationRepository
) : ListModifiersViewModel(modifierRepresentationRepository) {
    override val categoryType = CategoryType.PLACE
}
