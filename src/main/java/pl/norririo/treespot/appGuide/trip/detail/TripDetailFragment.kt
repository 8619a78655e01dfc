/*
 * Hosts the trip detail screen on a map and is fed by four view models: the feature state and
 * effects, the trip map, the user location, and content shared across the trip detail graph. When
 * the view is created, it sets up the bottom sheet, the buttons, the places menu and the command
 * pager. It then subscribes to these view models and requests the trip, and the DetailLoaded
 * effect hands the detail to the map and content view models. While a Navigation is held, every
 * location update recomputes the next commands, shows them in the pager and speaks the first one
 * whenever its landmark changes. Text to speech lives from onViewCreated until onDestroyView.
 */
package pl.norririo.treespot.appGuide.trip.detail

import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.github.alvezo.coroutineLocation.state.LocationState
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.launch
import library.admistad.pl.map_library.Clustering.DefaultIconGenerator
import library.admistad.pl.map_library.Poi.PoiCreator
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.norririo.framework.core.base.DrawerMenuView
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core.extensions.startGoogleMapNavigation
import pl.norririo.library.android_utils_library.location.toLatLng
import pl.norririo.library.android_utils_library.location.toLatLngAlt
import pl.norririo.library.lists.recyclerView.system.DifferentialListAdapter
import pl.norririo.library.mapButtonsLibrary.userLocation.UserLocationViewModel
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.navigationEngine.command.NextCommand
import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.library.navigationEngine.navigation.Navigation
import pl.norririo.library.navigationViewLibrary.generateTextToSpeech
import pl.norririo.library.navigationViewLibrary.pager.NavigationViewHolderManager
import pl.norririo.library.view_utils_library.dip
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.place.recommended.recyclerView.ThumbnailPlaceViewHolderManager
import pl.norririo.treespot.appGuide.trip.detail.content.TripContentViewModel
import pl.norririo.treespot.appGuide.trip.detail.content.TripDetailPort
import pl.norririo.treespot.appGuide.trip.detail.map.TripMapViewModel
import pl.norririo.treespot.appGuide.trip.detail.navigation.view.IndicatorView
import pl.norririo.treespot.appGuide.trip.detail.view.BackgroundCreator
import pl.norririo.treespot.appGuide.trip.detail.view.TripSlideCallback
import pl.norririo.treespot.appGuide.trip.detail.view.VerticalPushView
import pl.norririo.treespot.appGuide.trip.detail.viewData.TripDetailFeatureViewEffect
import pl.norririo.treespot.appGuide.trip.detail.viewData.TripDetailFeatureViewState
import pl.norririo.treespot.appMap.BaseMapFragment
import pl.norririo.treespot.appMap.poi.Poi
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.getItemId
import pl.norririo.treespot.guideCommon.item.putItemId
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.multimedia.filterNoRole
import pl.norririo.treespot.guideCommon.place.list.PlaceList
import pl.norririo.treespot.guideCommon.segment.SegmentWithAttribute
import pl.norririo.treespot.guideCommon.segment.StylableSegment
import pl.norririo.treespot.guideCommon.trip.TripDetail
import pl.norririo.treespot.treespotCommon.favourites.FavouritesRepository
import pl.norririo.treespot.treespotCommon.gallery.GalleryScreen

/**
 * A trip's screen: its track and places on the map, its content in the sliding panel (down, the
 * map is full screen) and the navigation along it, its next commands shown and spoken.
 */
class TripDetailFragment : BaseMapFragment(), TripDetailPort {
    override val mapId = R.id.trip_map_view
    override val baseMapLayoutId = R.layout.fragment_trip_detail

