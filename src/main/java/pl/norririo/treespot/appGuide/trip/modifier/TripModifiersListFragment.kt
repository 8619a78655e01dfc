/*
 * Both view models come from the feature_trips navigation graph's scope, so they outlive this
 * screen and are shared with any other screen of that graph. The overrides send modifier loading
 * and the snapshot to TripModifiersViewModel, and take the defaults from the list's current
 * modifiers. Each ModifierViewState is rebuilt into sort rows and a category tree. Confirm reads
 * those views back into modifiers, hands them to TripListViewModel and leaves. Clear resets the
 * choices to the list's defaultModifiers.
 */
package pl.norririo.treespot.appGuide.trip.modifier

import android.os.Bundle
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appCategories.CategoryHierarchyList
import pl.norririo.treespot.appCategories.viewEntity.CategoryHierarchyViewParent
import pl.norririo.treespot.appCategories.viewHolder.checkable.CheckableCategoryHierarchyViewHolderManager
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.base.ModifiersFragment
import pl.norririo.treespot.appGuide.modifier.viewData.ModifierViewState
import pl.norririo.treespot.appGuide.trip.list.view.TripListViewModel
import pl.norririo.treespot.appGuideUi.checkableText.CheckableText
import pl.norririo.treespot.appGuideUi.checkableText.CheckableTextGroup
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation

/**
 * The trip list's filters: its sort and its categories, handed to the list on confirm.
 */
class TripModifiersListFragment : ModifiersFragment(R.layout.fragment_trip_modifiers) {

    /**
     * navGraphViewModels keeps one instance per feature_trips back stack entry, so it survives
     * this fragment's view being recreated. KoinViewModelFactory creates it.
     */
    private val tripModifiersViewModel: TripModifiersViewModel by navGraphViewModels(R.id.feature_trips) {
        KoinViewModelFactory(null, null)
    }
    /**
     * Comes from the same graph scope, so a screen of feature_trips asking for TripListViewModel
     * gets this instance. Confirm relies on that to reach the list.
     */
    private val tripListViewModel: TripListViewModel by navGraphViewModels(R.id.feature_trips) {
        KoinViewModelFactory(null, null)
    }

    override fun loadForModifiers(modifiersToLoad: List<ItemModifier>) = tripModifiersViewModel.loadForModifiers(modifiersToLoad)

    override fun getSnapshot() = tripModifiersViewModel.snapshot

    /**
     * The snapshot lives in the graph-scoped view model rather than the fragment, so recreating
     * the view does not lose it.
     */
    override fun saveSnapshot(snapshot: List<ItemModifier>) {
        tripModifiersViewModel.snapshot = snapshot
    }

    /**
     * These are the modifiers the list applies right now, not its defaultModifiers. Only the clear
     * button uses the latter.
     */
    override fun getDefaults() = tripListViewModel.currentModifiers

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // LiveData delivers only once the view lifecycle is started, so the initialize call below
        // always runs before the first renderViewState. A new view gets the latest state again.
        tripModifiersViewModel.viewStateData.observeSkipNull(viewLifecycleOwner, ::renderViewState)
        // The category list needs its view holder manager before renderCategories is called on it.
        requireView().findViewById<CategoryHierarchyList>(R.id.trip_category_hierarchy_list)
            .initialize(CheckableCategoryHierarchyViewHolderManager(layoutInflater))
        requireView().findViewById<View>(R.id.trip_modifiers_confirm).onClick {
            // Sends what is checked now, then popBackStack returns to the previous destination,
            // which shows the reloaded list.
            tripListViewModel.loadWithModifiers(gatherModifiers())
            findNavController().popBackStack()
        }
        requireView().findViewById<View>(R.id.trip_modifiers_clear_button).onClick {
            // Resets to the list's defaultModifiers. The screen stays open, and the reset arrives
            // as a new view state.
            tripModifiersViewModel.clearModifiers(tripListViewModel.defaultModifiers)
        }
    }

    /**
     * The checked sort, if any, and the checked categories.
     */
    override fun gatherModifiers(): List<ItemModifier> = listOfNotNull(
        requireView().findViewById<CheckableTextGroup>(R.id.trip_modifiers_sort_layout).checked?.tag as? ItemModifier,
        ItemModifier.Category(requireView().findViewById<CategoryHierarchyList>(R.id.trip_category_hierarchy_list).gatherSelected())
    )

    /**
     * Rebuilds the sort rows from scratch on every state, so repeated states never pile up
     * duplicate rows. Category representations go to the hierarchy list instead.
     */
    private fun renderViewState(viewState: ModifierViewState) {
        val sorts = requireView().findViewById<CheckableTextGroup>(R.id.trip_modifiers_sort_layout)
        sorts.removeAllViews()
        viewState.modifiers.forEach { representation ->
            when (representation) {
                is ModifierViewRepresentation.Simple -> sorts.addView(
                    CheckableText(ContextThemeWrapper(requireContext(), R.style.DefaultSingleChoiceCheckableText), null).apply {
                        setText(representation.nameResource)
                        isChecked = representation.isApplied
                        // gatherModifiers reads this tag back. A tag that is not an ItemModifier
                        // is dropped by as? and listOfNotNull, so no sort is sent.
                        tag = representation.itemModifier
                    }
                )
                is ModifierViewRepresentation.Category ->
                    requireView().findViewById<CategoryHierarchyList>(R.id.trip_category_hierarchy_list).renderCategories(
                        CategoryHierarchyViewParent.from(representation.categoryHierarchy, representation.selectedCategories)
                    )
            }
        }
        // Confirm is shown once a state has been rendered.
        requireView().findViewById<View>(R.id.trip_modifiers_confirm).showView()
    }
}
