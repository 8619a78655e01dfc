/*
 * Shows one place's details (name, description, category image, related trips, info items, photos,
 * a YouTube link and audio) and routes the user's taps to maps, dialer, browser, favourites and
 * other screens. onViewCreated sets up the views and info callbacks, reads the item id from the
 * arguments, asks the view model to load that place, and then renders each state the view model
 * emits. One-off effects from the view model, such as opening the cumulative map, are handled
 * separately from state. Media playback follows the fragment lifecycle: it pauses and resumes with
 * the fragment, its view subscriptions are cleared with the view, and it is released when the
 * fragment is destroyed.
 */
package pl.norririo.treespot.appGuide.place.detail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.navigation.fragment.findNavController

import com.github.alvezo.coroutineLocation.provider.lastCachedLocation
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.google.android.material.bottomappbar.BottomAppBar

import github.com.coneey.rxaudiomanager.MediaManagerFactory
import github.com.coneey.rxaudiomanager.simpleMediaManager.SimpleMediaManager

import io.reactivex.disposables.CompositeDisposable

import pl.norririo.framework.core.base.DrawerMenuView
import pl.norririo.framework.core.extensions.startGoogleMapNavigation
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.android_utils_library.location.toLatLng
import pl.norririo.library.info_pager_library.VerticalInfoPager
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.setVisibilityBoolean
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.favourites.widget.FavouritesStateListener
import pl.norririo.treespot.appGuide.favourites.widget.FavouritesWidget
import pl.norririo.treespot.appGuide.place.detail.viewData.PlaceDetailViewEffect
import pl.norririo.treespot.appGuide.place.detail.viewData.PlaceDetailViewState
import pl.norririo.treespot.appGuide.trip.list.recyclerView.TripViewHolderManager
import pl.norririo.treespot.appGuideUi.favourites.FavouritesSnackbar
import pl.norririo.treespot.appGuideUi.favourites.FavouritesView
import pl.norririo.treespot.appGuideUi.info.ItemDetailInfo
import pl.norririo.treespot.application_core.AudioView
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.coretreespotbridge.multimedia.UrlProvider
import pl.norririo.treespot.coretreespotbridge.settings.BaseWebViewSettings
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.getItemId
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.multimedia.filterNoRole
import pl.norririo.treespot.guideCommon.place.PlaceDetail
import pl.norririo.treespot.guideCommon.trip.list.TripList
import pl.norririo.treespot.treespotCommon.baseItem.EmailAddress
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription
import pl.norririo.treespot.treespotCommon.baseItem.PhoneNumbers
import pl.norririo.treespot.treespotCommon.baseItem.Www
import pl.norririo.treespot.treespotCommon.gallery.GalleryScreen
import pl.norririo.treespot.treespotCommon.gallery.PhotoWithDescription

open class PlaceDetailFragment : Fragment(R.layout.fragment_place_detail) {

    /**
     * Created on first access with the attached context. Because onResume always calls it, it
     * exists from the first resume onwards even if the place has no sounds.
     */
    private val mediaManager: SimpleMediaManager by lazy {
        MediaManagerFactory.getMediaManager(requireContext())
    }
    private val appNavigationProvider: AppNavigationProvider by ParentActivityDelegate()
    /**
     * This is a getter, so the provider is asked for the current navigation on every use rather
     * than once.
     */
    private val navigation: AppNavigation get() = appNavigationProvider.appNavigation

