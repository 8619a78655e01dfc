/*
 * Shows the user's favourite trips as a list. A trip list view model, kept in the view model store
 * of the favourites navigation graph, loads the favourites and publishes a view state. This
 * fragment observes that state, switches between the empty message and the list, and tells the
 * parent port to show or hide the map button. It then hands the trips to a diffing adapter.
 * Tapping a row asks the same port to open the trip's detail.
 */
package pl.norririo.treespot.appGuide.trip.favourites

import android.os.Bundle
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.navigation.fragment.findNavController
import kotlinx.android.synthetic.main.fragment_fav_item_list.view.*
import pl.norririo.library.android_utils_library.ParentFragmentDelegate
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.library.lists.recyclerView.system.DifferentialListAdapter
import pl.norririo.library.mvvm.architecture.liveData.state.observeStateSkipNull
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.favourites.FavouritesPort
import pl.norririo.treespot.appGuide.trip.list.recyclerView.TripViewHolderManager
import pl.norririo.treespot.appGuide.trip.list.view.TripListViewModel
import pl.norririo.treespot.appGuide.trip.list.viewData.TripListViewState
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.treespotCommon.list.ListFragment

class FavouritesTripListFragment : ListFragment<Trip>(R.layout.fragment_fav_item_list) {
    /**
     * Resolved through ParentFragmentDelegate and used for two things: navigating to trip detail
     * and toggling the map button.
     */
    private val favouritesPort: FavouritesPort by ParentFragmentDelegate()

    // View model scoped to the favourites navigation graph, created through Koin
    private val tripListViewModel: TripListViewModel by createViewModelLazy(
        TripListViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_favourites).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )

    override fun createViewHolderManager(): TripViewHolderManager {
        return TripViewHolderManager()
    }

    override fun createAdapter(viewHolderManager: ViewHolderManager<Trip>): DifferentialListAdapter<Trip> {
        return DifferentialListAdapter<Trip>(viewHolderManager)
    }

    override fun onRowClicked(row: Trip, viewType: Int, position: Int) {
        // Only the trip id is passed on, so the detail screen must load the trip itself; viewType
        // and position are ignored.
        favouritesPort.startTripDetail(row.id)
    }

    override fun prepareRecyclerView(adapter: DifferentialListAdapter<Trip>) {
        requireView().fav_item_recycler_view.layoutManager = LinearLayoutManager(requireContext())
        requireView().fav_item_recycler_view.adapter =adapter
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // The observer is tied to viewLifecycleOwner, so it is removed when the view is destroyed.
        // It is registered before loadFavourites so the state that the load produces reaches
        // renderViewState.
        tripListViewModel.stateData.observeStateSkipNull(viewLifecycleOwner, ::renderViewState)
        tripListViewModel.loadFavourites()
        requireView().fav_empty_message.setText(R.string.msg_planer_info_trips)
    }

    private fun renderViewState(viewState: TripListViewState) {
        // When showEmpty is set, the empty message replaces the list and the map button is hidden,
        // since there is nothing to show on a map.
        if (viewState.showEmpty) {
            requireView().fav_empty_message.showView()
            requireView().fav_item_recycler_view.hideView()
            favouritesPort.hideMapButton()
        } else {
            requireView().fav_item_recycler_view.showView()
            requireView().fav_empty_message.hideView()
            favouritesPort.showMapButton()
        }
        // The list is submitted in both branches, so an empty state also clears old rows.
        // toMutableList gives the adapter a fresh list instance to compare against the previous
        // one.
        adapter.submitList(viewState.trips.toMutableList())
    }
}
