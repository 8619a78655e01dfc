package pl.norririo.treespot.appGuide.news

import pl.norririo.treespot.guideCommon.news.NewsDetail

/**
 * The [State] in MVVM architecture. It tells how [View] should present itself.
 * Is immutable.
 */
data class NewsDetailViewState(
    val newsDetail: NewsDetail? = null,
     val showSuccess: Boolean = false,
     val showError: Boolean = false,
     val showLoading: Boolean = false,
)
