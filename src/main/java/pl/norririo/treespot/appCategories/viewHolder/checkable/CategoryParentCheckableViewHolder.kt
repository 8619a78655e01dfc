/*
 * Binds a parent category row, showing its name and a checkbox that mirrors the parent's own check
 * flag. Toggling that checkbox cascades the new state to the parent and all its children. It then
 * asks the adapter to refresh that parent position.
 */
package pl.norririo.treespot.appCategories.viewHolder.checkable

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import pl.norririo.library.lists.recyclerView.expandable.BaseExpandableRecyclerAdapter
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.treespot.appCategories.R
import pl.norririo.treespot.appCategories.viewEntity.CategoryHierarchyViewParent
import pl.norririo.treespot.guideCommon.category.checkable.CheckableCategoryChild

class CategoryParentCheckableViewHolder(itemView: View) :
    BaseParentViewHolder<CategoryHierarchyViewParent, CheckableCategoryChild>(itemView) {

    var itemAdapter: BaseExpandableRecyclerAdapter<CategoryHierarchyViewParent, CheckableCategoryChild>? = null

    override fun bind(position: Int, parent: CategoryHierarchyViewParent) {
        val category = parent.parentCategory
        itemView.findViewById<TextView>(R.id.category_parent_name).text = category.name

        with(itemView.findViewById<CheckBox>(R.id.category_parent_checkbox)) {
            // Detaching first stops the isChecked assignment below from cascading onto all
            // children of the newly bound parent, or of the one bound before.
            setOnCheckedChangeListener(null)
            isChecked = parent.isChecked()
            setOnCheckedChangeListener { _, value ->
                parent.setIsCheckedForAll(value)
                itemAdapter?.notifyParentChanged(position)
            }
        }

    }

}
