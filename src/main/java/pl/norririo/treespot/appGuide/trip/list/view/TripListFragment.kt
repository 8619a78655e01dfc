/*
 * Shows a list of trips whose content comes from a view model scoped to the trips navigation
 * graph, loading either one category taken from the fragment arguments or every trip. State flows
 * from the view model's stateData into renderViewState, which fills the adapter, toggles the
 * empty-list label and sets the map button's visibility. User actions flow back out: a row click
 * opens trip detail, the filter button opens the modifiers list, search text goes to onQuery, and
 * the floating button opens a map built from the current modifiers.
 */
package pl.norririo.treespot.appGuide.trip.list.view

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import pl.norririo.framework.core.base.DrawerMenuView
import pl.norririo.framework.guide.extensions.getCategoryId
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.lists.recyclerView.ScrollToTopAfterSubmitDataObserver
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.library.lists.recyclerView.system.DifferentialListAdapter
import pl.norririo.library.mvvm.architecture.liveData.state.observeStateSkipNull
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.setVisibilityBoolean
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.prepareStatusBar
import pl.norririo.treespot.appGuide.trip.list.recyclerView.TripViewHolderManager
import pl.norririo.treespot.appGuide.trip.list.viewData.TripListViewState
import pl.norririo.treespot.appGuideUi.listFilter.ListFilterWidget
import pl.norririo.treespot.appGuideUi.toolbar.CollapsingFilterView
import pl.norririo.treespot.application_core.SearchViewFacade
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapAnimatePolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapLoadPolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.item.putItemId
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.treespotCommon.language.NamedItemCallback
import pl.norririo.treespot.treespotCommon.list.ListFragment
import pl.norririo.treespot.treespotCommon.location.LocationCacheLoader

class TripListFragment : ListFragment<Trip>(R.layout.fragment_list) {

    // Shared with the rest of the trips navigation graph
    private val tripListViewModel: TripListViewModel by navGraphViewModels(R.id.feature_trips) {
        KoinViewModelFactory(null, null)
    }

    /**
     * Read through the provider on each access rather than cached, so it needs a parent activity
     * that the delegate can resolve as an AppNavigationProvider.
     */
    private val navigation: AppNavigation
        get() = appNavigationProvider.appNavigation

    private val appNavigationProvider by ParentActivityDelegate<AppNavigationProvider>()

    override fun createViewHolderManager(): TripViewHolderManager = TripViewHolderManager()

    override fun createAdapter(viewHolderManager: ViewHolderManager<Trip>): DifferentialListAdapter<Trip> =
        DifferentialListAdapter(viewHolderManager, NamedItemCallback())

    override fun onRowClicked(
        row: Trip,
        viewType: Int,
        position: Int
    ) {
        // Only the trip id travels to the detail feature.
        val bundle = Bundle().putItemId(row.id)
        findNavController().navigate(
            R.id.action_navTripListFragment_to_trip_detail_feature,
            bundle
        )
    }

    override fun prepareRecyclerView(adapter: DifferentialListAdapter<Trip>) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.place_list_recycler_view)

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        // Registered on the adapter just assigned, so it hears about each data change that
        // submitList causes.
        val observer = ScrollToTopAfterSubmitDataObserver(recyclerView)
        recyclerView.adapter?.registerAdapterDataObserver(observer)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        LocationCacheLoader.loadIfNotCached()
        // Tied to viewLifecycleOwner, so each recreated view gets its own observer and the old one
        // stops with its view; null states never reach renderViewState.
        tripListViewModel.stateData.observeStateSkipNull(viewLifecycleOwner, ::renderViewState)
        // The category argument is optional; for example, an argument of 5 loads by listOf(5),
        // while no argument loads every trip. Because this runs on each view-state restore, the
        // load repeats whenever the view is recreated.
        val categoryId = arguments?.getCategoryId()
        if (categoryId != null) {
            tripListViewModel.loadByCategoryIds(listOf(categoryId))
        } else {
            tripListViewModel.loadAll()
        }

        requireView().findViewById<CollapsingFilterView>(R.id.filter_view).filterView.setOnOpenFilterClick {
            findNavController().navigate(R.id.action_navTripListFragment_to_tripModifiersListFragment)
        }

        prepareBottomAppBar()

        // Binds the same filter view to itemModifierData for as long as the view lifecycle lasts.
        ListFilterWidget(
            requireView().findViewById<CollapsingFilterView>(R.id.filter_view).filterView,
            tripListViewModel.itemModifierData
        ).startListening(viewLifecycleOwner)
        prepareStatusBar(requireActivity(), requireContext(), R.color.statusBarColor)
    }

    private fun prepareBottomAppBar() {
        val bar = requireView().findViewById<BottomAppBar>(R.id.bottom_app_bar)
        val item = bar.menu.findItem(R.id.app_bar_search)
        // The cast throws ClassCastException if the search menu item's action view is not a
        // SearchView.
        val searchView = item.actionView as SearchView
        SearchViewFacade(searchView) { query ->
            tripListViewModel.onQuery(query)
        }.prepareSearchView(Color.WHITE, Color.WHITE, Color.WHITE)
        val button = requireView().findViewById<FloatingActionButton>(R.id.fab)
        button.setOnClickListener {
            startMap()
        }
        // The drawer opens only when the context implements DrawerMenuView; otherwise the tap does
        // nothing.
        bar?.setNavigationOnClickListener {
            (context as? DrawerMenuView)?.openMenu()
        }
        // Both callbacks return true, so expand and collapse go ahead. The button is changed
        // directly and also through view-model state, so a renderViewState arriving during a
        // search keeps it hidden instead of showing it again.
        item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                requireView().findViewById<FloatingActionButton>(R.id.fab).hide()
                tripListViewModel.hideMapButton()
                return true

            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                tripListViewModel.showMapButton()
                requireView().findViewById<FloatingActionButton>(R.id.fab).show()
                return true
            }
        })
    }

    private fun startMap() {
        // The map is loaded from the view model's current modifiers, so it matches the filters
        // applied to the list.
        val policy = CumulativeMapPolicy(
            CumulativeMapAnimatePolicy.ToTrips(dip(20), false),
            listOf(CumulativeMapLoadPolicy.Trip(tripListViewModel.currentModifiers))
        )
        navigation.openMap(policy)
    }

    private fun renderViewState(
        viewState: TripListViewState
    ) {
        // toMutableList gives the adapter a new list instance on every render.
        val list = viewState.trips.toMutableList()
        adapter.submitList(list)
        // For example, a query that matches no trip yields an empty list and shows the label.
        if (list.isEmpty()) {
            requireView().findViewById<TextView>(R.id.empty_list).showView()
        } else {
            requireView().findViewById<TextView>(R.id.empty_list).hideView()
        }
        val button = requireView().findViewById<FloatingActionButton>(R.id.fab)
        // Follows showMapButton, which hideMapButton and showMapButton set while search is
        // expanded and collapsed.
        button.setVisibilityBoolean(viewState.showMapButton)
    }
}
