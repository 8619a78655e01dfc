package pl.norririo.library.lists.recyclerView.expandable

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bignerdranch.expandablerecyclerview.ChildViewHolder
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter
import com.bignerdranch.expandablerecyclerview.ParentViewHolder
import com.bignerdranch.expandablerecyclerview.model.Parent

/**
 * A parent row that a click opens or closes.
 */
abstract class BaseParentViewHolder<P : Parent<C>, C>(itemView: View) : ParentViewHolder<P, C>(itemView) {
    init {
        setMainItemClickToExpand()
    }

    abstract fun bind(position: Int, parent: P)

    /**
     * Binds what a parent without children shows besides [bind].
     */
    open fun bindEmpty(position: Int, parent: P) {}
}

abstract class BaseChildViewHolder<P, C>(itemView: View) : ChildViewHolder<C>(itemView) {
    abstract fun bind(parentPosition: Int, childPosition: Int, parent: P, child: C)
}

/**
 * Makes the rows of an expandable list; it learns its adapter when the adapter is made.
 */
abstract class ExpandableViewHolderManager<P : Parent<C>, C>(protected val layoutInflater: LayoutInflater) {
    var adapter: BaseExpandableRecyclerAdapter<P, C>? = null

    abstract fun createParentViewHolder(viewType: Int, parent: ViewGroup): BaseParentViewHolder<P, C>

    abstract fun createChildViewHolder(viewType: Int, parent: ViewGroup): BaseChildViewHolder<P, C>

    abstract fun getParentType(parentPosition: Int, parent: Parent<C>): Int

    abstract fun getChildType(parentPosition: Int, childPosition: Int, child: C): Int
}

/**
 * A list of parents that open to show their children, with rows from the manager; the manager's
 * parent type must be 0, the default of the base adapter, and its child types others.
 */
abstract class BaseExpandableRecyclerAdapter<P : Parent<C>, C>(
    parentList: MutableList<P>,
    private val viewHolderManager: ExpandableViewHolderManager<P, C>
) : ExpandableRecyclerAdapter<P, C, BaseParentViewHolder<P, C>, BaseChildViewHolder<in P, C>>(parentList) {

    init {
        viewHolderManager.adapter = this
    }

    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int) =
        viewHolderManager.createParentViewHolder(viewType, parentViewGroup)

    override fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): BaseChildViewHolder<in P, C> =
        viewHolderManager.createChildViewHolder(viewType, childViewGroup)

    override fun getParentViewType(parentPosition: Int) =
        viewHolderManager.getParentType(parentPosition, parentList[parentPosition])

    override fun getChildViewType(parentPosition: Int, childPosition: Int) = viewHolderManager
        .getChildType(parentPosition, childPosition, parentList[parentPosition].childList[childPosition])

    override fun onBindParentViewHolder(parentViewHolder: BaseParentViewHolder<P, C>, parentPosition: Int, parent: P) {
        parentViewHolder.bind(parentPosition, parent)
        if (parent.childList.isEmpty()) parentViewHolder.bindEmpty(parentPosition, parent)
    }

    override fun onBindChildViewHolder(
        childViewHolder: BaseChildViewHolder<in P, C>,
        parentPosition: Int,
        childPosition: Int,
        child: C
    ) = childViewHolder.bind(parentPosition, childPosition, parentList[parentPosition], child)
}
