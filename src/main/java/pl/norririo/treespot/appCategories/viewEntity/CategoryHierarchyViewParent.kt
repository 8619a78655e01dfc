/*
 * Wraps a checkable category parent so the expandable RecyclerView library can show it as a parent
 * row with its checkable children as child rows. Check state lives in the wrapped object and its
 * children, and every accessor here reads or writes through to them. View holders that share the
 * same instance therefore see each other's changes without any copying back.
 */
package pl.norririo.treespot.appCategories.viewEntity

import com.bignerdranch.expandablerecyclerview.model.Parent
import pl.norririo.treespot.guideCommon.category.Category
import pl.norririo.treespot.guideCommon.category.CategoryHierarchy
import pl.norririo.treespot.guideCommon.category.checkable.CheckableCategoryChild
import pl.norririo.treespot.guideCommon.category.checkable.CheckableCategoryParent

class CategoryHierarchyViewParent(private val checkableCategoryParent: CheckableCategoryParent) :
    Parent<CheckableCategoryChild> {

    companion object {

        fun from(
            hierarchy: CategoryHierarchy,
            selectedCategories: List<Category.Child> = emptyList()
        ): List<CategoryHierarchyViewParent> =
            CheckableCategoryParent.from(hierarchy, selectedCategories).map(Companion::from)

        fun from(checkableCategoryParent: CheckableCategoryParent) =
            CategoryHierarchyViewParent(checkableCategoryParent)

    }

    val parentCategory = checkableCategoryParent.parent
    /**
     * Recomputed on each read from the children. For a parent with no children, both this and
     * noneChildrenChecked are true, since all and none both hold on an empty list.
     */
    val allChildrenChecked: Boolean
        get() = checkableCategoryParent.children.all { it.isChecked }
    val noneChildrenChecked: Boolean
        get() = checkableCategoryParent.children.none { it.isChecked }

    fun gatherSelected(): List<Category.Child> = checkableCategoryParent.gatherSelected()
    fun isChecked() = checkableCategoryParent.isChecked
    fun setChecked(value: Boolean) { checkableCategoryParent.isChecked = value }


    /**
     * Returns a new mutable list on each call, so edits to it leave the wrapped children list
     * alone. The elements are the same child objects, so their check state stays shared.
     */
    override fun getChildList(): MutableList<CheckableCategoryChild> =
            checkableCategoryParent.children.toMutableList()

    override fun isInitiallyExpanded(): Boolean =
        false

    fun checkAll() {
        setIsCheckedForAll(true)
    }

    fun uncheckAll() {
        setIsCheckedForAll(false)
    }

    /**
     * Sets the parent's own flag and every child's flag. Callers must still notify the adapter for
     * the rows to redraw.
     */
    fun setIsCheckedForAll(newState: Boolean) {
        checkableCategoryParent.isChecked = newState
        checkableCategoryParent.children.forEach { it.isChecked = newState }
    }

}
