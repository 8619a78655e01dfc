/*
 * Extends the expandable adapter so that taps report a category to a single optional listener. A
 * parent with no children reports its own category. Each child row reports its child category. The
 * base class still does the usual binding for both kinds of rows. Parents that have children get
 * no click handler here.
 */
package pl.norririo.treespot.appCategories.adapter

import android.view.View

import pl.norririo.library.lists.recyclerView.expandable.BaseChildViewHolder
import pl.norririo.library.lists.recyclerView.expandable.BaseExpandableRecyclerAdapter
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.library.lists.recyclerView.expandable.ExpandableViewHolderManager
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.appCategories.viewEntity.CategoryHierarchyViewParent
import pl.norririo.treespot.guideCommon.category.Category
import pl.norririo.treespot.guideCommon.category.checkable.CheckableCategoryChild

class CategoryAdapter(parentList: MutableList<CategoryHierarchyViewParent>,
                      viewHolderManager: ExpandableViewHolderManager<CategoryHierarchyViewParent, CheckableCategoryChild>) :
        BaseExpandableRecyclerAdapter<CategoryHierarchyViewParent, CheckableCategoryChild>(parentList, viewHolderManager) {

    /**
     * The field is read when a tap happens, not when the row is bound. A listener set after
     * binding still takes effect, and while it is null, taps do nothing.
     */
    var onCategoryClickListener: ((Category) -> Unit)? = null

    override fun onBindParentViewHolder(parentViewHolder: BaseParentViewHolder<CategoryHierarchyViewParent, CheckableCategoryChild>,
                                        parentPosition: Int,
                                        parent: CategoryHierarchyViewParent) {
        super.onBindParentViewHolder(parentViewHolder, parentPosition, parent)

        // A parent with children is left to the base class's behaviour. Only a leaf parent acts as
        // a selectable category.
        if (parent.childList.isEmpty()) {
            parentViewHolder.itemView.onClick {
                onCategoryClickListener?.invoke(parent.parentCategory)
            }
        }
    }

    override fun onBindChildViewHolder(childViewHolder: BaseChildViewHolder<in CategoryHierarchyViewParent, CheckableCategoryChild>,
                                       parentPosition: Int,
                                       childPosition: Int,
                                       child: CheckableCategoryChild) {
        // The handler is attached before calling super, so anything the base class sets on
        // itemView is applied after this one.
        childViewHolder.itemView.onClick {
            onCategoryClickListener?.invoke(child.child)
        }

        super.onBindChildViewHolder(childViewHolder, parentPosition, childPosition, child)
    }

}
