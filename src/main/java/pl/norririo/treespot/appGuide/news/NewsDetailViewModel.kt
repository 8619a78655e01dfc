/*
 * Loads one news item and exposes its view state. loadNews writes NewsDetailViewResult events into
 * resultData. The init block folds each event into the previous state through scanMap and
 * toViewState, and the fragment reads the result through the read-only stateData.
 */
package pl.norririo.treespot.appGuide.news

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import pl.norririo.library.mvvm.architecture.error.RequestFailure
import pl.norririo.library.mvvm.architecture.functionBlock.LoggingFunctionBlock
import pl.norririo.library.mvvm.architecture.liveData.changeValue
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.news.repository.NewsRepository

class NewsDetailViewModel(
    internal val repository: NewsRepository
) : BaseCoroutineViewModel() {


    private val functionBlock = LoggingFunctionBlock()

    internal val resultData = MutableLiveData<NewsDetailViewResult>()
    private val mutableStateData = MediatorLiveData<NewsDetailViewState>()
    val stateData: LiveData<NewsDetailViewState> = mutableStateData

    /**
     * Property initializers run in declaration order. resultData and mutableStateData are
     * therefore already built when this block wires them together, and moving it above them would
     * break that.
     */
    init {
        mutableStateData.scanMap(
            initialState = NewsDetailViewState(),
            inputLiveData = resultData,
            mapper = ::mapResultToViewState
        )
    }

    /**
     * Each result derives the next state from the last one. For example, LoadingStarted after a
     * successful load keeps newsDetail but sets only showLoading to true.
     */
    private fun mapResultToViewState(
        lastState: NewsDetailViewState,
        result: NewsDetailViewResult
    ): NewsDetailViewState =
        result.toViewState(lastState)

    fun loadNews(itemId: ItemId) {
        functionBlock.executeOnce("loadNewsDetail") {
            // LoadingStarted is set at once with value, before the coroutine starts. The outcome
            // is posted through changeValue once the suspending repository call returns.
            resultData.value = NewsDetailViewResult.LoadingStarted

            launch {
                try {
                    val newsDetail = repository.getNewsDetail(itemId)
                    resultData.changeValue(NewsDetailViewResult.OnNewsloaded(newsDetail))
                } catch (error: Throwable) {
                    resultData.changeValue(NewsDetailViewResult.ErrorOccured(RequestFailure(error)))
                }
            }
        }
    }

}
