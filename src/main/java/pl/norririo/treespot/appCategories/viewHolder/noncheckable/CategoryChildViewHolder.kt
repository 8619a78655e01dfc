/*
 * Binds one child row of an expandable category list: it unwraps the category from the checkable
 * child, loads its medium-size icon into the row's image view and shows its name.
 */
package pl.norririo.treespot.appCategories.viewHolder.noncheckable

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import pl.norririo.library.lists.recyclerView.expandable.BaseChildViewHolder
import pl.norririo.library.lists.recyclerView.expandable.BaseExpandableRecyclerAdapter
import pl.norririo.treespot.appCategories.R
import pl.norririo.treespot.appCategories.viewEntity.CategoryHierarchyViewParent
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.category.checkable.CheckableCategoryChild

internal class CategoryChildViewHolder(itemView: View) :
    BaseChildViewHolder<CategoryHierarchyViewParent, CheckableCategoryChild>(itemView) {

    /**
     * Set by CategoryHierarchyViewHolderManager when the holder is created; bind does not read it.
     */
    var itemAdapter:
            BaseExpandableRecyclerAdapter<CategoryHierarchyViewParent, CheckableCategoryChild>? = null

    override fun bind(
        parentPosition: Int,
        childPosition: Int,
        parent: CategoryHierarchyViewParent,
        child: CheckableCategoryChild
    ) {
        // The checkable wrapper holds the category in `child`; the checked state is not shown in
        // this row.
        val category = child.child
        // The icon request is built from the row view and then loaded into the icon view found in
        // that row.
        category
            .getIconPhoto(ImageSize.MEDIUM)
            .load(itemView)
            .loadInto(itemView.findViewById<ImageView>(R.id.category_child_icon))
        itemView.findViewById<TextView>(R.id.category_child_name).text = category.name
    }
}
