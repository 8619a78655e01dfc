package pl.norririo.treespot.prudnik.push

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import pl.norririo.library.mvvm.architecture.error.RequestFailure
import pl.norririo.library.mvvm.architecture.liveData.changeValue
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.queryItem

/**
 * Loads the category type of a pushed item from the guide database, so the dialog knows which
 * detail screen opens it.
 */
class OpenPushViewModel : BaseCoroutineViewModel() {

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
                resultData.changeValue(OpenPushViewResult.Loaded(categoryType(id)))
            } catch (error: Exception) {
                resultData.changeValue(OpenPushViewResult.ErrorOccured(RequestFailure(error)))
            }
        }
    }

    /**
     * The type of a category the item is in.
     */
    private suspend fun categoryType(itemId: ItemId): CategoryType = queryItem(
        itemId,
        RawSql(
            "SELECT category.type AS type FROM item_category " +
                "JOIN category ON category.id = item_category.category_id " +
                "WHERE item_category.item_id = ? ORDER BY category.id LIMIT 1",
            listOf(itemId.rawValue.toString())
        )
    ) { CategoryType.valueOf(it.getString("type")!!) }
}
