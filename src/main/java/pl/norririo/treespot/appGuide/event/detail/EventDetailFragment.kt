/*
 * Shows one event's details. On view creation it hides the bottom sheet, wires the related-places
 * list and the info-item click handlers, reads the item id from the arguments, starts loading
 * through a view model scoped to the navigation graph, and sets up the sheet's sliding background.
 * State updates drive rendering: loading shows the progress bar, error hides it, and success fills
 * the name, description, related places, photo pager and info pager. One-shot effects and list
 * clicks navigate to a cumulative map or a place detail, while info clicks hand off to the email,
 * dialer, browser or Google Maps navigation.
 */
package pl.norririo.treespot.appGuide.event.detail

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.github.alvezo.coroutineLocation.provider.getLastCachedLocation
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior

import pl.norririo.framework.core.extensions.startGoogleMapNavigation
import pl.norririo.library.android_utils_library.location.toLatLng
import pl.norririo.library.info_pager_library.VerticalInfoPager
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.library.photopager.PhotoPager
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.setVisibilityBoolean
import pl.norririo.library.view_utils_library.showView
import pl.norririo.library.view_utils_library.views.bottomSheet.bottomSheetBehavior
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.event.detail.viewData.EventDetailViewEffect
import pl.norririo.treespot.appGuide.event.detail.viewData.EventDetailViewState
import pl.norririo.treespot.appGuide.place.recommended.recyclerView.ThumbnailPlaceViewHolderManager
import pl.norririo.treespot.appGuide.trip.detail.view.BackgroundCreator
import pl.norririo.treespot.appGuideUi.addToCalendar.AddToCalendarView
import pl.norririo.treespot.appGuideUi.extensions.collapseSheet
import pl.norririo.treespot.appGuideUi.extensions.hideSheet
import pl.norririo.treespot.appGuideUi.info.ItemDetailInfo
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.putCumulativeMapPolicy
import pl.norririo.treespot.guideCommon.event.EventDetail
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.getItemId
import pl.norririo.treespot.guideCommon.item.putItemId
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.multimedia.filterNoRole
import pl.norririo.treespot.guideCommon.place.list.PlaceList
import pl.norririo.treespot.treespotCommon.gallery.GalleryScreen
import pl.norririo.treespot.treespotCommon.gallery.PhotoWithDescription

class EventDetailFragment : Fragment(R.layout.fragment_event_detail) {

