/*
 * Renders the content part of a trip detail screen from a view model that the whole trip detail
 * navigation graph shares. When the view is created, the horizontal related-places list is set up,
 * the remembered state is cleared, and then the view model's state and one-shot effects are
 * observed for as long as the view lives. Each state fills in the header, description, photo
 * pager, related places, YouTube thumbnail and navigation buttons. Only the photos are compared
 * with the previous state. Place-detail and navigation requests are passed to the parent fragment
 * through TripDetailPort.
 */
package pl.norririo.treespot.appGuide.trip.detail.content

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import pl.norririo.library.android_utils_library.ParentFragmentDelegate
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.favourites.widget.FavouritesStateListener
import pl.norririo.treespot.appGuide.favourites.widget.FavouritesWidget
import pl.norririo.treespot.appGuide.place.recommended.recyclerView.ThumbnailPlaceViewHolderManager
import pl.norririo.treespot.appGuide.trip.detail.content.viewData.TripContentViewState
import pl.norririo.treespot.appGuideUi.favourites.FavouritesSnackbar
import pl.norririo.treespot.appGuideUi.favourites.FavouritesView
import pl.norririo.treespot.appGuideUi.info.TripDetailInfo
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.coretreespotbridge.multimedia.UrlProvider
import pl.norririo.treespot.coretreespotbridge.settings.BaseWebViewSettings
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.place.list.PlaceList
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.library.units.distance.Distance

class TripDetailContentFragment : Fragment(R.layout.fragment_trip_content) {

