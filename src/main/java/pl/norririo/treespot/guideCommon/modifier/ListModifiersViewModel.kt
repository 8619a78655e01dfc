/*
 * Turns modifier results into a view state for a list screen. Each result posted to a private
 * LiveData is folded by scanMap into the previous state, starting from an empty ModifierViewState.
 * The outcome is exposed as viewStateData.
 */
package pl.norririo.treespot.guideCommon.modifier

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.treespot.appGuide.modifier.viewData.ModifierViewResult
import pl.norririo.treespot.appGuide.modifier.viewData.ModifierViewState
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierRepresentationRepository
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation

/**
 * The modifiers of a list, shown as loaded.
 */
abstract class ListModifiersViewModel(modifierRepository: ModifierRepresentationRepository) :
    ModifiersViewModel(modifierRepository) {

    private val mutableResultData = MutableLiveData<ModifierViewResult>()
    private val mutableViewStateData = MediatorLiveData<ModifierViewState>()
    val viewStateData: LiveData<ModifierViewState> = mutableViewStateData

    init {
        mutableViewStateData.scanMap(ModifierViewState(), mutableResultData) { state, result -> result.toViewState(state) }
    }

    /**
     * postValue lets loading finish on any thread; only the representations go into the result.
     */
    override fun onModifiersLoaded(representations: List<ModifierViewRepresentation>, modifiers: List<ItemModifier>) =
        mutableResultData.postValue(ModifierViewResult.Loaded(representations))

    override fun clearModifiers(defaultModifiers: List<ItemModifier>) {
        // The value is set directly, so this call must be made on the main thread.
        mutableResultData.value = ModifierViewResult.ResetToDefault(defaultModifiers)
    }
}
