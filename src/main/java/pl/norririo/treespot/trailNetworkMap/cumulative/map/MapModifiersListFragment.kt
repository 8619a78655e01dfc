/*
 * Lets the user tick map categories and applies the choice to the cumulative map. Both view models
 * are shared through Koin's sharedViewModel, so the snapshot kept in MapModifiersViewModel and the
 * current modifiers in CumulativeMapViewModel outlive this fragment. The latter supply the
 * defaults. When a view state arrives, the category tree is rendered from MapModifiersViewModel.
 * Confirm turns the checked boxes into one Category modifier, reloads POIs and pops back.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.map

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appCategories.CategoryHierarchyList
import pl.norririo.treespot.appCategories.viewHolder.checkable.CheckableCategoryHierarchyViewHolderManager
import pl.norririo.treespot.appGuide.base.ModifiersFragment
import pl.norririo.treespot.appGuide.modifier.viewData.ModifierViewState
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation
import pl.norririo.treespot.trailNetworkMap.R

class MapModifiersListFragment :
    ModifiersFragment(R.layout.fragment_map_modifiers) {
    private val mapModifiersViewModel: MapModifiersViewModel by sharedViewModel()
    private val cumulativeMapViewModel: CumulativeMapViewModel by sharedViewModel()

    private var isCategorySingle: Boolean = true

    override fun loadForModifiers(modifiersToLoad: List<ItemModifier>) {
        mapModifiersViewModel.loadForModifiers(modifiersToLoad)
    }

    override fun getSnapshot(): List<ItemModifier>? =
        mapModifiersViewModel.snapshot

    override fun saveSnapshot(snapshot: List<ItemModifier>) {
        mapModifiersViewModel.snapshot = snapshot
    }

    override fun getDefaults(): List<ItemModifier> =
        cumulativeMapViewModel.currentModifiers


    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)


        // observeSkipNull ignores null states, and binding to viewLifecycleOwner ends observation
        // when the view is destroyed, so re-created views do not stack observers.
        mapModifiersViewModel.viewStateData.observeSkipNull(viewLifecycleOwner, ::renderViewState)

        val categoryView = requireView().findViewById<CategoryHierarchyList>(R.id.map_double_categories_layout)
        categoryView.initialize(CheckableCategoryHierarchyViewHolderManager(layoutInflater))
        // The POI reload is requested before popBackStack, so the map already holds the new
        // modifiers when it is shown again.
        requireView().findViewById<MaterialButton>(R.id.map_modifiers_confirm).onClick<MaterialButton>{
            val modifiers = gatherModifiers()
            cumulativeMapViewModel.reloadPois(modifiers)

            findNavController().popBackStack()
        }
        requireView().findViewById<MaterialButton>(R.id.map_modifiers_clear_button).onClick<MaterialButton> {
            // The view is looked up again inside the handler rather than captured, so the click
            // always acts on the current layout.
            requireView().findViewById<CategoryHierarchyList>(R.id.map_double_categories_layout).clearCheckboxs()
        }
        requireView().findViewById<MaterialButton>(R.id.map_modifiers_pick_all_button).onClick<MaterialButton> {
            requireView().findViewById<CategoryHierarchyList>(R.id.map_double_categories_layout).pickCheckboxs()
        }
    }

    override fun gatherModifiers(): ArrayList<ItemModifier> {
        val array = ArrayList<ItemModifier>()

        // The list always holds exactly one element, a Category built from whatever gatherSelected
        // returns, even when nothing is checked.
        requireView().findViewById<CategoryHierarchyList>(R.id.map_double_categories_layout)
            .gatherSelected()
            .also { array += ItemModifier.Category(it) }

        return array
    }


    private fun renderViewState(modifierViewState: ModifierViewState) {
        // Each Category representation triggers a render, so two such entries would render the
        // list twice. The confirm button is shown whether or not any category was present.
        modifierViewState.modifiers.forEach {
            if (it is ModifierViewRepresentation.Category) {
                renderCategoryView()
            }
        }

        requireView().findViewById<MaterialButton>(R.id.map_modifiers_confirm).showView()
    }


    private fun renderCategoryView() {
        isCategorySingle = false
        // getCategories runs in a coroutine tied to the view lifecycle, so it is cancelled if the
        // view is destroyed before it finishes.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            val categoryView = requireView().findViewById<CategoryHierarchyList>(R.id.map_double_categories_layout)
            categoryView.renderCategories(mapModifiersViewModel.getCategories())
        }
    }
}
