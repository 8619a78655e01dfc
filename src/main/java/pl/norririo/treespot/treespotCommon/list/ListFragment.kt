package pl.norririo.treespot.treespotCommon.list

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.library.lists.recyclerView.system.DifferentialListAdapter

/**
 * A screen of a list of [T]: the rows its view holder manager makes, in the adapter it makes, and
 * what a tap on a row does.
 */
abstract class ListFragment<T>(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    lateinit var adapter: DifferentialListAdapter<T>
        private set

    abstract fun createViewHolderManager(): ViewHolderManager<T>

    abstract fun createAdapter(viewHolderManager: ViewHolderManager<T>): DifferentialListAdapter<T>

    abstract fun onRowClicked(row: T, viewType: Int, position: Int)

    abstract fun prepareRecyclerView(adapter: DifferentialListAdapter<T>)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = createAdapter(createViewHolderManager()).also { it.onRowClicked = ::onRowClicked }
        prepareRecyclerView(adapter)
    }
}
