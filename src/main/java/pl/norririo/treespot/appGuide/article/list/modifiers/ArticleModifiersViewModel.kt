/*
 * Turns loaded modifier representations and reset requests into a `LiveData` of
 * `ModifierViewState` for the article list. `onModifiersLoaded` and `clearModifiers` both push a
 * `ModifierViewResult` into the private `mutableResultData`. The init block wires that source
 * through `scanMap`, starting from an empty `ModifierViewState` and calling `mapToViewState` for
 * each result. `viewStateData` therefore carries states built from the previous state and the
 * latest result. Before posting, loaded category trees are stripped of the branch under
 * `GuideSettings.EVENTS_PARENT_CATEGORY_ID`.
 */
package pl.norririo.treespot.appGuide.article.list.modifiers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.treespot.appGuide.modifier.viewData.ModifierViewResult
import pl.norririo.treespot.appGuide.modifier.viewData.ModifierViewState
import pl.norririo.treespot.appGuide.moduleConfiguration.GuideSettings
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.ModifiersViewModel
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierRepresentationRepository
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation

class ArticleModifiersViewModel(modifierRepository: ModifierRepresentationRepository) : ModifiersViewModel(
    modifierRepository) {

    /**
     * This is a `MediatorLiveData` so that `scanMap` can attach `mutableResultData` as a source;
     * outside code only sees the read-only `viewStateData` view.
     */
    private val mutableViewStateData = MediatorLiveData<ModifierViewState>()
    val viewStateData: LiveData<ModifierViewState> = mutableViewStateData

    /**
     * Only this class writes results here; observers receive them as view states, never as raw
     * results.
     */
    private val mutableResultData = MutableLiveData<ModifierViewResult>()

    /**
     * Property initializers and init blocks run in declaration order, so this block has to stay
     * below both fields it uses.
     */
    init {
        mutableViewStateData.scanMap(
            initialState = ModifierViewState(), inputLiveData = mutableResultData, mapper = this::mapToViewState
        )
    }

    override val categoryType = CategoryType.ARTICLE

    /**
     * The result decides how it merges into the previous state; this mapper only forwards both to
     * `toViewState`.
     */
    private fun mapToViewState(lastState: ModifierViewState, result: ModifierViewResult) = result.toViewState(lastState)

    override fun onModifiersLoaded(
        representations: List<ModifierViewRepresentation>,
        modifiers: List<ItemModifier>
    ) {
        // Category representations lose the categories under parent 51
        val representationsWithoutEvents = representations.map { representation ->
            if (representation is ModifierViewRepresentation.Category) {
                // Only the hierarchy is filtered; `selectedCategories` is copied over unchanged,
                // and all other representation types pass through as they are.
                ModifierViewRepresentation.Category(
                    categoryHierarchy = representation.categoryHierarchy.filterOutByParentIds(GuideSettings.EVENTS_PARENT_CATEGORY_ID),
                    selectedCategories = representation.selectedCategories
                )
            }
            else representation
        }
        // `postValue` may be called from any thread and is delivered later on the main thread; if
        // several posts land before delivery, only the last one reaches `scanMap`.
        mutableResultData.postValue(
            ModifierViewResult.Loaded(representationsWithoutEvents)
        )
    }


    /**
     * `setValue` is synchronous and must run on the main thread, so the reset reaches the state
     * immediately, unlike the posted load.
     */
    override fun clearModifiers(defaultModifiers: List<ItemModifier>) =
        mutableResultData.setValue(ModifierViewResult.ResetToDefault(defaultModifiers))

}
