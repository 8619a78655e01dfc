/*
 * Puts a DifferentialListAdapter, fed by a ViewHolderManager, behind a RecyclerView, and adds an
 * observer that scrolls a list back to its top. initialize must run before items, submitList or
 * onRowClickedListener, because all three use the adapter it creates.
 */
package pl.norririo.library.lists.recyclerView

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.library.lists.recyclerView.system.DifferentialListAdapter

/**
 * A list of items whose rows a view holder manager makes.
 */
open class BaseRecyclerView<T>(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    /**
     * This stays unset until initialize runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listAdapter: DifferentialListAdapter<T>

    val items: List<T> get() = listAdapter.items

    fun initialize(viewHolderManager: ViewHolderManager<T>, layoutManager: LayoutManager, helper: SnapHelper? = null) {
        listAdapter = DifferentialListAdapter(viewHolderManager)
        this.layoutManager = layoutManager
        adapter = listAdapter
        helper?.attachToRecyclerView(this)
    }

    fun submitList(list: MutableList<T>) = listAdapter.submitList(list)

    fun onRowClickedListener(listener: (T) -> Unit) {
        // This replaces any earlier listener and passes on only the item, dropping its view type
        // and position.
        listAdapter.onRowClicked = { row, _, _ -> listener(row) }
    }
}

/**
 * Scrolls a list back to its top whenever new items are put in it.
 */
class ScrollToTopAfterSubmitDataObserver(private val recyclerView: RecyclerView) : RecyclerView.AdapterDataObserver() {
    /**
     * Only insertions and removals scroll to the top; changed or moved items leave the scroll
     * position as it is.
     */
    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = recyclerView.scrollToPosition(0)

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = recyclerView.scrollToPosition(0)
}
