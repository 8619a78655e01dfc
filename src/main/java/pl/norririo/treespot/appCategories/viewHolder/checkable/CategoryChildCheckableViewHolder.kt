/*
 * Binds one child category row by loading its medium icon, showing its name and mirroring the
 * child's check state in a checkbox. Toggling the checkbox, directly or by tapping the row, writes
 * into the shared CheckableCategoryChild. It then brings the parent's flag in line with its
 * children and asks the adapter to redraw the parent row.
 */
package pl.norririo.treespot.appCategories.viewHolder.checkable

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import pl.norririo.library.lists.recyclerView.expandable.BaseChildViewHolder
import pl.norririo.library.lists.recyclerView.expandable.BaseExpandableRecyclerAdapter
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.appCategories.R
import pl.norririo.treespot.appCategories.viewEntity.CategoryHierarchyViewParent
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.category.checkable.CheckableCategoryChild

class CategoryChildCheckableViewHolder(itemView: View, val onClick: (() -> Unit)? = null) :
    BaseChildViewHolder<CategoryHierarchyViewParent, CheckableCategoryChild>(itemView) {

    /**
     * Set by the manager after construction. When it is null, parent flags still change but the
     * parent row is not redrawn.
     */
    var itemAdapter: BaseExpandableRecyclerAdapter<CategoryHierarchyViewParent, CheckableCategoryChild>? = null

    override fun bind(
        parentPosition: Int,
        childPosition: Int,
        parent: CategoryHierarchyViewParent,
        child: CheckableCategoryChild
    ) {
        with(child.child) {
            getIconPhoto(ImageSize.MEDIUM)
                .load(itemView)
                .loadInto(itemView.findViewById(R.id.category_child_icon))
            itemView.findViewById<TextView>(R.id.category_child_name).text = name

            with(itemView.findViewById<CheckBox>(R.id.category_child_checkbox)) {
                // The old listener is removed before isChecked is set. A recycled holder still
                // carries the previous row's listener, and setting the state would otherwise write
                // into that old child.
                setOnCheckedChangeListener(null)
                isChecked = child.isChecked
                // Flipping the checkbox here fires the listener set below, so a row tap updates
                // the model the same way a direct checkbox tap does, and only then runs onClick.
                itemView.onClick {
                    itemView.findViewById<CheckBox>(R.id.category_child_checkbox).isChecked = !itemView.findViewById<CheckBox>(R.id.category_child_checkbox).isChecked
                    onClick?.invoke()
                }
                setOnCheckedChangeListener { _, value ->
                    child.isChecked = value
                    // Only the extreme cases move the parent flag. With three children, checking
                    // the last unchecked one sets the flag to true and unchecking the last checked
                    // one sets it to false. A mixed state such as two of three leaves the flag
                    // unchanged.
                    if(parent.allChildrenChecked) {
                        parent.setChecked(true)
                        itemAdapter?.notifyParentChanged(parentPosition)
                    }
                    if(parent.noneChildrenChecked) {
                        parent.setChecked(false)
                        itemAdapter?.notifyParentChanged(parentPosition)
                    }
                }
            }
        }
    }

}
