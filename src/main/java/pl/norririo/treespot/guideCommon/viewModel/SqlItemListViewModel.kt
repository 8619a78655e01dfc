package pl.norririo.treespot.guideCommon.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pl.norririo.library.mvvm.architecture.functionBlock.LoggingFunctionBlock
import pl.norririo.library.mvvm.architecture.liveData.changeValue
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.guideCommon.modifier.ItemModifier

/**
 * A list of guide items loaded from the database with modifiers, which [itemModifierData] tells
 * the list's filter; a search adds or replaces a Search modifier.
 */
abstract class SqlItemListViewModel<T, B> : BaseCoroutineViewModel() {

    abstract val defaultModifiers: List<ItemModifier>

    var currentModifiers: List<ItemModifier> = emptyList()
        private set

    private val mutableItemModifierData = MutableLiveData<List<ItemModifier>>()
    val itemModifierData: LiveData<List<ItemModifier>> = mutableItemModifierData

    private val functionBlock = LoggingFunctionBlock()

    abstract fun createNewSqlBuilder(): B

    protected abstract suspend fun executeLoadWithModifiers(modifiers: List<ItemModifier>)

    protected abstract suspend fun loadItems(sql: RawSql)

    fun executeOnce(key: String, block: () -> Unit) = functionBlock.executeOnce(key, block)

    fun loadWithModifiers(modifiers: List<ItemModifier>) {
        currentModifiers = modifiers
        mutableItemModifierData.changeValue(modifiers)
        launch { executeLoadWithModifiers(modifiers) }
    }

    private var loading: Job? = null

    /**
     * Loads the items of [sql] in place of a load still running, whose older query is dropped.
     */
    fun loadItemsAsync(sql: RawSql) {
        loading?.cancel()
        loading = launch { loadItems(sql) }
    }

    fun onQuery(query: String) {
        val others = currentModifiers.filterNot { it is ItemModifier.Search }
        loadWithModifiers(if (query.isBlank()) others else others + ItemModifier.Search(query))
    }
}
