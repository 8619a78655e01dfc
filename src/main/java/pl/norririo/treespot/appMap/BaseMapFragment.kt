/*
 * The base for map screens. Subclasses give the layout and the map view id, and this fragment
 * forwards its own lifecycle to that SafeMapView. The camera starts at the base target and zoom
 * from the app settings. Two optional helpers tie in a UserLocationViewModel. One tracks location
 * only while the view is started and moves the camera while following. The other binds a button
 * that toggles following.
 */
package pl.norririo.treespot.appMap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.github.alvezo.coroutineLocation.state.LocationState
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import library.admistad.pl.map_library.SafeMapView
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.library.mapButtonsLibrary.userLocation.UserLocationButton
import pl.norririo.library.mapButtonsLibrary.userLocation.UserLocationViewModel

/**
 * A screen of the layout [baseMapLayoutId] with the map view [mapId], which starts at the app's
 * base camera and gets the screen's lifecycle.
 */
abstract class BaseMapFragment : Fragment() {
    abstract val mapId: Int
    abstract val baseMapLayoutId: Int

    /**
     * Looked up from the current view on every access, so it works only while the view exists, and
     * requireView throws otherwise.
     */
    val mapView: SafeMapView get() = requireView().findViewById(mapId)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(baseMapLayoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The map view gets onCreate with the saved state first. The overrides below forward
        // start, resume, pause, stop and destroy.
        mapView.onCreate(savedInstanceState)
        val (target, zoom) = TreespotApplication.settings.baseCameraUpdateIngredients
        mapView.runOnMap { it.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom)) }
    }

    /**
     * The user's location is tracked while the screen is started and shown on the map; while it is
     * followed, the camera goes with it and turns with the device.
     */
    fun prepareUserLocationPosition(viewModel: UserLocationViewModel) {
        // Tracking is tied to the view lifecycle: it starts on every ON_START and stops on every
        // ON_STOP, so a stopped screen does not keep tracking.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) viewModel.startTracking()
            if (event == Lifecycle.Event.ON_STOP) viewModel.stopTracking()
        })
        viewModel.location.observe(viewLifecycleOwner) { state ->
            if (state is LocationState.Success) mapView.runOnMap { map ->
                map.isMyLocationEnabled = true
                // isFollowing may hold null, and only an explicit true moves the camera.
                if (viewModel.isFollowing.value == true)
                    map.animateCamera(CameraUpdateFactory.newLatLng(LatLng(state.location.latitude, state.location.longitude)))
            }
        }
        viewModel.bearing.observe(viewLifecycleOwner) { bearing ->
            if (viewModel.isFollowing.value == true) mapView.runOnMap {
                // Copies the current camera with only its bearing changed, so target, zoom and
                // tilt stay. It moves at once, without animation.
                it.moveCamera(CameraUpdateFactory.newCameraPosition(it.cameraPosition.copy(bearing = bearing)))
            }
        }
    }

    fun prepareUserLocationButton(button: UserLocationButton, viewModel: UserLocationViewModel) {
        button.setOnClickListener { viewModel.toggleFollowing() }
        // The button's activated state mirrors isFollowing on every change.
        viewModel.isFollowing.observe(viewLifecycleOwner) { button.isActivated = it }
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        // On the way down, map calls go before super, the reverse of onStart and onResume.
        mapView.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapView.onStop()
        super.onStop()
    }

    override fun onDestroyView() {
        // onDestroy goes here, before super, because mapView uses requireView, which throws once
        // the view is gone.
        mapView.onDestroy()
        super.onDestroyView()
    }
}
