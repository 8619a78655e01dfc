/*
 * Drives a list screen of one item kind by folding loaded items into a screen state. A load sets
 * the modifiers in the base class, and the SQL handler builds the filter query and hands it to
 * loadItemsAsync, which replaces any running load. loadItems then reads rows with getItems, sorts
 * them by the Sort modifiers and posts the result into the state.
 */
package pl.norririo.treespot.guideCommon.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.mvvm.architecture.liveData.changeValue
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.handler.list.ListItemModifierHandler
import pl.norririo.treespot.guideCommon.modifier.handler.sql.SqlItemModifierHandler

/**
 * A list of guide items of one kind: all of them, those of some categories or the favourites,
 * filtered in the query and sorted in the list, folded into a view state.
 */
abstract class ItemListViewModel<T, S>(initialState: S) : SqlItemListViewModel<T, ItemSqlBuilder>() {

    /**
     * Every state change passes through here as a ViewResult, and the scan in init applies it to
     * the last state.
     */
    private val resultData = MutableLiveData<ViewResult<S>>()
    private val mutableStateData = MediatorLiveData<S>()
    val stateData: LiveData<S> = mutableStateData

    /**
     * The builder factory is a lambda, so the abstract method is called once per query rather than
     * while this class is being constructed.
     */
    private val inHandler = SqlItemModifierHandler({ createNewSqlBuilder() }, ::loadItemsAsync)
    private val outHandler = ListItemModifierHandler<T>()

    init {
        // Starting from initialState, each result posted to resultData is turned into the next
        // state.
        mutableStateData.scanMap(initialState, resultData) { state, result -> result.toViewState(state) }
    }

    protected abstract suspend fun getItems(sql: RawSql): List<T>

    protected abstract fun S.withItems(items: List<T>): S

    protected fun changeState(change: S.() -> S) = resultData.changeValue(object : ViewResult<S> {
        override fun toViewState(lastState: S) = lastState.change()
    })

    fun loadAll() = executeOnce("loadAll") { loadWithModifiers(defaultModifiers) }

    fun loadByCategoryIds(categoryIds: List<Int>) = executeOnce("loadByCategoryIds") {
        loadWithModifiers(defaultModifiers + ItemModifier.CategoryIds(categoryIds))
    }

    /**
     * Loads the favourites again on each call, as they change elsewhere.
     */
    fun loadFavourites() = loadWithModifiers(defaultModifiers + ItemModifier.Favourites)

    override suspend fun executeLoadWithModifiers(modifiers: List<ItemModifier>) = inHandler.handle(modifiers)

    override suspend fun loadItems(sql: RawSql) {
        // The sort uses currentModifiers as they are when the rows arrive, not as they were when
        // the query was built.
        val items = outHandler.handle(currentModifiers, getItems(sql))
        changeState { withItems(items) }
    }
}