    // View model scoped to the place detail navigation graph
    protected open val viewModel: PlaceDetailViewModel by createViewModelLazy(
        PlaceDetailViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_place_detail).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )
    /**
     * The first access is in setupPlaceDetailInfo during onViewCreated, when requireContext is
     * valid.
     */
    private val detailInfo by lazy { ItemDetailInfo(requireContext()) }
    /**
     * This is assigned in onViewCreated after setupPlaceDetailInfo runs. The map-info click reads
     * it only when tapped, so it is set by then.
     */
    private lateinit var itemId: ItemId
    private val compositeDisposable = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupInitialViews()
        setupPlaceDetailInfo()

        // The fragment's arguments must carry an item id; without one this throws and the screen
        // cannot open.
        itemId = arguments?.getItemId()!!
        setupViewModel(itemId)
        prepareFavourites(itemId)
        prepareBottomAppBar()
    }

    /**
     * Loading is started before the observers are attached. The observers are bound to
     * viewLifecycleOwner, so they stop when the view is destroyed and are attached again for a new
     * view.
     */
    private fun setupViewModel(itemId: ItemId) = with(viewModel) {
        loadPlace(itemId)
        stateData.observeSkipNull(viewLifecycleOwner, ::renderViewState)
        effectData.observeEvent(viewLifecycleOwner, ::resolveEffect)
    }

    /**
     * Effects arrive as events, separate from the state stream, so a navigation such as opening
     * the map is acted on once rather than replayed with every state.
     */
    private fun resolveEffect(effect: PlaceDetailViewEffect) {
        when (effect) {
            is PlaceDetailViewEffect.OpenCumulativeMap -> openCumulativeMap(effect.policy)
        }
    }

    private fun openCumulativeMap(policy: CumulativeMapPolicy) {
        navigation.openMap(policy)
    }

    private fun setupPlaceDetailInfo() {
        detailInfo.run {
            setOnEmailInfoClick { emailAddress -> emailAddress.writeTo(requireContext()) }
            // The view model decides how to open the map and answers with an OpenCumulativeMap
            // effect, which resolveEffect passes on to navigation.
            setOnMapInfoClick { viewModel.navigateToCumulativeMap(itemId) }
            setOnNavigateInfoClick(::navigateByGoogleMaps)
            setOnPhoneInfoClick { phoneNumbers ->
                phoneNumbers.openDialer(requireContext(), childFragmentManager)
            }
            setOnWwwInfoClick { www -> www.openInBrowser(requireContext()) }
        }
    }

    /**
     * Both positions are converted from LatLngAlt to LatLng before the external navigation starts,
     * so altitude is dropped.
     */
    private fun navigateByGoogleMaps(userPosition: LatLngAlt, destination: LatLngAlt) {
        requireContext().startGoogleMapNavigation(
            userPosition.toLatLng(),
            destination.toLatLng(),
        )
    }

    private fun prepareFavourites(itemId: ItemId) {
        val button = requireView().findViewById<FavouritesView>(R.id.place_favourites_button)
        // The widget is bound to viewLifecycleOwner. onAdded shows a snackbar whose action opens
        // the favourites screen, while onRemoved only shows a confirmation.
        FavouritesWidget(
            button = button,
            model = viewModel.favouritesWidgetModel,
            itemId = itemId,
            stateListener = object : FavouritesStateListener {
                override fun onAdded(itemId: ItemId) {
                    FavouritesSnackbar(requireContext()).showAdded { navigation.openFavourites() }
                }

                override fun onRemoved(itemId: ItemId) {
                    FavouritesSnackbar(requireContext()).showRemoved()
                }
            },
        ).startListening(viewLifecycleOwner)
    }

    private fun setupInitialViews() {
        // The related-trips list scrolls horizontally and snaps items to the start edge. It is
        // initialised once here, before renderSuccess submits data to it on each render.
        val tripListLayoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL,
            false,
        )

        requireView().findViewById<TripList>(R.id.place_related_trips).initialize(
            viewHolderManager = TripViewHolderManager(),
            layoutManager = tripListLayoutManager,
            helper = GravitySnapHelper(Gravity.START),
        )
    }

    /**
     * The branches are checked in priority order. Success needs both showSuccess and a non-null
     * placeDetail; if showSuccess is true but placeDetail is null, the error and then loading
     * flags are checked. If no branch matches, nothing is redrawn.
     */
    private fun renderViewState(viewState: PlaceDetailViewState) {
        when {
            viewState.showSuccess && viewState.placeDetail != null ->
                renderSuccess(viewState, viewState.placeDetail)

            viewState.showError -> renderError()
            viewState.showLoading -> renderLoading()
        }
    }

    private fun renderSuccess(viewState: PlaceDetailViewState, placeDetail: PlaceDetail) {
        requireView().findViewById<TextView>(R.id.item_detail_name).text = placeDetail.place.name

        placeDetail.description.loadToWebView(
            requireView().findViewById(R.id.place_description),
            BaseWebViewSettings()
        )

        placeDetail.place.getCategoryPhoto(ImageSize.MEDIUM)
            .load(requireContext())
            .loadInto(requireView().findViewById(R.id.item_detail_category_image))

        // The list and its label share the showRelatedTrips flag, so they are always shown or
        // hidden together.
        requireView().findViewById<TripList>(R.id.place_related_trips).setVisibilityBoolean(viewState.showRelatedTrips)
        requireView().findViewById<TextView>(R.id.place_related_routes_label).setVisibilityBoolean(viewState.showRelatedTrips)

        // A fresh mutable copy of the related trips is submitted on every successful render.
        requireView().findViewById<TripList>(R.id.place_related_trips).submitList(placeDetail.relatedTrips.toMutableList())
        // The row listener is set again on every render; a tap opens that trip's detail screen by
        // its id.
        requireView().findViewById<TripList>(R.id.place_related_trips).onRowClickedListener {
            appNavigationProvider.appNavigation.openTripDetail(it.id)
        }

        // Multimedia is rebuilt only when the state asks for it, because rendering it replaces the
        // photo pager fragment and reloads audio.
        if (viewState.reloadMultimedia) {
            renderMultimedia(placeDetail.multimedia)
        }

        // The pager receives one concatenated list with the detailed items first, followed by the
        // location-dependent items built from lastCachedLocation at render time.
        val detailedItems = detailInfo.getDetailedItems(placeDetail)
        val placementableItems = detailInfo.getPlacementableItems(placeDetail, lastCachedLocation)

        requireView().findViewById<VerticalInfoPager>(R.id.place_info_pager)
            .setInfoItems(detailedItems + placementableItems)

        requireView().findViewById<VerticalInfoPager>(R.id.place_info_pager)
            .setItemLayout(R.layout.item_layout)
    }

    private fun prepareBottomAppBar() {
        val barView = requireView().findViewById<BottomAppBar>(R.id.bottom_app_bar)
        // A tap on the navigation icon opens the drawer only when the hosting context implements
        // DrawerMenuView; otherwise it does nothing.
        barView?.also { it.setNavigationOnClickListener { (context as? DrawerMenuView)?.openMenu() } }
    }

    private fun renderError() {}

    private fun renderLoading() {}

    /**
     * Images and the YouTube entry are taken from filterNoRole, but sounds come from the full
     * list. Only sounds with a non-empty title count, and only the first YouTube entry is used.
     */
    private fun renderMultimedia(multimedia: List<ItemMultimedia>) = with(multimedia) {
        val images = filterNoRole().filterIsInstance<ItemMultimedia.ScaledPhoto.Image>()
        renderImages(images.map { it.getWithDescription(ImageSize.MEDIUM) })

        val youTube = filterNoRole().filterIsInstance<ItemMultimedia.ScaledPhoto.Youtube>().firstOrNull()
        renderYouTube(youTube)

        val audio = filterIsInstance<ItemMultimedia.Sound>().filter { it.title.isNotEmpty() }
        renderSounds(audio)
    }

    /**
     * Only the first sound is played. For example, if the first sound has id 42, the code checks
     * for "42.mp3" in the audio file provider. If the file is found, it loads the path made from
     * the audio directory name plus "/42.mp3"; if not, it streams that sound's url.
     */
    private fun renderSounds(sounds: List<ItemMultimedia.Sound>) {
        if (sounds.isNotEmpty()) {
            requireView().findViewById<FrameLayout>(R.id.audio_layout).showView()
            // The player's subscriptions go into compositeDisposable, which is cleared with the view.
            AudioView(requireView().findViewById<View>(R.id.view_audio), compositeDisposable).bind(mediaManager) {}
            val audioDirectory = TreespotApplication.fileSettings.getFileProvider(FileType.AUDIO)
            // Prefer a downloaded copy of the first sound, otherwise stream it
            val song = "${sounds[0].id}.mp3"
            if (audioDirectory.exists(song)) {
                mediaManager.loadInternalFileMusic("${FileType.AUDIO.directoryName}/$song")
            } else {
                mediaManager.loadStreamMusic(sounds.first().url)
            }
        } else {
            requireView().findViewById<FrameLayout>(R.id.audio_layout).hideView()
        }
    }

    /**
     * This is open so subclasses can change how the video is shown. It returns early when either
     * view is absent from the layout or there is no video. Otherwise it shows both views, loads
     * the thumbnail from the multimedia URL built from the video's id, and opens fullUrl through
     * an ACTION_VIEW intent when tapped.
     */
    protected open fun renderYouTube(multimedia: ItemMultimedia.ScaledPhoto.Youtube?) {
        if (requireView().findViewById<TextView>(R.id.youtube_label) == null || requireView().findViewById<ImageView>(R.id.item_youtube_thumb) == null || multimedia == null)
            return
        requireView().findViewById<TextView>(R.id.youtube_label).showView()
        requireView().findViewById<ImageView>(R.id.item_youtube_thumb).showView()
        val youtubeVideoUrl = multimedia.fullUrl
        val image: Photo.Url = Photo.Url(UrlProvider.getMultimediaUrl(multimedia.id))
        image.load(requireView().findViewById<ImageView>(R.id.item_youtube_thumb))
                .loadInto(requireView().findViewById<ImageView>(R.id.item_youtube_thumb))
        requireView().findViewById<ImageView>(R.id.item_youtube_thumb).onClick {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(youtubeVideoUrl)))
        }


    }

    /**
     * The pager receives only the photos, but a tap opens the gallery with the full list, so
     * descriptions appear there.
     */
    private fun renderImages(images: List<PhotoWithDescription>) {
        val photos = images.map { it.photo }

        val pager = PagerBuilder()
            .setPlaceholder(R.drawable.no_photo)
            .setScrollable(true, 5000)
            .build()

        pager.load(photos)

        // Replacing the container's fragment means a multimedia reload swaps out the previous
        // pager instead of stacking a second one.
        childFragmentManager.beginTransaction().replace(R.id.place_photo_pager_container, pager).commit()

        pager.setOnItemClick { startGallery(images) }
    }

    private fun startGallery(images: List<PhotoWithDescription>) {
        GalleryScreen(images).show(requireContext())
    }

    override fun onPause() {
        super.onPause()
        // Playback is paused whenever the fragment leaves the foreground and is resumed in
        // onResume.
        mediaManager.pause()
    }

    override fun onResume() {
        super.onResume()
        mediaManager.resume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes the AudioView subscriptions of the old view but keeps the composite
        // usable, so a recreated view can add to it again.
        compositeDisposable.clear()
    }

    /**
     * The media manager lives for the fragment's whole lifetime, not the view's, so it is released
     * here rather than in onDestroyView.
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaManager.finish()
    }
}
