package pl.norririo.treespot.treespotCommon.language

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import pl.norririo.treespot.treespotCommon.baseItem.BaseItem

/**
 * Rows of the same item are the same row; one whose name changed with the language is redrawn.
 */
class NamedItemCallback<T : BaseItem> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem.id == newItem.id

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
}
