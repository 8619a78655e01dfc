/*
 * Immutable screen state, which by default is loading with no news yet.
 */
package pl.norririo.treespot.appGuide.news

import pl.norririo.treespot.guideCommon.news.News

data class NewsListViewState(
    val showSuccess: Boolean = false,
    val showError: Boolean = false,
    val showLoading: Boolean = true,
    val news: List<News> = listOf()
)
