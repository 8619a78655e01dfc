/*
 * Shows the user's favourite places and trips in tabbed lists. A row can be swiped left to remove
 * it or tapped to open its detail screen, and buttons open a map of all favourites or start
 * navigation through the favourite places. onViewCreated wires tabs, lists, view model
 * observation, the tutorial tip and click handlers in that order. Tab selections and swipes call
 * load methods on the view model, whose stateData is observed and routed by renderViewState to
 * empty, success or loading rendering. The view model lives in the feature_favourites navigation
 * graph's store, so it is shared across that graph rather than tied to this fragment alone.
 */
package pl.norririo.treespot.appGuide.favourites

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.alvezo.coroutineLocation.provider.lastCachedLocation
import com.github.alvezo.coroutineLocation.state.LocationState
import kotlinx.android.synthetic.main.fragment_favourites.*
import pl.norririo.framework.core.base.DrawerMenuView
import pl.norririo.framework.core.extensions.startGoogleMapNavigation
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.android_utils_library.location.toLatLng
import pl.norririo.library.android_utils_library.location.toLatLngAlt
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.norririo.library.view_utils_library.toast
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.favourites.viewData.FavouritesListViewState
import pl.norririo.treespot.appGuide.place.list.recyclerView.PlaceViewHolderManager
import pl.norririo.treespot.appGuide.prepareStatusBar
import pl.norririo.treespot.appGuide.trip.list.recyclerView.TripViewHolderManager
import pl.norririo.treespot.appGuideUi.extensions.addOnSelectedListener
import pl.norririo.treespot.application_core.ApplicationPreferences
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapAnimatePolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapLoadPolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.putItemId
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.treespotCommon.location.LocationCacheLoader

class FavouritesFragment : Fragment(R.layout.fragment_favourites) {

