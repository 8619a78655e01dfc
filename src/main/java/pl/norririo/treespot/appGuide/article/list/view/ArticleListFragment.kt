/*
 * Displays a list of articles and routes the user to article details, the modifier list or the
 * events web view. `onViewCreated` sets up the recycler, row clicks and the status bar.
 * `onViewStateRestored` runs after it for each new view. There the fragment observes state, starts
 * loading by the category argument, and wires the filter, search and bottom bar. Rendering only
 * submits the state's articles and toggles the empty-list view.
 */
package pl.norririo.treespot.appGuide.article.list.view

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_article_list.view.*

import pl.norririo.framework.core.base.DrawerMenuView
import pl.norririo.framework.guide.extensions.getCategoryId
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.article.list.recyclerView.ArticleViewHolderManager
import pl.norririo.treespot.appGuide.moduleConfiguration.GuideSettings
import pl.norririo.treespot.appGuide.navGraphViewModel
import pl.norririo.treespot.appGuide.prepareStatusBar
import pl.norririo.treespot.appGuideUi.listFilter.ListFilterWidget
import pl.norririo.treespot.application_core.SearchViewFacade
import pl.norririo.treespot.guideCommon.item.putItemId

class ArticleListFragment : Fragment(R.layout.fragment_article_list) {

    /**
     * Scoped to the `feature_articles` navigation graph, so the instance outlives this fragment's
     * view and is shared by destinations in that graph.
     */
    private val viewModel: ArticleListViewModel by navGraphViewModel(R.id.feature_articles)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The recycler must be initialized before `renderViewState` submits data; the observer is
        // only registered later, in `onViewStateRestored`.
        requireView().article_list_recycler_view.initialize(
            viewHolderManager = ArticleViewHolderManager(),
            layoutManager = LinearLayoutManager(requireContext())
        )

        requireView().article_list_recycler_view.onRowClickedListener { article ->
            val bundle = Bundle().putItemId(article.id)
            findNavController().navigate(R.id.action_navArticleListFragment_to_navArticleDetailFeature, bundle)
        }
        // `context!!` throws if the fragment is detached; it is attached during `onViewCreated`.
        prepareStatusBar(requireActivity(), context!!, R.color.statusBarColor)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Bound to `viewLifecycleOwner`, so the observer ends with the view and re-registers once
        // per new view without accumulating.
        viewModel.stateData.observeSkipNull(viewLifecycleOwner, ::renderViewState)

        val categoryId = arguments?.getCategoryId()

        // A missing argument and 0 both mean no category filter. For example, `categoryId` 0 calls
        // `loadAll()`, while 7 calls `loadByCategoryIds(7)`. Because this runs on every new view,
        // the load is repeated when returning to this screen.
        if (categoryId == null || categoryId == 0) viewModel.loadAll()
        else viewModel.loadByCategoryIds(categoryId)


        // The filter bar's open action navigates to the modifier list, which edits the modifiers
        // shown here.
        requireView().filter_view.filterView.setOnOpenFilterClick {
            findNavController().navigate(R.id.action_navArticleListFragment_to_articleModifiersListFragment)
        }


        prepareBottomAppBar()

        // The widget reflects `itemModifierData` in the filter view for as long as the view
        // lifecycle lasts.
        ListFilterWidget(
            filterView = requireView().filter_view.filterView,
            modifierLiveData = viewModel.itemModifierData
        ).startListening(viewLifecycleOwner)

        // Category 51 shows the events button in place of the filter
        if (categoryId == GuideSettings.EVENTS_PARENT_CATEGORY_ID) {
            requireView().events_button.showView()
            requireView().events_button.onClick {
                findNavController().navigate(R.id.action_navArticleListFragment_to_eventsWebViewFragment)
            }
            // Hiding the filter leaves the recycler's layout padding untouched in this branch.
            requireView().filter_view.hideView()
        } else {
            // Outside the events category, only the top padding is zeroed; left, right and bottom
            // keep their current values.
            with(requireView().article_list_recycler_view) {
                setPadding(paddingLeft, 0, paddingRight, paddingBottom)
            }
        }

    }

    private fun prepareBottomAppBar() {
        // The cast throws if the search item's action view is not a `SearchView`.
        val searchView = requireView().bottom_app_bar.menu.findItem(R.id.app_bar_search).actionView as SearchView
        // Every query from the search box is forwarded to `viewModel.onQuery`; the three colours
        // passed are all gray.
        SearchViewFacade(searchView) { query -> viewModel.onQuery(query) }
            .prepareSearchView(Color.GRAY, Color.GRAY, Color.GRAY)

        // The safe cast makes the navigation click do nothing when the host is not a
        // `DrawerMenuView`.
        requireView().bottom_app_bar?.setNavigationOnClickListener { (context as? DrawerMenuView)?.openMenu() }
    }

    private fun renderViewState(viewState: ArticleListViewState) {
        // The articles are copied into a new list before being submitted.
        val article = viewState.article.toMutableList()
        requireView().article_list_recycler_view.submitList(article)
        // Both branches set visibility, so the empty-list view also disappears once articles
        // arrive.
        if (article.isEmpty())
            requireView().articles_empty_list.showView()
        else requireView().articles_empty_list.hideView()
    }

}
