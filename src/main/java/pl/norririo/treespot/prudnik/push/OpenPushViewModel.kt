package pl.norririo.treespot.prudnik.push

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import pl.norririo.library.mvvm.architecture.error.RequestFailure
import pl.norririo.library.mvvm.architecture.liveData.changeValue
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.guideCommon.category.repository.CategoryRepository
import pl.norririo.treespot.guideCommon.item.ItemId

/**
 * Loads the category type of a pushed item from the guide database, so the dialog knows which
 * detail screen opens it.
 */
class OpenPushViewModel(private val categoryRepository: CategoryRepository) : BaseCoroutineViewModel() {

    private val resultData = MutableLiveData<OpenPushViewResult>()
    private val mutableStateData = MediatorLiveData<OpenPushViewState>()
    val viewStateLiveData: LiveData<OpenPushViewState> = mutableStateData

    init {
        mutableStateData.scanMap(
            initialState = OpenPushViewState(),
            inputLiveData = resultData,
            mapper = { lastState, result -> result.toViewState(lastState) }
        )
    }

    /**
     * A null id, or one the guide does not hold, gives the error state.
     */
    fun load(itemId: ItemId?) {
        resultData.value = OpenPushViewResult.LoadingStarted
        launch {
            try {
                val id = itemId ?: throw NoSuchElementException("No item id in the push")
                resultData.changeValue(OpenPushViewResult.Loaded(categoryRepository.getItemCategoryType(id)))
            } catch (error: Exception) {
                resultData.changeValue(OpenPushViewResult.ErrorOccured(RequestFailure(error)))
            }
        }
    }
}
