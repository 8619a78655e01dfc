/*
 * Shows a list of expandable category parents whose children can be checked, and passes data and
 * clicks through a CategoryAdapter. Call initialize first: the adapter is a lateinit field, so
 * every other method throws UninitializedPropertyAccessException before it. After that,
 * renderCategories replaces the parents. gatherSelected, clearCheckboxs and pickCheckboxs read or
 * change the parents' check state through the adapter's parent list.
 */
package pl.norririo.treespot.appCategories

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import pl.norririo.library.lists.recyclerView.expandable.ExpandableViewHolderManager
import pl.norririo.treespot.appCategories.adapter.CategoryAdapter
import pl.norririo.treespot.appCategories.viewEntity.CategoryHierarchyViewParent
import pl.norririo.treespot.guideCommon.category.Category
import pl.norririo.treespot.guideCommon.category.checkable.CheckableCategoryChild

class CategoryHierarchyList(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {

    protected lateinit var itemAdapter: CategoryAdapter

    fun initialize(viewHolderManager: ExpandableViewHolderManager<CategoryHierarchyViewParent, CheckableCategoryChild>) {
        itemAdapter = CategoryAdapter(mutableListOf(), viewHolderManager)
        layoutManager = LinearLayoutManager(context)
        adapter = itemAdapter
    }

    /**
     * Only a parent whose category id equals lastClickedCategory is expanded, so the default of -1
     * expands nothing unless some parent has id -1.
     */
    fun renderCategories(categories: List<CategoryHierarchyViewParent>, lastClickedCategory: Int = -1) {
        itemAdapter.setParentList(categories.toMutableList(), false)
        // The index in categories matches the adapter position because the same list was just set,
        // in the same order.
        categories.forEachIndexed { index, parent ->
            if (parent.parentCategory.id == lastClickedCategory) {
                itemAdapter.expandParent(index)
            }
        }
    }

    fun gatherSelected(): List<Category.Child> {
        // Selections are joined in parent order, so an empty parent list gives an empty result.
        return itemAdapter.parentList.map {
            it.gatherSelected()
        }.flatten()
    }

    fun clearCheckboxs() {
        itemAdapter.parentList.forEach {
            it.uncheckAll()
        }
        // checkAll and uncheckAll only change the model, so the rows must be redrawn to show the
        // new check state.
        refresh()
    }

    fun pickCheckboxs() {
        itemAdapter.parentList.forEach {
            it.checkAll()
        }
        refresh()
    }

    fun refresh() {
        itemAdapter.notifyDataSetChanged()
    }

    fun addOnClickListener(listener: (Category) -> Unit) {
        // Assigning the field replaces any earlier listener, so only the most recent one receives
        // clicks.
        itemAdapter.onCategoryClickListener = { listener(it) }
    }

}
