/*
 * Builds what a modifiers screen lists for one category type. The fixed sort choices of that type
 * come first, each flagged when it is the sort in use. They are followed by one category entry
 * that holds the type's hierarchy and the children selected either directly or by id.
 */
package pl.norririo.treespot.guideCommon.modifier.viewRepresentation

import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.category.repository.CategoryRepository
import pl.norririo.treespot.guideCommon.modifier.ItemModifier

/**
 * The choices of a list of one category type, marked as the current modifiers have them: its
 * sorts, then its categories (those chosen, and those the list is loaded for).
 */
class ModifierRepresentationRepository(private val categoryRepository: CategoryRepository) {

    suspend fun getRepresentations(type: CategoryType, modifiers: List<ItemModifier>): List<ModifierViewRepresentation> {
        // The when has to cover every CategoryType, so a new type must get its own sort choices
        // here.
        val sorts = when (type) {
            CategoryType.ARTICLE -> listOf(ItemModifier.Sort.CreateDate(false), ItemModifier.Sort.Weight(false), ItemModifier.Sort.Name())
            CategoryType.EVENT -> listOf(ItemModifier.Sort.StartDate(), ItemModifier.Sort.Name())
            CategoryType.PLACE, CategoryType.TRIP -> listOf(ItemModifier.Sort.Name(), ItemModifier.Sort.Weight(false))
        }
        val applied = modifiers.firstOrNull { it is ItemModifier.Sort }
        // Matching is by class only, so the sort direction is ignored: an applied Weight sort in
        // either direction flags the Weight choice. Only the first Sort modifier counts.
        val simple = sorts.map { ModifierViewRepresentation.Simple(it, nameOf(it), applied?.javaClass == it.javaClass) }
        val hierarchy = categoryRepository.getCategories(type)
        val ids = modifiers.filterIsInstance<ItemModifier.CategoryIds>().flatMap { it.ids }
        val selected = modifiers.filterIsInstance<ItemModifier.Category>().flatMap { it.categories } +
            hierarchy.parents.flatMap { it.children }.filter { it.id in ids }
        return simple + ModifierViewRepresentation.Category(hierarchy, selected)
    }

    private fun nameOf(sort: ItemModifier.Sort) = when (sort) {
        is ItemModifier.Sort.Name -> R.string.sort_name
        is ItemModifier.Sort.StartDate -> R.string.sort_start_date
        is ItemModifier.Sort.Weight -> R.string.sort_weight
        is ItemModifier.Sort.CreateDate -> R.string.sort_create_date
    }
}
