/*
 * Supplies news rows to the list adapter by inflating row_news and wrapping it in NewsViewHolder.
 * It passes parent to inflate but does not attach the view to it.
 */
package pl.norririo.treespot.appGuide.news

import android.view.LayoutInflater
import android.view.ViewGroup
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.guideCommon.news.News

class NewsViewHolderManager : ViewHolderManager<News>() {
    override fun createViewHolder(
        viewType: Int,
        parent: ViewGroup,
        layoutInflater: LayoutInflater
    ): BaseViewHolder<out News> {
        val view = layoutInflater.inflate(R.layout.row_news, parent, false)
        return NewsViewHolder(view)

    }

    override fun getType(item: News, position: Int): Int {
        // Every item reports type 0, so there is one row kind, and createViewHolder ignores
        // viewType.
        return 0
    }

}