    // Shared with the whole trip detail navigation graph, created through Koin.
    private val contentViewModel: TripContentViewModel by createViewModelLazy(
        TripContentViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_trip_detail).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )
    /**
     * Place-detail and trip-navigation requests go through this port, which ParentFragmentDelegate
     * supplies.
     */
    private val contentPort: TripDetailPort by ParentFragmentDelegate<TripDetailPort>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initializeRelatedPlacesList()

        // The fragment instance can outlive its view, for example on the back stack, so a fresh
        // view starts with an empty pager container. Clearing the field makes the first state
        // render its photos even when they equal the ones shown before.
        lastState = null

        // Null states are skipped. The observer is tied to the view's lifecycle, so it stops when
        // the view is destroyed.
        contentViewModel.stateData.observeSkipNull(viewLifecycleOwner, ::renderViewState)

        // Effects arrive as events and are applied to the root view passed to onViewCreated.
        contentViewModel.contentViewEffectData.observeEvent(viewLifecycleOwner) { viewEffect -> viewEffect.render(view) }
    }

    private fun initializeRelatedPlacesList() {
        // Horizontal list that snaps to the start edge. It is set up before any state is observed,
        // so the first submitList finds its layout manager in place.
        requireView().findViewById<PlaceList>(R.id.trip_places_label_recycler_view).initialize(
            ThumbnailPlaceViewHolderManager(),
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false),
            GravitySnapHelper(Gravity.START)
        )
        requireView().findViewById<PlaceList>(R.id.trip_places_label_recycler_view).onRowClickedListener {
            contentPort.startPlaceDetail(it.id)
        }
    }

    /**
     * Last rendered state. Only its photos are read, to skip rebuilding the pager.
     */
    private var lastState: TripContentViewState? = null

    /**
     * Every section except photos is redrawn on each state, and the two navigation click handlers
     * are set again each time.
     */
    private fun renderViewState(tripContentViewState: TripContentViewState) {
        renderTrip(tripContentViewState.trip, tripContentViewState.distanceFromUser)
        // A null description leaves the web view showing whatever it last loaded.
        tripContentViewState.description?.let { description ->
            description.loadToWebView(requireView().findViewById<WebView>(R.id.item_description_web_view), BaseWebViewSettings())
        }
        renderPhotos(tripContentViewState.photos)
        renderPlaces(tripContentViewState.places)
        // Only the first YouTube item is shown. With none, null is passed and the YouTube views
        // are left untouched.
        renderYouTube(tripContentViewState.multimedia.filterIsInstance<ItemMultimedia.ScaledPhoto.Youtube>().firstOrNull())

        requireView().findViewById<TextView>(R.id.trip_detail_navigate).onClick { contentPort.navigateOnTrip() }
        requireView().findViewById<TextView>(R.id.trip_detail_navigate_by_google).onClick { contentPort.navigateByGoogle() }

        lastState = tripContentViewState
    }

    /**
     * An empty list hides the label but is still submitted, so rows from an earlier state are
     * cleared.
     */
    private fun renderPlaces(places: List<Place>) {
        if (places.isEmpty()) {
            requireView().findViewById<TextView>(R.id.trip_places_label).hideView()
        } else {
            requireView().findViewById<TextView>(R.id.trip_places_label).showView()
        }
        requireView().findViewById<PlaceList>(R.id.trip_places_label_recycler_view).submitList(places.toMutableList())
    }

    private fun renderPhotos(photos: List<Photo>) {
        // Lists compare element by element. If a new state carries the same photos, the method
        // returns here and the current pager keeps running undisturbed.
        if (lastState?.photos == photos)
            return

        // The pager is built before the emptiness check. With no photos it is simply never
        // attached.
        val pagerFragment = PagerBuilder().setScrollable(true, 5000L).build()

        if (photos.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.trip_pictures_label).showView()
            requireView().findViewById<FrameLayout>(R.id.trip_photo_pager_container).showView()
            pagerFragment.load(photos)
            // replace swaps out any pager that an earlier state put in the container.
            childFragmentManager.beginTransaction().replace(R.id.trip_photo_pager_container, pagerFragment).commit()
        } else if (photos.isEmpty()) {
            requireView().findViewById<TextView>(R.id.trip_pictures_label).hideView()
            requireView().findViewById<FrameLayout>(R.id.trip_photo_pager_container).hideView()
        }
    }

    /**
     * The thumbnail is shown only when both views exist in the layout and an item is given.
     */
    protected fun renderYouTube(multimedia: ItemMultimedia?) {
        if (requireView().findViewById<TextView>(R.id.youtube_label) != null &&
            requireView().findViewById<ImageView>(R.id.item_youtube_thumb) != null &&
            multimedia != null
        ) {
            requireView().findViewById<TextView>(R.id.youtube_label).showView()
            requireView().findViewById<ImageView>(R.id.item_youtube_thumb).showView()
            // The thumbnail URL is built from the item id, while the click target uses the item's
            // fullUrl.
            val multimediaUrl = UrlProvider.getMultimediaUrl(multimedia.id)
            Photo.Url(multimediaUrl).load(requireView().findViewById<ImageView>(R.id.item_youtube_thumb)).loadInto(
                requireView().findViewById<ImageView>(R.id.item_youtube_thumb)
            )
            // The cast holds for the only caller, which passes nothing but Youtube items or null.
            val url = (multimedia as ItemMultimedia.ScaledPhoto.Youtube).fullUrl
            requireView().findViewById<ImageView>(R.id.item_youtube_thumb).onClick {
                // ACTION_VIEW leaves it to the system to choose the app that opens the URL.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            }
        }
    }

    /**
     * A null trip leaves the header, info and favourites views as they were.
     */
    private fun renderTrip(trip: Trip?, distanceFromUser: Distance?) {
        trip?.let {
            requireView().findViewById<TextView>(R.id.trip_detail_name).text = it.name
            it.getCategoryPhoto(ImageSize.MEDIUM).load(requireContext()).loadInto(requireView().findViewById<ImageView>(R.id.trip_detail_category_image))
            requireView().findViewById<TripDetailInfo>(R.id.trip_detail_info).bind(it.duration, it.distance, distanceFromUser, it.difficulty)

            val listener = object : FavouritesStateListener {
                // The snackbar's action opens the favourites screen through the navigation graph.
                override fun onAdded(itemId: ItemId) = FavouritesSnackbar(requireContext(), view).showAdded {
                    findNavController().navigate(R.id.action_navTripDetailFragment_to_favourites)
                }

                override fun onRemoved(itemId: ItemId) = FavouritesSnackbar(requireContext(), view).showRemoved()
            }
            // A new widget is created and starts listening on every state with a trip. It is bound
            // to the view lifecycle and to the widget model shared through the view model.
            FavouritesWidget(
                requireView().findViewById<FavouritesView>(R.id.trip_favourites_view),
                contentViewModel.tripFavouritesWidgetModel,
                it.id,
                listener
            ).startListening(viewLifecycleOwner)
        }
    }
}
