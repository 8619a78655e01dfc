package pl.norririo.treespot.appGuide.article.detail.viewData

import pl.norririo.library.mvvm.architecture.error.RequestFailure
import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.treespot.guideCommon.article.ArticleDetail

data class ArticleDetailViewState(
    val articleDetail: ArticleDetail? = null,
    val showSuccess: Boolean = false,
    val showError: Boolean = false,
    val showLoading: Boolean = true
)

sealed class ArticleDetailViewResult : ViewResult<ArticleDetailViewState> {
    class OnArticleLoaded(private val articleDetail: ArticleDetail) : ArticleDetailViewResult() {
        override fun toViewState(lastState: ArticleDetailViewState) =
            lastState.copy(articleDetail = articleDetail, showSuccess = true, showError = false, showLoading = false)
    }

    class ErrorOccured(val requestFailure: RequestFailure) : ArticleDetailViewResult() {
        override fun toViewState(lastState: ArticleDetailViewState) =
            lastState.copy(showSuccess = false, showError = true, showLoading = false)
    }
}
