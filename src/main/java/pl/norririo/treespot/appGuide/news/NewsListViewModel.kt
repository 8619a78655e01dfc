/*
 * Loads news from the repository in a coroutine and exposes the result as LiveData of screen
 * state. Each outcome, success or failure, is posted as a NewsListViewResult into resultData. The
 * mediator then applies it to the previous state to produce the next one.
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
import pl.norririo.treespot.guideCommon.news.repository.NewsRepository

class NewsListViewModel(private val repository: NewsRepository) : BaseCoroutineViewModel() {

    private val functionBlock = LoggingFunctionBlock()
    private val resultData = MutableLiveData<NewsListViewResult>()
    private val mutableStateData = MediatorLiveData<NewsListViewState>()
    val stateData: LiveData<NewsListViewState> = mutableStateData

    init {
        // Starts from the default state, which is loading with empty news. Each result is applied
        // to the last state through mapResultToViewState.
        mutableStateData.scanMap(NewsListViewState(), resultData, ::mapResultToViewState)
    }

    private fun mapResultToViewState(lastState: NewsListViewState, result: NewsListViewResult): NewsListViewState {
        return result.toViewState(lastState)
    }

    fun loadNews() {
        functionBlock.executeOnce("loadNews") {
            launch {
                try {
                    val news = repository.getNews()
                    resultData.changeValue(NewsListViewResult.NewsLoaded(news))
                } catch (e: Throwable) {
                    resultData.changeValue(NewsListViewResult.ErrorOccured(RequestFailure(e)))
                }
            }
        }
    }
}
