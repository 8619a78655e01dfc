package pl.norririo.treespot.guideCommon.category.checkable

import pl.norririo.treespot.guideCommon.category.Category
import pl.norririo.treespot.guideCommon.category.CategoryHierarchy

class CheckableCategoryChild(val child: Category.Child, var isChecked: Boolean)

/**
 * A parent category and its children, each of which can be checked.
 */
class CheckableCategoryParent(
    val parent: Category.Parent,
    val children: List<CheckableCategoryChild>,
    var isChecked: Boolean
) {
    fun gatherSelected(): List<Category.Child> = children.filter { it.isChecked }.map { it.child }

    companion object {
        /**
         * The hierarchy's parents with [selectedCategories] checked; a parent is checked when all
         * its children are.
         */
        fun from(hierarchy: CategoryHierarchy, selectedCategories: List<Category.Child>) = hierarchy.parents.map { parent ->
            val children = parent.children.map { CheckableCategoryChild(it, it in selectedCategories) }
            CheckableCategoryParent(parent, children, children.isNotEmpty() && children.all { it.isChecked })
        }
    }
}