    // View model scoped to the favourites navigation graph, created through Koin
    internal val viewModel by createViewModelLazy(
        FavouritesViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_favourites).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )

    /**
     * The app navigation provider is obtained through ParentActivityDelegate and is used only for
     * opening the map.
     */
    private val appNavigationProvider by ParentActivityDelegate<AppNavigationProvider>()
    /**
     * This is a getter, so appNavigation is read from the provider again on every access.
     */
    private val navigation get() = appNavigationProvider.appNavigation

    /**
     * Tabs and lists are set up before the view model is observed, because renderSuccess calls
     * moveTab and submitList on them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeTabs()
        initializeLists()
        prepareViewModel()
        setTutorialView()
        initializeClicks()
        prepareStatusBar(requireActivity(), requireContext(), R.color.statusBarColor)
        prepareBottomAppBar()
    }

    private fun prepareBottomAppBar() {
        // The safe call tolerates a layout without a bottom bar. The drawer opens only when the
        // context implements DrawerMenuView; otherwise the click does nothing.
        bottom_app_bar?.setNavigationOnClickListener {
            (context as? DrawerMenuView)?.openMenu()
        }
    }

    private fun initializeTabs() {
        val types = FavouritesSettings.types
        // Tabs are added in FavouritesSettings.types order, so a tab's position indexes that list;
        // moveTab's hardcoded positions rely on the same order.
        val tabs = types.map { type -> type to tab_layout.newTab().setText(type.titleRes) }
        tabs.forEach { (_, tab) -> tab_layout.addTab(tab) }
        tab_layout.addOnSelectedListener { tab ->
            val type = FavouritesSettings.types[tab?.position ?: 0]
            startLoading(type)
        }
    }

    private fun prepareViewModel() {
        viewModel.loadInitial()
        // observeSkipNull drops null states, so renderViewState only ever receives a real state.
        viewModel.stateData.observeSkipNull(viewLifecycleOwner, ::renderViewState)
    }

    private fun initializeClicks() {
        tip_view.onClick {
            // The flag is persisted before setTutorialView runs, so the tip hides now and stays
            // hidden on later visits.
            ApplicationPreferences().wasTutorialSeen = true
            setTutorialView()
        }
        open_map.onClick {
            // 40 dp is converted to pixels for the given screen density and used as the map
            // padding when framing trips and places.
            val padding = requireContext().dip(40)
            // All three kinds of favourites are loaded onto the map, whichever tab is selected.
            val mapPolicy = CumulativeMapPolicy(
                animatePolicy = CumulativeMapAnimatePolicy.ToTripsAndPlaces(padding, false),
                loadPolicies =
                listOf(
                    CumulativeMapLoadPolicy.Places(ItemModifier.Favourites),
                    CumulativeMapLoadPolicy.Trip(ItemModifier.Favourites),
                    CumulativeMapLoadPolicy.Events(ItemModifier.Favourites)
                )
            )
            navigation.openMap(mapPolicy)
        }
    }

    fun startLoading(favouriteType: FavouritesSettings.FavouriteType) {
        // Only PLACE and TRIP trigger a load; any other type, EVENT included, leaves the current
        // state unchanged.
        when (favouriteType) {
            FavouritesSettings.FavouriteType.PLACE -> viewModel.loadPlaces()
            FavouritesSettings.FavouriteType.TRIP -> viewModel.loadTrips()
            else -> Unit
        }
    }

    private fun initializeLists() {
        favourites_place_list.initialize(PlaceViewHolderManager(), LinearLayoutManager(requireContext()))
        favourites_place_list.onRowClickedListener { place -> startPlaceDetail(place.id) }
        // The drag flags are 0 and the swipe flag is LEFT, so rows can only be swiped left and
        // never dragged; onMove's result is therefore unused.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The id is looked up at the row's adapter position in the list's current items.
                // The places are then reloaded so that the list redraws from the view model's
                // data.
                viewModel.removeFromFavourites(favourites_place_list.items[viewHolder.adapterPosition].id)
                viewModel.loadPlaces()
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean = true
        }).attachToRecyclerView(favourites_place_list)

        favourites_trip_list.initialize(TripViewHolderManager(), LinearLayoutManager(requireContext()))
        favourites_trip_list.onRowClickedListener { trip -> startTripDetail(trip.id) }
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // This mirrors the place swipe: remove the trip by id, then reload trips.
                viewModel.removeFromFavourites(favourites_trip_list.items[viewHolder.adapterPosition].id)
                viewModel.loadTrips()
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean = true
        }).attachToRecyclerView(favourites_trip_list)
    }

    /**
     * The order of checks decides the outcome when several flags are true: empty wins over
     * success, and success wins over loading. If no flag is set, nothing changes.
     */
    private fun renderViewState(viewState: FavouritesListViewState) = when {
        viewState.showEmpty -> renderEmpty(viewState.type)
        viewState.showSuccess -> renderSuccess(viewState)
        viewState.showLoading -> renderLoading()
        else -> Unit
    }

    /**
     * The open_map and navigate buttons are left as they were while loading.
     */
    private fun renderLoading() {
        favourites_place_list.hideView()
        favourites_trip_list.hideView()
        fav_empty_message.hideView()
        fav_empty_image.hideView()
    }

    private fun renderEmpty(type: FavouritesSettings.FavouriteType) {
        favourites_place_list.hideView()
        favourites_trip_list.hideView()
        // Both action buttons are hidden because an empty list has nothing to map or navigate to.
        open_map.hide()
        navigate.hideView()
        fav_empty_message.text = type.getEmptyMessage(requireContext())
        fav_empty_message.showView()
        fav_empty_image.showView()
    }

    /**
     * Both lists are refilled on every success, and showList decides which one is visible.
     */
    private fun renderSuccess(state: FavouritesListViewState) {
        open_map.show()
        moveTab(state.type)
        showList(state.type)
        favourites_place_list.submitList(state.places.toMutableList())
        favourites_trip_list.submitList(state.trips.toMutableList())
        fav_empty_message.hideView()
        fav_empty_image.hideView()
        // The listener is replaced on each success, so it always uses the places of the latest
        // state.
        navigate.onClick {
            LocationCacheLoader.loadIfNotCached()
            // Only a cached Success state gives a location; any other state leaves it null.
            val location = (lastCachedLocation as? LocationState.Success)?.location?.toLatLngAlt()
            val locations = state.places.map { it.position.toLatLng() }.toTypedArray()
            if (location != null) {
                // For example, with favourites A and B and a cached location, navigation starts at
                // the current position and passes through A then B.
                context?.startGoogleMapNavigation(location.toLatLng(), *locations)
            } else {
                // This toast is shown whenever no successful cached location is available at the
                // moment of the click.
                toast(getString(R.string.location_disabled))
            }
        }
    }

    private fun showList(type: FavouritesSettings.FavouriteType) = when (type) {
        FavouritesSettings.FavouriteType.PLACE -> {
            favourites_place_list.showView()
            favourites_trip_list.hideView()
            navigate.showView()
        }
        FavouritesSettings.FavouriteType.TRIP -> {
            favourites_place_list.hideView()
            favourites_trip_list.showView()
            navigate.hideView()
        }
        // EVENT hides both lists but keeps navigate visible; that button still routes through
        // state.places.
        FavouritesSettings.FavouriteType.EVENT -> {
            favourites_place_list.hideView()
            favourites_trip_list.hideView()
            navigate.showView()
        }
    }

    private fun moveTab(type: FavouritesSettings.FavouriteType) {
        val position = when (type) {
            FavouritesSettings.FavouriteType.PLACE -> 0
            FavouritesSettings.FavouriteType.TRIP -> 1
            // EVENT selects tab 0, the same tab as PLACE.
            FavouritesSettings.FavouriteType.EVENT -> 0
        }
        tab_layout.selectTab(tab_layout.getTabAt(position))
    }

    /**
     * The tip is never shown from here; it is only hidden once the tutorial has been seen.
     */
    private fun setTutorialView() {
        if (ApplicationPreferences().wasTutorialSeen) {
            tip_view.hideView()
        }
    }

    private fun startTripDetail(itemId: ItemId) {
        // The item id travels to the detail destination inside the argument Bundle through
        // putItemId.
        findNavController().navigate(
            R.id.action_favouritesFragment_to_tripDetailFeature,
            Bundle().putItemId(itemId)
        )
    }

    private fun startPlaceDetail(itemId: ItemId) {
        findNavController().navigate(
            R.id.action_favouritesFragment_to_placeDetailFeature,
            Bundle().putItemId(itemId)
        )
    }
}
