/*
 * Gives the list a single row type: every NextCommand maps to view type 0 and is shown by a
 * NavigationViewHolder inflated from row_next_command.
 */
package pl.norririo.library.navigationViewLibrary.pager

import android.view.LayoutInflater
import android.view.ViewGroup
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.library.navigationEngine.command.NextCommand
import pl.norririo.library.navigationViewLibrary.R

class NavigationViewHolderManager : ViewHolderManager<NextCommand>() {

    override fun getType(item: NextCommand, position: Int): Int {
        return 0
    }

    override fun createViewHolder(viewType: Int, parent: ViewGroup, inflater: LayoutInflater): BaseViewHolder<out NextCommand> {
        // attachToRoot is false so the parent attaches the row itself. The cast needs the layout
        // root to be a ViewGroup.
        return NavigationViewHolder(inflater.inflate(R.layout.row_next_command, parent, false) as ViewGroup)
    }
}
