/*
 * Creates the view holders for the checkable category list, inflating parent rows and child rows
 * from separate layouts. Each holder receives the manager's adapter right after construction so
 * its checkbox listeners can request redraws. Every parent reports one fixed view type and every
 * child another, whatever its position.
 */
package pl.norririo.treespot.appCategories.viewHolder.checkable

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bignerdranch.expandablerecyclerview.model.Parent
import pl.norririo.library.lists.recyclerView.expandable.BaseChildViewHolder
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.library.lists.recyclerView.expandable.ExpandableViewHolderManager
import pl.norririo.treespot.appCategories.R
import pl.norririo.treespot.appCategories.viewEntity.CategoryHierarchyViewParent
import pl.norririo.treespot.guideCommon.category.checkable.CheckableCategoryChild

class CheckableCategoryHierarchyViewHolderManager(layoutInflater: LayoutInflater) :
    ExpandableViewHolderManager<CategoryHierarchyViewParent, CheckableCategoryChild>(layoutInflater) {

    override fun createParentViewHolder(
        viewType: Int,
        parent: ViewGroup
    ): BaseParentViewHolder<CategoryHierarchyViewParent, CheckableCategoryChild> =
        layoutInflater.inflate(R.layout.row_category_checkable_parent, parent, false).let {
            CategoryParentCheckableViewHolder(it).apply {
                // The adapter is read once, at creation. A holder created while it is still null
                // keeps the null and skips redraws for its whole life.
                itemAdapter = this@CheckableCategoryHierarchyViewHolderManager.adapter
            }
        }

    override fun createChildViewHolder(
        viewType: Int,
        parent: ViewGroup
    ): BaseChildViewHolder<CategoryHierarchyViewParent, CheckableCategoryChild> =
        layoutInflater.inflate(R.layout.row_category_checkable_child, parent, false).let {
            // No onClick callback is passed, so tapping a child row only toggles its checkbox.
            CategoryChildCheckableViewHolder(it).apply {
                itemAdapter = this@CheckableCategoryHierarchyViewHolderManager.adapter
            }
        }

    override fun getParentType(
        parentPosition: Int,
        parent: Parent<CheckableCategoryChild>
    ): Int = PARENT_VIEW_TYPE

    override fun getChildType(parentPosition: Int, childPosition: Int, child: CheckableCategoryChild): Int =
        CHILD_VIEW_TYPE

    /**
     * These values are distinct, so the two row kinds get different view types.
     */
    protected companion object {
        const val PARENT_VIEW_TYPE = 0
        const val CHILD_VIEW_TYPE = 1
    }


}
