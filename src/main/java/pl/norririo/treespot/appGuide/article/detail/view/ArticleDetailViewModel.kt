package pl.norririo.treespot.appGuide.article.detail.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import pl.norririo.library.mvvm.architecture.functionBlock.LoggingFunctionBlock
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.appGuide.article.detail.viewData.ArticleDetailViewResult
import pl.norririo.treespot.appGuide.article.detail.viewData.ArticleDetailViewState
import pl.norririo.treespot.guideCommon.article.repository.ArticleDetailRepository
import pl.norririo.treespot.guideCommon.item.ItemId

class ArticleDetailViewModel(private val articleDetailRepository: ArticleDetailRepository) : BaseCoroutineViewModel() {

    private val functionBlock = LoggingFunctionBlock()
    private val resultData = MutableLiveData<ArticleDetailViewResult>()
    private val mutableStateData = MediatorLiveData<ArticleDetailViewState>()
    val stateData: LiveData<ArticleDetailViewState> = mutableStateData

    init {
        mutableStateData.scanMap(ArticleDetailViewState(), resultData) { state, result -> result.toViewState(state) }
    }

    fun loadArticle(itemId: ItemId) {
        functionBlock.executeOnce("loadArticle") {
            launch { loadArticleDetail(articleDetailRepository, resultData, itemId) }
        }
    }
}
