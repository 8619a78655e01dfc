package pl.norririo.treespot.appGuide.article.list.view

import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.treespot.guideCommon.article.Article

data class ArticleListViewState(val article: List<Article> = emptyList())

sealed class ArticleListViewResult : ViewResult<ArticleListViewState> {
    class ArticlesLoaded(private val articles: List<Article>) : ArticleListViewResult() {
        override fun toViewState(lastState: ArticleListViewState) = lastState.copy(article = articles)
    }
}
