/*
 * Shows one old photo as a map point, together with the user's live location and a compass aimed
 * at the photo's position, and shows a button that opens the photo once the view model reports the
 * destination reached. The photo is read from the arguments in onCreate, and the shared view model
 * is built from it through parametersOf. For that reason the view model must not be touched before
 * onCreate. Each restored view sends location states into the view model and frames the camera on
 * the first successful fix. The view model's state then drives the distance text and the button.
 * The fragment's lifecycle callbacks are forwarded to the map view.
 */
package pl.norririo.library.old_photo_library.map

import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.github.alvezo.coroutineLocation.provider.observeLocation
import com.github.alvezo.coroutineLocation.state.LocationState
import com.github.alvezo.coroutinePermission.CoroutinePermissions
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.math.roundToInt
import library.admistad.pl.map_library.BaseSimpleMapFragment
import library.admistad.pl.map_library.CameraUpdate.SafeCameraUpdate
import library.admistad.pl.map_library.CameraUpdate.safeUpdate
import library.admistad.pl.map_library.Poi.PoiCreator
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf
import pl.norririo.library.beacon_audio_manager_library.R
import pl.norririo.library.compass_view.CompassView
import pl.norririo.library.compass_view.provider.CompassManager
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.old_photo_library.ar.ArActivity
import pl.norririo.library.old_photo_library.getOldPhoto
import pl.norririo.library.old_photo_library.model.OldPhoto
import pl.norririo.library.old_photo_library.simple_photo.SimplePhotoActivity

open class OldPhotoMapFragment : BaseSimpleMapFragment() {

    /**
     * Set in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var oldPhoto: OldPhoto

    /**
     * The view model is scoped to the activity. Its factory reads oldPhoto, so the first access
     * has to come after onCreate has set it.
     */
    private val oldPhotoViewModel: OldPhotoViewModel by sharedViewModel {
        parametersOf(oldPhoto)
    }

    /**
     * Asks for updates about every 3 seconds and never faster than 1 second. The same request
     * serves both the compass manager and observeLocation.
     */
    private val request: LocationRequest = LocationRequest.create()
        .setFastestInterval(1_000)
        .setInterval(3_000)

    /**
     * Lazy because requireContext needs an attached fragment. It is created once per fragment
     * instance, but it is registered and unregistered for each view.
     */
    private val compassManager: CompassManager by lazy {
        CompassManager(
            requireContext(),
            lifecycleScope,
            request,
            CoroutinePermissions.getInstance()
        )
    }

    override val baseMapLayoutId: Int = R.layout.base_map_layout

    override val layoutId: Int = R.layout.fragment_old_photo_map

    override val offlineMapDirectory: String = Environment.getExternalStorageDirectory().path

    /**
     * Lazy, so createDefaultCameraUpdate runs on first read rather than while the fragment is
     * being constructed.
     */
    override val defaultCameraUpdate by lazy {
        createDefaultCameraUpdate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment created without a photo in its arguments fails here at once instead of later
        // at the first use of oldPhoto.
        oldPhoto = arguments?.getOldPhoto() ?: throw RuntimeException("Old photo must be added!")
    }

    /** A new creator for each view's map. */
    private val poiCreator: PoiCreator<OldPhoto>
        get() = PoiCreator(
            mapView = getMapView(),
            context = requireContext(),
            isVisible = { true },
            infoWindowAdapter = OldPhotoInfoWindowAdapter(requireContext()),
            iconGenerator = OldPhotoIconGenerator(requireContext()),
            priority = 100
        )

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        val scope = viewLifecycleOwner.lifecycleScope
        scope.launchWhenCreated {
            // The my-location layer is switched on only when the location permission request
            // returns true.
            if (CoroutinePermissions.getInstance().requestLocation()) {
                getMapView().runOnMap { it.isMyLocationEnabled = true }
            }
        }
        // The flag is local to this view, so each recreated view reframes the camera once, on its
        // first Success state. Later states only update the view model.
        var firstLocation = false
        scope.observeLocation(
            request = request,
            coroutinePermissions = CoroutinePermissions.getInstance()
        ) {
            oldPhotoViewModel.setLocationState(it)
            if (it is LocationState.Success && firstLocation.not()) {
                animateCamera(
                    LatLng(
                        it.location.latitude,
                        it.location.longitude
                    )
                )
                firstLocation = true
            }
        }
        // Paired with unregister in onDestroyView, so a recreated view registers again.
        compassManager.register()
        requireView().findViewById<CompassView>(R.id.compass_view)
            .observeLocationAngle(
                compassManager = compassManager,
                scope = scope,
                latitude = oldPhoto.userPosition.latitude,
                longitude = oldPhoto.userPosition.longitude
            )
        // The poiCreator getter builds a new creator on every access, so this single call is the
        // only one that places the photo on this view's map.
        poiCreator.setItems(listOf(oldPhoto))
        oldPhotoViewModel.viewStateData.observeSkipNull(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.distance_text).text = it.distanceToPlace.toDistanceString()
            if (it.isDestinationReached) {
                requireView().findViewById<Button>(R.id.show_photo).apply {
                    visibility = View.VISIBLE
                }
            }
            else {
                requireView().findViewById<Button>(R.id.show_photo).apply {
                    visibility = View.GONE
                }
            }
        }
        oldPhotoViewModel.start()
        requireView().findViewById<Button>(R.id.show_photo).setOnClickListener {

            // The AR screen is used only on API 24 (N) and above. Older devices fall back to the
            // simple photo screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ArActivity.startActivity(requireContext(), oldPhoto);
            } else {
                SimplePhotoActivity.startActivity(requireContext(), oldPhoto)
            }
        }
    }

    private fun animateCamera(userLocation: LatLng) {
        getMapView().runOnMap {
            // Fits both the photo position and the user position, with 150 pixels of padding at
            // the edges.
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                LatLngBounds.Builder()
                    .include(oldPhoto.userPosition)
                    .include(userLocation)
                    .build(),
                150
            )
            it.safeUpdate(
                SafeCameraUpdate.createFromSafe(cameraUpdate),
                false
            )
        }
    }

    /**
     * Negative distances give an empty string. For example, 532 gives "532 m", and 2345 gives "2.3
     * km" formatted in the default locale. 9999 rounds up to "10.0 km". From 10000 on, integer
     * division truncates, so 12500 gives "12 km".
     */
    private fun Int.toDistanceString(): String {
        val distance = this.toDouble()
        return when {
            distance < 0 -> ""
            distance < 1000 -> distance.roundToInt().toString() + " m"
            distance < 10000 -> String.format("%.1f", distance.div(1000)) + " km"
            else -> distance.roundToInt().div(1000).toString() + " km"
        }
    }

    override fun onStart() {
        super.onStart()
        getMapView().onStart()
    }

    override fun onLowMemory() {
        // Forwards to the map view before calling super, unlike the other callbacks, which call
        // super first.
        getMapView().onLowMemory()
        super.onLowMemory()
    }

    override fun onStop() {
        super.onStop()
        getMapView().onStop()
    }

    override fun onResume() {
        super.onResume()
        getMapView().onResume()
    }

    override fun onPause() {
        super.onPause()
        getMapView().onPause()
    }

    /**
     * The map view belongs to the fragment's view, so it is destroyed together with that view, not
     * in onDestroy; the compass registered for that view is released with it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        getMapView().onDestroy()
        compassManager.unregister()
    }

}