    private val featureViewModel: TripDetailFeatureViewModel by viewModel()
    private val mapViewModel: TripMapViewModel by viewModel()
    private val userLocationViewModel: UserLocationViewModel by viewModel()
    /**
     * Stored with the feature_trip_detail navigation graph, so other fragments in that graph share
     * this content view model.
     */
    private val contentViewModel: TripContentViewModel by createViewModelLazy(
        TripContentViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_trip_detail).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )

    /**
     * The pager's adapter belongs to the fragment rather than the view and is attached again on
     * each view creation.
     */
    private val commands = DifferentialListAdapter(NavigationViewHolderManager())
    /**
     * Set from the StartNavigation effect and cleared by StopNavigation; the location observer
     * only produces commands while it is set.
     */
    private var navigation: Navigation? = null
    /**
     * The landmark last spoken aloud, compared by identity; it is cleared when navigation starts
     * so the first command is spoken.
     */
    private var spokenLandmark: Landmark? = null
    private var textToSpeech: TextToSpeech? = null

    /**
     * Looked up through requireView on every use, so it is only valid while the view exists.
     */
    private val sheet get() = BottomSheetBehavior.from(requireView().findViewById<FrameLayout>(R.id.sliding))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The initialisation listener is empty, so readiness of the engine is not checked before
        // speaking.
        textToSpeech = TextToSpeech(requireContext()) {}
        val sliding = view.findViewById<FrameLayout>(R.id.sliding)
        // The location button moves together with the sliding panel, with a 16 dp offset.
        val pushView = VerticalPushView(view.findViewById(R.id.trip_location_button), sliding, dip(16))
        sheet.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        // Collapsed or hidden counts as a full screen map; dragging the panel to collapsed, for
        // example, calls onFullscreenChanged(true).
        sheet.addBottomSheetCallback(TripSlideCallback(pushView, view as ViewGroup, BackgroundCreator(dip(22))) { state ->
            featureViewModel.onFullscreenChanged(state == BottomSheetBehavior.STATE_COLLAPSED || state == BottomSheetBehavior.STATE_HIDDEN)
        })
        prepareUserLocationPosition(userLocationViewModel)
        prepareUserLocationButton(view.findViewById(R.id.trip_location_button), userLocationViewModel)
        view.findViewById<View>(R.id.trip_places_button).setOnClickListener { featureViewModel.showPlaces() }
        view.findViewById<View>(R.id.trip_gallery_button).setOnClickListener { featureViewModel.openGallery() }
        view.findViewById<View>(R.id.trip_places_menu_close).setOnClickListener { featureViewModel.closePlaces() }
        view.findViewById<View>(R.id.trip_navigation_stop).setOnClickListener { featureViewModel.stopNavigation() }
        view.findViewById<BottomAppBar>(R.id.bottom_app_bar).setNavigationOnClickListener { (context as? DrawerMenuView)?.openMenu() }
        view.findViewById<PlaceList>(R.id.trip_places_menu_list).apply {
            // Places appear as a horizontal row of thumbnails, and a click opens that place's
            // detail.
            initialize(ThumbnailPlaceViewHolderManager(), LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false))
            onRowClickedListener { startPlaceDetail(it.id) }
        }
        prepareCommands(view.findViewById(R.id.trip_navigation_commands), view.findViewById(R.id.trip_navigation_indicator))

        featureViewModel.stateData.observe(viewLifecycleOwner, ::renderViewState)
        featureViewModel.effectData.observeEvent(viewLifecycleOwner, ::renderViewEffect)
        mapViewModel.tripData.observe(viewLifecycleOwner, ::showTripOnMap)
        // Location updates only matter while navigating, and failed states are ignored.
        userLocationViewModel.location.observe(viewLifecycleOwner) { state ->
            val navigation = navigation
            if (state is LocationState.Success && navigation != null)
                showCommands(navigation.nextCommands(state.location.toLatLngAlt()))
        }
        // An item id is required: the !! throws when the arguments carry none.
        featureViewModel.loadTrip(requireArguments().getItemId()!!)
    }

    private fun prepareCommands(list: RecyclerView, indicator: IndicatorView) {
        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        list.layoutManager = layoutManager
        list.adapter = commands
        PagerSnapHelper().attachToRecyclerView(list)
        // The indicator follows the snapped page. findFirstCompletelyVisibleItemPosition returns
        // RecyclerView.NO_POSITION when no page is fully visible, and that value is passed on as
        // it is.
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) =
                indicator.select(layoutManager.findFirstCompletelyVisibleItemPosition())
        })
    }

    /**
     * Every visibility flag is set again on each state, so the view always matches the latest
     * state as a whole.
     */
    private fun renderViewState(state: TripDetailFeatureViewState) {
        val view = requireView()
        view.findViewById<View>(R.id.trip_places_button).isVisible = state.showPlacesButton
        view.findViewById<View>(R.id.trip_gallery_button).isVisible = state.showGalleryButton
        view.findViewById<View>(R.id.trip_location_button).isVisible = state.showLocationButton
        view.findViewById<View>(R.id.trip_places_menu).isVisible = state.showPlacesMenu
        view.findViewById<View>(R.id.bottom_app_bar).isVisible = state.showBottomAppBar
        view.findViewById<PlaceList>(R.id.trip_places_menu_list).submitList(state.places.toMutableList())
    }

    /**
     * Each effect is handled once through observeEvent.
     */
    private fun renderViewEffect(effect: TripDetailFeatureViewEffect) {
        when (effect) {
            is TripDetailFeatureViewEffect.DetailLoaded -> showDetail(effect.tripDetail)
            is TripDetailFeatureViewEffect.OpenGallery -> GalleryScreen(effect.photos).show(requireContext())
            is TripDetailFeatureViewEffect.NavigateByGoogle ->
                requireContext().startGoogleMapNavigation(effect.userPosition.toLatLng(), effect.tripPosition.toLatLng())
            // CannotNavigate and StopNavigation are objects, matched without is.
            TripDetailFeatureViewEffect.CannotNavigate ->
                Toast.makeText(requireContext(), R.string.msg_cannot_navigate, Toast.LENGTH_LONG).show()
            is TripDetailFeatureViewEffect.NoLocationMessage ->
                Toast.makeText(requireContext(), R.string.msg_no_location, Toast.LENGTH_LONG).show()
            is TripDetailFeatureViewEffect.StartNavigation -> {
                // Stores the navigation so the location observer starts producing commands.
                navigation = effect.navigation
                // Cleared so the first command of this navigation is spoken even if its landmark
                // was spoken before.
                spokenLandmark = null
                requireView().findViewById<View>(R.id.trip_navigation_panel).isVisible = true
                // Hides the panel so the map and navigation panel take the screen.
                sheet.state = BottomSheetBehavior.STATE_HIDDEN
                (userLocationViewModel.location.value as? LocationState.Success)?.let {
                    // Uses the last known location when it succeeded, so commands appear at once;
                    // otherwise they wait for the next location update.
                    showCommands(effect.navigation.nextCommands(it.location.toLatLngAlt()))
                }
            }
            TripDetailFeatureViewEffect.StopNavigation -> {
                // Stops location updates from producing commands; spokenLandmark is reset on the
                // next start instead.
                navigation = null
                // Cuts off any speech still in progress.
                textToSpeech?.stop()
                requireView().findViewById<View>(R.id.trip_navigation_panel).isVisible = false
                sheet.state = BottomSheetBehavior.STATE_HALF_EXPANDED
            }
        }
    }

    private fun showDetail(detail: TripDetail) {
        mapViewModel.showTrip(detail)
        // Unlike the gallery photos, these are taken without descriptions.
        val photos = detail.multimedia.filterNoRole().filterIsInstance<ItemMultimedia.ScaledPhoto.Image>().map { it.get(ImageSize.MEDIUM) }
        // The repository is fetched from Koin directly instead of through a view model.
        val favourites = get<FavouritesRepository>()
        // Runs in the view's lifecycle scope, so the favourites check is cancelled if the view is
        // destroyed before it returns.
        viewLifecycleOwner.lifecycleScope.launch {
            contentViewModel.onContentLoaded(
                detail.trip, detail.description, photos, detail.places, favourites.isInFavourites(detail.trip.id), detail.multimedia
            )
        }
    }

    private fun showTripOnMap(detail: TripDetail) {
        // The track is converted once and used for both the polyline and the camera bounds.
        val track = detail.trace.map { it.toLatLng() }
        // The places become map markers through Poi.from.
        PoiCreator(mapView, requireContext(), { true }, null, DefaultIconGenerator(requireContext()), 1)
            .setItems(detail.places.map(Poi::from))
        mapView.runOnMap { map ->
            val segment = StylableSegment.from(SegmentWithAttribute(detail.trace, detail.trip.color), TreespotApplication.settings.routerSettings)
            map.addPolyline(PolylineOptions().addAll(track).color(segment.color).width(dip(4).toFloat()))
            // An empty trace falls back to the trip's position, because LatLngBounds.Builder.build
            // throws when it has no points.
            val points = track.ifEmpty { listOf(detail.trip.position.toLatLng()) }
            val bounds = LatLngBounds.Builder().apply { points.forEach { include(it) } }.build()
            // Fits the whole track, or the single fallback point, on screen with 40 dp of padding.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, dip(40)))
        }
    }

    /**
     * The commands ahead, the first one spoken once it is a landmark not yet told about.
     */
    private fun showCommands(nextCommands: List<NextCommand>) {
        commands.submitList(nextCommands)
        // The indicator is rebuilt for the new count; an empty list clears the pager and the
        // method returns before speaking.
        requireView().findViewById<IndicatorView>(R.id.trip_navigation_indicator).create(nextCommands.size)
        val next = nextCommands.firstOrNull() ?: return
        // The check is by identity: commands [A, B] arriving twice speak A only once, and a later
        // [B] speaks B. QUEUE_FLUSH cuts off the earlier speech.
        if (next.poi !== spokenLandmark) {
            spokenLandmark = next.poi
            textToSpeech?.speak(next.generateTextToSpeech(requireContext()), TextToSpeech.QUEUE_FLUSH, null, "next_command")
        }
    }

    /**
     * Called through TripDetailPort, like navigateOnTrip and navigateByGoogle, and opens the place
     * detail for the given id.
     */
    override fun startPlaceDetail(itemId: ItemId) =
        findNavController().navigate(R.id.feature_place_detail, Bundle().putItemId(itemId))

    override fun navigateOnTrip() = featureViewModel.startNavigation()

    override fun navigateByGoogle() = featureViewModel.navigateByGoogle()

    override fun onDestroyView() {
        // Frees the speech engine together with the view, because onViewCreated creates a new one
        // on every view creation.
        textToSpeech?.shutdown()
        super.onDestroyView()
    }
}
