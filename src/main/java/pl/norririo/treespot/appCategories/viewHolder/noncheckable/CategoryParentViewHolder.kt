/*
 * Binds a parent row of the category hierarchy by showing the parent category's name. When the row
 * is bound in its empty state, it also attaches a click listener that shows a toast naming the
 * parent.
 */
package pl.norririo.treespot.appCategories.viewHolder.noncheckable

import android.view.View
import android.widget.TextView
import pl.norririo.library.lists.recyclerView.expandable.BaseExpandableRecyclerAdapter
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.toast
import pl.norririo.treespot.appCategories.R
import pl.norririo.treespot.appCategories.viewEntity.CategoryHierarchyViewParent
import pl.norririo.treespot.guideCommon.category.checkable.CheckableCategoryChild

class CategoryParentViewHolder(itemView: View) :
    BaseParentViewHolder<CategoryHierarchyViewParent, CheckableCategoryChild>(itemView) {

    /**
     * Assigned by CategoryHierarchyViewHolderManager after construction; not read here.
     */
    var itemAdapter:
            BaseExpandableRecyclerAdapter<CategoryHierarchyViewParent, CheckableCategoryChild>? = null

    /**
     * Only the name is bound; expansion is left to the base holder.
     */
    override fun bind(position: Int, parent: CategoryHierarchyViewParent) {
        val category = parent.parentCategory
        itemView.findViewById<TextView>(R.id.category_parent_name).text = category.name
    }

    /**
     * The base empty binding runs first, then the click listener is added; the toast text comes
     * from the parent's string form.
     */
    override fun bindEmpty(position: Int, parent: CategoryHierarchyViewParent) {
        super.bindEmpty(position, parent)
        itemView.onClick {
            itemView.context.toast("Clicked on empty $parent")
        }
    }
}
