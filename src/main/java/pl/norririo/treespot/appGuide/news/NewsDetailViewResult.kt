/*
 * Defines the three events of a news load. Each event maps the previous view state to a new one by
 * copying it, and sets exactly one of the success, error or loading flags. A loaded newsDetail is
 * replaced only by a new OnNewsloaded; loading and error keep it.
 */
package pl.norririo.treespot.appGuide.news

import com.github.alvezo.coroutineLocation.provider.getLastCachedLocation
import pl.norririo.library.mvvm.architecture.error.RequestFailure
import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.treespot.guideCommon.news.NewsDetail

/**
 * The result in MVVM architecture. Each result maps the last view state to a new one.
 */
sealed class NewsDetailViewResult : ViewResult<NewsDetailViewState> {

    /**
     * The when covers every sealed subclass, so adding a subclass requires a new branch here.
     */
    override fun toViewState(lastState: NewsDetailViewState): NewsDetailViewState = when (this) {
        is OnNewsloaded -> {
            getLastCachedLocation()
            lastState.copy(
                newsDetail = newsDetail,
                showSuccess = true,
                showError = false,
                showLoading = false,
            )
        }
        // LoadingStarted is an object, so it is matched by equality rather than with is.
        LoadingStarted -> lastState.copy(showSuccess = false, showError = false, showLoading = true)
        is ErrorOccured -> lastState.copy(showSuccess = false, showError = true, showLoading = false)
    }

    class OnNewsloaded(val newsDetail: NewsDetail) : NewsDetailViewResult()

    object LoadingStarted : NewsDetailViewResult()

    class ErrorOccured(val requestFailure: RequestFailure) : NewsDetailViewResult()
}
