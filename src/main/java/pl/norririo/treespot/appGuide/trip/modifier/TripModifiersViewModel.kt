/*
 * Sets up the shared list modifiers view model for trips. The representation repository goes to
 * ListModifiersViewModel, and categoryType selects the trip categories.
 */
package pl.norririo.treespot.appGuide.trip.modifier

import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.category.repository.CategoryRepository
import pl.norririo.treespot.guideCommon.modifier.ListModifiersViewModel
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierRepresentationRepository

class TripModifiersViewModel(
    category: CategoryRepository,
    modifierRepresentationRepository: ModifierRepresentationRepository
) : ListModifiersViewModel(modifierRepresentationRepository) {
    /**
     * CategoryType.TRIP is the category kind the base view model works with.
     */
    override val categoryType = CategoryType.TRIP
}
