/*
 * Fragment screen where the user picks a sort order and categories for the article list. It
 * observes the view state of a modifiers ViewModel and rebuilds the sort options and category tree
 * each time a state arrives. Confirming gathers the checked sort option and the selected
 * categories from the views, hands them to the list ViewModel and leaves the screen. Both
 * ViewModels are scoped to the feature_articles navigation graph, so this screen and the list
 * screen share the same instances. Snapshot and default modifiers for the base class are read from
 * and stored in those ViewModels.
 */
package pl.norririo.treespot.appGuide.article.list.modifiers

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.view.ContextThemeWrapper
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.google.android.material.button.MaterialButton
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appCategories.CategoryHierarchyList
import pl.norririo.treespot.appCategories.viewEntity.CategoryHierarchyViewParent
import pl.norririo.treespot.appCategories.viewHolder.checkable.CheckableCategoryHierarchyViewHolderManager
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.article.list.view.ArticleListViewModel
import pl.norririo.treespot.appGuide.base.ModifiersFragment
import pl.norririo.treespot.appGuide.modifier.viewData.ModifierViewState
import pl.norririo.treespot.appGuideUi.checkableText.CheckableText
import pl.norririo.treespot.appGuideUi.checkableText.CheckableTextGroup
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation

class ArticleModifiersListFragment :
    ModifiersFragment(R.layout.fragment_article_modifiers) {

    private val articleModifiersViewModel: ArticleModifiersViewModel by navGraphViewModels(R.id.feature_articles) {
        KoinViewModelFactory(null, null)
    }
    private val articleListViewModel: ArticleListViewModel by navGraphViewModels(R.id.feature_articles) {
        KoinViewModelFactory(null, null)
    }

    private var isCategorySingle = true

    override fun loadForModifiers(modifiersToLoad: List<ItemModifier>) {
        articleModifiersViewModel.loadForModifiers(modifiersToLoad)
    }

    /**
     * The snapshot lives in the graph-scoped ViewModel rather than in the fragment, so it outlives
     * this fragment's view.
     */
    override fun getSnapshot() = articleModifiersViewModel.snapshot

    override fun saveSnapshot(snapshot: List<ItemModifier>) {
        articleModifiersViewModel.snapshot = snapshot
    }

    /**
     * The defaults are the modifiers currently applied to the list. They differ from
     * defaultModifiers, which the clear button uses.
     */
    override fun getDefaults() = articleListViewModel.currentModifiers

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // The observer is tied to viewLifecycleOwner, so it is removed when the view is destroyed.
        // Null states are skipped.
        articleModifiersViewModel.viewStateData.observeSkipNull(
            viewLifecycleOwner,
            ::renderViewState
        )

        // Init category list
        requireView().findViewById<CategoryHierarchyList>(R.id.article_category_hierarchy_list).initialize(
            CheckableCategoryHierarchyViewHolderManager(layoutInflater)
        )

        // Config confirm button
        requireView().findViewById<Button>(R.id.article_modifiers_confirm).onClick {
            // The list reloads with the gathered modifiers before the back stack pops, so the list
            // screen already has the new request when it is shown again.
            val modifiers = gatherModifiers()
            articleListViewModel.loadWithModifiers(modifiers)
            findNavController().popBackStack()
        }

        requireView().findViewById<MaterialButton>(R.id.article_modifiers_clear_button).onClick {
            // Clearing resets to the list's defaultModifiers. The resulting state then arrives
            // through the observer above and re-renders the views.
            articleModifiersViewModel.clearModifiers(articleListViewModel.defaultModifiers)
        }
    }

    override fun gatherModifiers(): ArrayList<ItemModifier> { // Gathering modifiers from View
        val modifiers = arrayListOf<ItemModifier>()

        // Sort
        requireView().findViewById<CheckableTextGroup>(R.id.article_modifiers_sort_layout).checked?.let {
            // Each sort option's tag holds its ItemModifier, set in addSortView, so the checked
            // view maps straight back to a modifier. If nothing is checked, no sort modifier is
            // added.
            modifiers.add(it.tag as ItemModifier)
        }

        requireView().findViewById<CategoryHierarchyList>(R.id.article_category_hierarchy_list)
            .gatherSelected().also {
                // A Category modifier is always added, so an empty selection is passed on as well.
                modifiers.add(ItemModifier.Category(it))
            }

        return modifiers
    }

    private fun renderViewState(modifierViewState: ModifierViewState) { // Rendering State into View
        // Clear list
        requireView().findViewById<CheckableTextGroup>(R.id.article_modifiers_sort_layout).removeAllViews()

        // Sort options are removed before this loop, so each render rebuilds them from scratch
        // instead of appending duplicates. The category list is re-rendered through
        // renderCategories.
        for (modifierView in modifierViewState.modifiers) {
            when (modifierView) {
                is ModifierViewRepresentation.Simple -> renderSimpleView(modifierView)
                is ModifierViewRepresentation.Category -> {
                    renderCategoryView(modifierView)
                }
            }
        }

        // Show confirm button
        requireView().findViewById<Button>(R.id.article_modifiers_confirm).showView()
    }

    private fun renderCategoryView(categoryView: ModifierViewRepresentation.Category) {
        requireView().findViewById<CategoryHierarchyList>(R.id.article_category_hierarchy_list).renderCategories(
            CategoryHierarchyViewParent.from(
                categoryView.categoryHierarchy,
                categoryView.selectedCategories
            )
        )
    }

    private fun renderSimpleView(simpleView: ModifierViewRepresentation.Simple) {
        // Only Sort modifiers get a view here. Other simple modifiers are ignored.
        when (simpleView.itemModifier) {
            is ItemModifier.Sort -> renderSortView(
                simpleView,
                simpleView.itemModifier
            )
            else -> Unit
        }
    }

    private fun renderSortView(
        sortView: ModifierViewRepresentation.Simple,
        modifier: ItemModifier.Sort
    ) {
        // Every Sort subtype adds the same kind of view. The when lists them one by one.
        when (modifier) {
            is ItemModifier.Sort.Name -> {
                sortView.addSortView()
            }
            is ItemModifier.Sort.StartDate -> {
                sortView.addSortView()
            }
            is ItemModifier.Sort.Weight -> {
                sortView.addSortView()
            }
            is ItemModifier.Sort.CreateDate -> {
                sortView.addSortView()
            }
        }
    }

    private fun ModifierViewRepresentation.Simple.addSortView() {
        val checkableText =
            CheckableText(ContextThemeWrapper(requireContext(), R.style.DefaultSingleChoiceCheckableText), null).apply {

                // isApplied sets the initial check state, and the tag stores the modifier that
                // gatherModifiers reads back.
                setText(nameResource)
                isChecked = this@addSortView.isApplied
                tag = this@addSortView.itemModifier
            }

        // Add view to list
        requireView().findViewById<CheckableTextGroup>(R.id.article_modifiers_sort_layout)
            .addView(
                checkableText
            )
    }
}
