/*
 * Fetches one article's detail from the repository and reports the outcome through resultData, as
 * either a loaded result or an error result, so callers only need to observe the LiveData.
 */
package pl.norririo.treespot.appGuide.article.detail.view

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CancellationException
import pl.norririo.library.mvvm.architecture.error.RequestFailure
import pl.norririo.library.mvvm.architecture.liveData.changeValue
import pl.norririo.treespot.appGuide.article.detail.viewData.ArticleDetailViewResult
import pl.norririo.treespot.guideCommon.article.repository.ArticleDetailRepository
import pl.norririo.treespot.guideCommon.item.ItemId

internal suspend fun loadArticleDetail(
    repository: ArticleDetailRepository,
    resultData: MutableLiveData<ArticleDetailViewResult>,
    itemId: ItemId,
) {
    // Any failure from the repository but cancellation is posted as ErrorOccured instead of being
    // thrown to the caller.
    try {
        val articleDetail = repository.getArticleDetail(itemId)

        resultData.changeValue(
            ArticleDetailViewResult.OnArticleLoaded(articleDetail)
        )
    } catch (e: CancellationException) {
        // This is rethrown so that the coroutine's cancellation still propagates. Otherwise the
        // Throwable branch below would catch it and post it as an error.
        throw e
    } catch (e: Throwable) {

        resultData.changeValue(
            ArticleDetailViewResult.ErrorOccured(RequestFailure(e))
        )
    }
}
