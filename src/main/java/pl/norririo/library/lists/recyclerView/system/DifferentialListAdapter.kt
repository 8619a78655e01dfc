/*
 * Joins a ListAdapter to a ViewHolderManager: the manager picks each item's view type and makes
 * its holder, and the adapter binds items and reports taps on whole rows through onRowClicked. By
 * default, list differences are computed by comparing items with equals.
 */
package pl.norririo.library.lists.recyclerView.system

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager

/**
 * A list adapter whose rows the manager makes, telling clicks on them.
 */
class DifferentialListAdapter<T>(
    private val viewHolderManager: ViewHolderManager<T>,
    callback: DiffUtil.ItemCallback<T> = EqualityCallback()
) : ListAdapter<T, BaseViewHolder<T>>(callback) {

    /**
     * The default does nothing. Each tap reads this property afresh, so replacing it also affects
     * rows that are already bound.
     */
    var onRowClicked: (row: T, viewType: Int, position: Int) -> Unit = { _, _, _ -> }

    val items: List<T> get() = currentList

    override fun getItemViewType(position: Int) = viewHolderManager.getType(getItem(position), position)

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = viewHolderManager
        .createViewHolder(viewType, parent, LayoutInflater.from(parent.context)) as BaseViewHolder<T>

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        val item = getItem(position)
        // Set first, so that a row whose holder handles its own taps keeps them.
        holder.itemView.setOnClickListener { onRowClicked(item, holder.itemViewType, holder.adapterPosition) }
        holder.bind(position, item)
    }

    private class EqualityCallback<T> : DiffUtil.ItemCallback<T>() {
        /**
         * Because identity is judged by equals, an item whose content changes counts as a new item
         * and is removed and inserted rather than rebound in place.
         */
        override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem == newItem

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
    }
}
