/*
 * Creates the parent and child view holders for the non-checkable category hierarchy list. Every
 * parent gets view type 0 and every child gets view type 1, whatever their position. Each holder
 * is inflated from its row layout and handed the manager's current adapter right after
 * construction.
 */
package pl.norririo.treespot.appCategories.viewHolder.noncheckable

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bignerdranch.expandablerecyclerview.model.Parent
import pl.norririo.library.lists.recyclerView.expandable.BaseChildViewHolder
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.library.lists.recyclerView.expandable.ExpandableViewHolderManager
import pl.norririo.treespot.appCategories.R
import pl.norririo.treespot.appCategories.viewEntity.CategoryHierarchyViewParent
import pl.norririo.treespot.guideCommon.category.checkable.CheckableCategoryChild

internal class CategoryHierarchyViewHolderManager(
    layoutInflater: LayoutInflater
) : ExpandableViewHolderManager<CategoryHierarchyViewParent, CheckableCategoryChild>(layoutInflater) {
    /**
     * Constant type 0 for all parents, so one parent layout serves every group.
     */
    override fun getParentType(parentPosition: Int, parent: Parent<CheckableCategoryChild>): Int = 0

    /**
     * Constant type 1 for all children, distinct from the parent type, so the two row kinds never
     * share recycled holders.
     */
    override fun getChildType(parentPosition: Int, childPosition: Int, child: CheckableCategoryChild): Int = 1

    override fun createParentViewHolder(
        viewType: Int,
        parent: ViewGroup
    ): BaseParentViewHolder<CategoryHierarchyViewParent, CheckableCategoryChild> =
        layoutInflater.inflate(R.layout.row_category_parent, parent, false).let {
            // The manager's `adapter` value is copied at creation time, so a holder keeps whatever
            // that property held at that moment.
            return@let CategoryParentViewHolder(it).apply {
                itemAdapter = adapter
            }
        }

    override fun createChildViewHolder(
        viewType: Int,
        parent: ViewGroup
    ): BaseChildViewHolder<CategoryHierarchyViewParent, CheckableCategoryChild> =
        layoutInflater.inflate(R.layout.row_category_child, parent, false).let {
            return@let CategoryChildViewHolder(it).apply {
                itemAdapter = adapter
            }
        }
}
