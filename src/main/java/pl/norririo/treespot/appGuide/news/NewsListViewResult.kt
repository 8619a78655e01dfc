/*
 * The outcomes of a news load, each of which turns the previous screen state into the next one.
 */
package pl.norririo.treespot.appGuide.news

import pl.norririo.library.mvvm.architecture.error.RequestFailure
import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.treespot.guideCommon.news.News

sealed class NewsListViewResult : ViewResult<NewsListViewState> {

    class NewsLoaded(val news: List<News>) : NewsListViewResult() {

        override fun toViewState(lastState: NewsListViewState): NewsListViewState {
            // Success clears the error and loading flags and replaces the news list with the
            // loaded one.
            return lastState.copy(showSuccess = true, showError = false, showLoading = false, news = news)
        }

    }

    class ErrorOccured(val requestFailure: RequestFailure) : NewsListViewResult() {

        override fun toViewState(lastState: NewsListViewState): NewsListViewState {
            // The news list is left as it was, so news from an earlier success stays visible
            // alongside the error flag.
            return lastState.copy(showSuccess = false, showError = true, showLoading = false)
        }

    }

}
