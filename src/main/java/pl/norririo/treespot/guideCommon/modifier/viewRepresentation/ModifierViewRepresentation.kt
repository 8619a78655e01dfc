/*
 * Two kinds of entries a modifiers screen shows: a single modifier with its label and applied
 * flag, or a whole category hierarchy with the chosen children.
 */
package pl.norririo.treespot.guideCommon.modifier.viewRepresentation

import androidx.annotation.StringRes
import pl.norririo.treespot.guideCommon.category.Category as GuideCategory
import pl.norririo.treespot.guideCommon.category.CategoryHierarchy
import pl.norririo.treespot.guideCommon.modifier.ItemModifier

/**
 * How the modifiers screen shows one choice.
 */
sealed class ModifierViewRepresentation {

    data class Simple(val itemModifier: ItemModifier, @StringRes val nameResource: Int, val isApplied: Boolean) :
        ModifierViewRepresentation()

    /**
     * The GuideCategory alias keeps the category type apart from this nested class.
     */
    data class Category(val categoryHierarchy: CategoryHierarchy, val selectedCategories: List<GuideCategory.Child>) :
        ModifierViewRepresentation()
}
