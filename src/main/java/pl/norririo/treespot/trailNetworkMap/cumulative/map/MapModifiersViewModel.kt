/*
 * Keeps the map's modifier filter state for place categories. Modifier results are pushed into a
 * result LiveData and folded with the previous state into viewStateData. The category hierarchy is
 * fetched once from the repository and cached in a deferred. The category check and uncheck calls
 * act on that cached list, so they only run after getCategories has filled it.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.treespot.appCategories.viewEntity.CategoryHierarchyViewParent
import pl.norririo.treespot.appGuide.modifier.viewData.ModifierViewResult
import pl.norririo.treespot.appGuide.modifier.viewData.ModifierViewState
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.category.CategoryHierarchy
import pl.norririo.treespot.guideCommon.category.repository.CategoryRepository
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.ModifiersViewModel
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierRepresentationRepository
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation

class MapModifiersViewModel(
    private val categoryRepository: CategoryRepository,
    modifierRepository: ModifierRepresentationRepository
) : ModifiersViewModel(modifierRepository) {

    override val categoryType: CategoryType = CategoryType.PLACE
    private var mutableViewStateData = MediatorLiveData<ModifierViewState>()
    val viewStateData: LiveData<ModifierViewState> get() = mutableViewStateData
    private var mutableResultData = MutableLiveData<ModifierViewResult>()

    private val categories = CompletableDeferred<List<CategoryHierarchyViewParent>>()


    init {
        // Wires each result posted to mutableResultData, together with the last state, through
        // mapToViewState, starting from an empty ModifierViewState.
        mutableViewStateData.scanMap(
            initialState = ModifierViewState(),
            inputLiveData = mutableResultData,
            mapper = ::mapToViewState
        )
    }

    private fun mapToViewState(
        lastState: ModifierViewState,
        result: ModifierViewResult
    ): ModifierViewState {
        return result.toViewState(lastState)
    }


    override fun onModifiersLoaded(
        representations: List<ModifierViewRepresentation>,
        modifiers: List<ItemModifier>
    ) {
        // postValue is used so this can be called off the main thread; the state update is
        // delivered later on the main thread.
        mutableResultData.postValue(ModifierViewResult.Loaded(representations))
    }

    override fun clearModifiers(defaultModifiers: List<ItemModifier>) {
        // Assigning value directly requires the main thread and updates the state immediately.
        mutableResultData.value = ModifierViewResult.ResetToDefault(defaultModifiers)
    }

    suspend fun getCategories(): List<CategoryHierarchyViewParent> {
        // After the first completion, later calls reuse the cached list. Single takes the children
        // of its one category, while Double flattens the children of all its categories into one
        // list.
        return if (categories.isCompleted) categories.await()
        else when (val categoryHierarchy = categoryRepository.getCategories(
            categoryType
        )) {
            is CategoryHierarchy.Single -> CategoryHierarchyViewParent.from(categoryHierarchy, categoryHierarchy.category.children)
            is CategoryHierarchy.Double -> CategoryHierarchyViewParent.from(categoryHierarchy, categoryHierarchy.categories.flatMap { it.children })
        }.also { categories.complete(it) }
    }

    fun clearCategories() {
        // await suspends until getCategories has completed the deferred, so calling this earlier
        // only delays the uncheck.
        launch {
            categories.await().forEach { it.uncheckAll() }
        }
    }

    fun resetCategories() {
        launch {
            categories.await().forEach { it.checkAll() }
        }
    }
}
