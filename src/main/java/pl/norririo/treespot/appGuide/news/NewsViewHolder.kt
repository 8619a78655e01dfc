/*
 * Fills one news row. The item_name view is filled by loadItemName from the news entity, and
 * item_date shows the text of the news date's toString(). The position argument is not used, so
 * the row depends only on the entity.
 */
package pl.norririo.treespot.appGuide.news

import android.view.View
import android.widget.TextView
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.guideCommon.news.News
import pl.norririo.treespot.treespotCommon.baseItem.loadItemName

class NewsViewHolder(
    itemView: View
) : BaseViewHolder<News>(itemView) {
    override fun bind(position: Int, entity: News) {
        entity.let{ news ->
            itemView.findViewById<TextView>(R.id.item_name).apply {
                loadItemName(news, this)
            }
            itemView.findViewById<TextView>(R.id.item_date).apply {
                text = news.date.toString()
            }
        }


    }
}
