/*
 * Holds the modifier list state, together with the results that build a new state from the
 * previous one through toViewState. Loaded replaces the whole list, while ResetToDefault keeps the
 * same entries and resets each of them.
 */
package pl.norririo.treespot.appGuide.modifier.viewData

import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation

data class ModifierViewState(val modifiers: List<ModifierViewRepresentation> = emptyList())

sealed class ModifierViewResult : ViewResult<ModifierViewState> {

    class Loaded(private val representations: List<ModifierViewRepresentation>) : ModifierViewResult() {
        override fun toViewState(lastState: ModifierViewState) = lastState.copy(modifiers = representations)
    }

    /**
     * Marks the default modifiers' sorts applied and clears the chosen categories.
     */
    class ResetToDefault(private val defaultModifiers: List<ItemModifier>) : ModifierViewResult() {
        /**
         * Only the first Sort among defaultModifiers counts, compared by runtime class, so a
         * sort's own parameters are ignored. With defaults of [Sort.Name()], only Simple entries
         * whose modifier is a Sort.Name stay applied. If the defaults hold no Sort, null matches
         * no class and every Simple entry ends up not applied.
         */
        override fun toViewState(lastState: ModifierViewState) = lastState.copy(
            modifiers = lastState.modifiers.map { representation ->
                when (representation) {
                    is ModifierViewRepresentation.Simple -> representation.copy(
                        isApplied = defaultModifiers.firstOrNull { it is ItemModifier.Sort }?.javaClass ==
                            representation.itemModifier.javaClass
                    )
                    is ModifierViewRepresentation.Category -> representation.copy(selectedCategories = emptyList())
                }
            }
        )
    }
}