    // View model scoped to the event detail navigation graph
    val viewModel: EventDetailViewModel by createViewModelLazy(
        EventDetailViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_event_detail).viewModelStore },
        factoryProducer = { KoinViewModelFactory(null, null) }
    )
    /**
     * Built lazily on first use in setupDetailInfo, after the fragment has a context, and then
     * kept so that click handlers and later renders share one instance.
     */
    private val detailInfo: ItemDetailInfo by lazy { ItemDetailInfo(requireContext()) }

    /**
     * Assigned in onViewCreated only after setupDetailInfo has run. That is safe because the
     * map-info click lambda reads it only when the user clicks.
     */
    lateinit var itemId: ItemId
    /**
     * Looks up the panel on every access, so it needs an existing view and must not be read before
     * onViewCreated or after the view is destroyed.
     */
    val bottomSheet: BottomSheetBehavior<View>
        get() = requireView().findViewById<FrameLayout>(R.id.event_detail_scroll_panel).bottomSheetBehavior

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupInitialViews and setupDetailInfo run before loading starts, so the sheet is already
        // hidden and handlers are set before the first state is rendered.
        setupInitialViews()
        setupDetailInfo()
        // The double-bang throws a NullPointerException when the fragment has no arguments or
        // getItemId returns null.
        itemId = arguments?.getItemId()!!
        prepareViewModel(itemId)
        prepareBackground()
    }

    private fun prepareViewModel(itemId: ItemId) {
        viewModel.loadEvent(itemId)
        // Observers are bound to viewLifecycleOwner, so rendering stops when the view is
        // destroyed. Valid states go to renderViewState and effects to resolveEffect.
        viewModel.stateData.observeSkipNull(viewLifecycleOwner, ::renderViewState)
        viewModel.effectData.observeEvent(viewLifecycleOwner, ::resolveEffect)
    }

    private fun resolveEffect(effect: EventDetailViewEffect) {
        when (effect) {
            is EventDetailViewEffect.OpenCumulativeMap -> openCumulativeMap(effect.policy)
        }
    }

    private fun openCumulativeMap(policy: CumulativeMapPolicy) {
        // The policy is packed into the bundle that the cumulative map destination receives.
        val bundle = Bundle().putCumulativeMapPolicy(policy)
        findNavController().navigate(
            R.id.action_eventDetailFragment_to_cumulativeMapFeature,
            bundle
        )
    }

    private fun setupDetailInfo() {
        with(detailInfo) {
            setOnEmailInfoClick { emailAddress -> emailAddress.writeTo(requireContext()) }
            // The view model decides whether to emit an OpenCumulativeMap effect, which
            // resolveEffect then turns into navigation.
            setOnMapInfoClick { viewModel.navigateToCumulativeMap(itemId) }
            setOnNavigateInfoClick(::navigateByGoogleMaps)
            setOnPhoneInfoClick { phoneNumbers -> phoneNumbers.openDialer(requireContext(), childFragmentManager) }
            setOnWwwInfoClick { www -> www.openInBrowser(requireContext()) }
        }
    }

    private fun navigateByGoogleMaps(userPosition: LatLngAlt, destination: LatLngAlt) {
        requireContext().startGoogleMapNavigation(
            userPosition.toLatLng(),
            destination.toLatLng()
        )
    }

    private fun prepareBackground() {
        val backgroundCreator = BackgroundCreator(
            dip(22)
        )
        // The callback is set on the same panel behavior that the bottomSheet getter returns.
        val sheetBehavior = BottomSheetBehavior.from(requireView().findViewById<FrameLayout>(R.id.event_detail_scroll_panel))
        sheetBehavior.run {
            setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) = Unit

                // Each slide event redraws the panel background from the current offset, so its
                // look follows the drag continuously.
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    requireView().findViewById<FrameLayout>(R.id.event_detail_scroll_panel).background =
                        backgroundCreator.onNewOffset(slideOffset)
                }
            })
            // Posting defers the work until after layout, when heights are measured. If the view
            // is gone by then, the block returns without changing anything.
            view?.post {
                val screenHeight = view?.height ?: return@post
                // Peek so that the sheet overlaps the bottom of the photo pager
                peekHeight =
                    screenHeight - (requireView().findViewById<FrameLayout>(R.id.event_photo_pager_container).height - dip(30))
            }
        }
    }

    private fun setupInitialViews() {
        // The sheet stays hidden until a success state with showBottomPanel collapses it into
        // view.
        bottomSheet.hideSheet()
        requireView().findViewById<PlaceList>(R.id.event_related_places)
            .initialize(ThumbnailPlaceViewHolderManager(), LinearLayoutManager(requireContext()), GravitySnapHelper(Gravity.START))
        // Tapping a related place opens that place's detail screen with its id in the bundle.
        requireView().findViewById<PlaceList>(R.id.event_related_places).onRowClickedListener { place ->
            val bundle = Bundle().putItemId(place.id)
            findNavController().navigate(
                R.id.action_eventDetailFragment_to_placeDetailFeature,
                bundle
            )
        }
    }

    private fun renderViewState(viewState: EventDetailViewState) {
        // Branches are checked in order. A success without eventDetail falls through to error or
        // loading, and a state with none of the flags set leaves the views unchanged.
        when {
            viewState.showSuccess && viewState.eventDetail != null -> renderSuccess(viewState, viewState.eventDetail)
            viewState.showError -> renderError()
            viewState.showLoading -> renderLoading()
        }
    }

    private fun renderLoading() {
        requireView().findViewById<ProgressBar>(R.id.event_detail_progress).showView()
    }

    private fun renderError() {
        requireView().findViewById<ProgressBar>(R.id.event_detail_progress).hideView()
    }

    private fun renderSuccess(viewState: EventDetailViewState, eventDetail: EventDetail) {
        requireView().findViewById<ProgressBar>(R.id.event_detail_progress).hideView()
        if (viewState.showBottomPanel) {
            // When showBottomPanel is false the sheet is left in whatever state it already has,
            // hidden on first render.
            bottomSheet.collapseSheet()
        }
        requireView().findViewById<TextView>(R.id.event_name).text = eventDetail.event.name
        // The listener is replaced on every render, so it always adds the latest event to the
        // calendar.
        requireView().findViewById<AddToCalendarView>(R.id.event_add_to_calendar_button).onClick {
            eventDetail.event.putToCalendar(requireContext())
        }
        eventDetail.description
            .loadToTextView(requireView().findViewById<TextView>(R.id.event_description))

        // The list and its label are shown or hidden together, but the list is still submitted
        // either way.
        requireView().findViewById<PlaceList>(R.id.event_related_places).setVisibilityBoolean(viewState.showRelatedPlaces)
        requireView().findViewById<TextView>(R.id.event_related_places_label).setVisibilityBoolean(viewState.showRelatedPlaces)
        requireView().findViewById<PlaceList>(R.id.event_related_places).submitList(eventDetail.relatedPlaces.toMutableList())
        // The pager fragment is rebuilt only when the state asks for it, so other state updates do
        // not restart the photos.
        if (viewState.reloadMultimedia) renderMultimedia(eventDetail.multimedia)
        val detailedInfoItems = detailInfo.getDetailedItems(eventDetail)
        // Placement items are computed with the last cached device location, and both groups are
        // shown in one pager, detailed items first.
        val placementInfoItems = detailInfo.getPlacementableItems(eventDetail, getLastCachedLocation())
        val infoItems = detailedInfoItems + placementInfoItems
        requireView().findViewById<VerticalInfoPager>(R.id.event_info_pager).setInfoItems(infoItems)
    }

    private fun renderMultimedia(multimedia: List<ItemMultimedia>) {
        // Keeps only multimedia without a role that are scaled images, each converted to a
        // medium-size photo with its description.
        val photos = multimedia
            .filterNoRole()
            .filterIsInstance<ItemMultimedia.ScaledPhoto.Image>()
            .map { it.getWithDescription(ImageSize.MEDIUM) }
        renderImages(photos)
    }

    private fun renderImages(images: List<PhotoWithDescription>) {
        val pager: PhotoPager = PagerBuilder()
            .setPlaceholder(R.drawable.no_photo)
            .setScrollable(true, 5000L)
            .build()
        pager.load(images.map { it.photo })
        // replace swaps out any earlier pager in the same container, so reloading does not stack
        // pagers.
        childFragmentManager
            .beginTransaction()
            .replace(R.id.event_photo_pager_container, pager)
            .commit()
        // The gallery gets the full PhotoWithDescription list, while the pager itself received
        // only the photos.
        pager.setOnItemClick {
            images.startGallery()
        }
    }

    private fun List<PhotoWithDescription>.startGallery() = GalleryScreen(this).show(requireContext())
}
