/*
 * Builds the row view holders for the audio guide list, choosing a layout from each
 * AudioListView's view type. getType supplies the type index that createViewHolder later receives.
 * Unvisited, visited and header rows each get their own layout, and any unknown type falls back to
 * the unvisited row layout.
 */
package pl.norririo.treespot.application_audioguide.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.treespot.application_audioguide.R

class AudioGuideViewHolderManager(
        private val context: Context,
        val onItemSkip: (audioItemId: Int) -> Unit,
        val onItemClicked: (itemId: Int) -> Unit
): ViewHolderManager<AudioListView>() {

    override fun createViewHolder(viewType: Int, parent: ViewGroup, inflater: LayoutInflater): BaseViewHolder<out AudioListView> {
        return when (viewType) {
            // Other and unmatched types share row_audioguide, and visited rows also pass
            // onItemClicked to their holder.
            ViewType.Other.index -> AudioGuideViewHolder(LayoutInflater.from(context).inflate(R.layout.row_audioguide, parent, false), onItemClicked)
            ViewType.Visited.index -> AudioGuideViewHolder(LayoutInflater.from(context).inflate(R.layout.row_visited_audioguide, parent, false), onItemClicked)
            // The header row ignores clicks
            ViewType.VisitedHeader.index -> AudioGuideViewHolder(LayoutInflater.from(context).inflate(R.layout.row_visited_header, parent, false), {})
            else -> AudioGuideViewHolder(LayoutInflater.from(context).inflate(R.layout.row_audioguide, parent, false), onItemClicked)
        }
    }

    /**
     * Returns the index of the item's ViewType, which createViewHolder matches against Other,
     * Visited and VisitedHeader.
     */
    override fun getType(item: AudioListView, position: Int): Int = item.viewType.index
}
