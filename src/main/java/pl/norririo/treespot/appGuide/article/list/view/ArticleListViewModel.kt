/*
 * Loads articles for a list screen and keeps their view state. A load call passes its modifiers to
 * inHandler, which builds SQL from createNewSqlBuilder and hands it to loadItemsAsync. loadItems
 * then runs that SQL through the repository, applies currentModifiers in memory with outHandler
 * and posts the result to resultData. Each result is folded into stateData.
 */
package pl.norririo.treespot.appGuide.article.list.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.mvvm.architecture.liveData.changeValue
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.guideCommon.article.Article
import pl.norririo.treespot.guideCommon.article.repository.ArticleRepository
import pl.norririo.treespot.guideCommon.category.repository.CategoryRepository
import pl.norririo.treespot.guideCommon.item.putDateAdd
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.handler.list.ListItemModifierHandler
import pl.norririo.treespot.guideCommon.modifier.handler.sql.SqlItemModifierHandler
import pl.norririo.treespot.guideCommon.viewModel.SqlItemListViewModel

class ArticleListViewModel(
    private val categoryRepository: CategoryRepository,
    private val repository: ArticleRepository
) :
    SqlItemListViewModel<Article, ItemSqlBuilder>() {

    private val resultData = MutableLiveData<ArticleListViewResult>()
    /**
     * A MediatorLiveData, so scanMap can attach resultData as a source; callers only see it
     * read-only through stateData.
     */
    private val mutableStateData = MediatorLiveData<ArticleListViewState>()
    val stateData: LiveData<ArticleListViewState> = mutableStateData

    // Applies modifiers to the already loaded list
    private val outHandler = ListItemModifierHandler<Article>()

    // Turns modifiers into SQL and loads the matching items
    private val inHandler = SqlItemModifierHandler(
        { createNewSqlBuilder() },
        { sql: RawSql -> loadItemsAsync(sql) }
    )

    /**
     * Both sorts are part of every load; a category load adds its filter on top of them.
     */
    override val defaultModifiers: List<ItemModifier> = listOf(
        ItemModifier.Sort.CreateDate(false),
        ItemModifier.Sort.Weight(false)
    )

    init {
        // Starts from an empty ArticleListViewState and merges each new result into the previous
        // state through its toViewState.
        mutableStateData.scanMap(
            ArticleListViewState(),
            resultData,
            ::mapResultToViewState
        )
    }

    /**
     * Limits the query to article items and selects date_add, the column that loadItems reads.
     */
    override fun createNewSqlBuilder(): ItemSqlBuilder =
        ItemSqlBuilder().filterByType { withArticles() }.withSimple().withDateAdd()

    fun loadAll() {
        executeOnce("loadAll") {
            loadWithModifiers(defaultModifiers)
        }
    }

    /**
     * The filter holds only the children's ids of the category the repository returns, not that
     * category's own id.
     */
    fun loadByCategoryIds(categoryId: Int) {
        executeOnce("loadByCategoryId") {
            // Launched in a coroutine because the category lookup suspends.
            launch {
                val category = categoryRepository.getParentCategoryById(categoryId)

                loadWithModifiers(
                    defaultModifiers + ItemModifier.CategoryIds(
                        category.children.map { it.id }
                    )
                )
            }
        }
    }

    override suspend fun executeLoadWithModifiers(modifiers: List<ItemModifier>) {
        inHandler.handle(modifiers)
    }

    override suspend fun loadItems(sql: RawSql) {
        // Copies item.date_add into each article only when the row has a value.
        val articles = repository.getArticles(sql) {
            it.getDate("item.date_add")?.let { dateAdd ->
                it.putDateAdd(dateAdd)
            }
        }
        // The loaded list is passed through currentModifiers again before it is posted.
        val modifiedArticles = outHandler.handle(currentModifiers, articles)
        resultData.changeValue(ArticleListViewResult.ArticlesLoaded(modifiedArticles))
    }

    private fun mapResultToViewState(
        lastState: ArticleListViewState,
        result: ArticleListViewResult
    ): ArticleListViewState =
        result.toViewState(lastState)
}
