package pl.norririo.treespot.appGuide.article.list.recyclerView

import android.view.LayoutInflater
import android.view.ViewGroup
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.guideCommon.article.Article

class ArticleViewHolderManager : ViewHolderManager<Article>() {
    override fun getType(item: Article, position: Int) = 0

    override fun createViewHolder(viewType: Int, parent: ViewGroup, layoutInflater: LayoutInflater) =
        ArticleViewHolder(layoutInflater.inflate(R.layout.row_article, parent, false))
}
