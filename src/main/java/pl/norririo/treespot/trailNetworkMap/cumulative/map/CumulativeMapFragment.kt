/*
 * Draws the state of a CumulativeMapViewModel on a Google map. Two PoiCreators cluster the place
 * and the event markers, and trip tracks are drawn as clickable polylines tagged with their
 * segment. A route panel shows one tab view for the picked trip. onViewCreated wires the clicks
 * and asks the view model to load a policy; each emitted state is then rendered in full, replacing
 * the polylines, moving the camera when its points change and rebuilding the panel. The view model
 * is scoped to the activity, so it outlives this fragment's view.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.map

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import library.admistad.pl.map_library.Clustering.DefaultIconGenerator
import library.admistad.pl.map_library.Poi.PoiCreator
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import pl.norririo.library.android_utils_library.location.toLatLng
import pl.norririo.library.view_utils_library.dip
import pl.norririo.treespot.appGuide.map.cumulative.route.detail.panelViews.RouteDetailActiveViewType
import pl.norririo.treespot.appMap.BaseMapFragment
import pl.norririo.treespot.appMap.poi.Poi
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapAnimatePolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.getCumulativeMapPolicy
import pl.norririo.treespot.guideCommon.segment.StylableSegment
import pl.norririo.treespot.trailNetworkMap.R
import pl.norririo.treespot.trailNetworkMap.cumulative.map.viewData.CumulativeMapViewState
import pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.panelViews.RouteDetailPanelView

/**
 * The map of the places (red), events (violet) and trips of its policy, or of everything; a tap on
 * a trip opens its route panel.
 */
class CumulativeMapFragment : BaseMapFragment() {
    override val mapId = R.id.cumulative_map_view
    override val baseMapLayoutId = R.layout.fragment_cumulative_map

    /**
     * Scoped to the activity, so a recreated view of this fragment finds the state and policy
     * already loaded.
     */
    private val viewModel: CumulativeMapViewModel by sharedViewModel()
    private lateinit var placeCreator: PoiCreator<Poi>
    private lateinit var eventCreator: PoiCreator<Poi>
    /**
     * Holds every polyline now on the map so render can remove them all before drawing the next
     * state's segments.
     */
    private val polylines = mutableListOf<Polyline>()
    /**
     * The points the camera last framed; moveCamera skips an equal set, so a state with unchanged
     * markers and tracks leaves the camera where the user moved it.
     */
    private var cameraPoints = emptyList<LatLng>()
    /**
     * The panel tab shown; it is kept across states and changes only on a tab button tap.
     */
    private var activeViewType = RouteDetailActiveViewType.INFO

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        // Places use the default icons, while the event creator below overrides only the
        // single-item icon with a violet default marker.
        placeCreator = PoiCreator(mapView, context, { true }, null, DefaultIconGenerator(context), 1)
        eventCreator = PoiCreator(mapView, context, { true }, null, object : DefaultIconGenerator<Poi>(context) {
            override fun getClusterItemIcon(clusterItem: Poi) = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET)
        }, 2)
        // Every polyline drawn in render carries its StylableSegment as tag, which is what this
        // cast relies on.
        mapView.runOnMap { map -> map.setOnPolylineClickListener { viewModel.selectTrip(it.tag as StylableSegment) } }
        view.findViewById<View>(R.id.map_filters_button).setOnClickListener {
            findNavController().navigate(R.id.action_cumulativeMapFragment_to_mapModifiersListFragment)
        }
        // Each tab button switches the panel and re-renders it from the current state, without a
        // new load.
        RouteDetailActiveViewType.values().forEach { type ->
            type.getButtonView(view as ViewGroup).setOnClickListener {
                activeViewType = type
                viewModel.viewState.value?.let(::renderPanel)
            }
        }
        // Arguments come first, then the policy already held, then a default built with 20dp; load
        // returns at once only when given the very object it holds, as with the viewModel.policy
        // fallback.
        viewModel.load(arguments?.getCumulativeMapPolicy() ?: viewModel.policy ?: CumulativeMapPolicy.createDefault(dip(20)))
        // LiveData delivers its current value on observe, so the map renders at once, and updates
        // stop when the view is destroyed.
        viewModel.viewState.observe(viewLifecycleOwner, ::render)
    }

    private fun render(state: CumulativeMapViewState) {
        placeCreator.setItems(state.pois)
        eventCreator.setItems(state.eventPois)
        mapView.runOnMap { map ->
            polylines.forEach { it.remove() }
            polylines.clear()
            state.segments.mapTo(polylines) { segment ->
                val width = if (segment == state.selectedTrip?.segment) dip(8) else dip(4)
                map.addPolyline(
                    PolylineOptions().addAll(segment.points.map { it.toLatLng() }).color(segment.color)
                        .width(width.toFloat()).clickable(true)
                ).apply { tag = segment }
            }
            moveCamera(map, state)
        }
        renderPanel(state)
    }

    /**
     * Shows what the animate policy points at, each time that changes.
     */
    private fun moveCamera(map: GoogleMap, state: CumulativeMapViewState) {
        // Without a loaded policy or an animate policy, the camera is left as it is.
        val animatePolicy = viewModel.policy?.animatePolicy ?: return
        val places = (state.pois + state.eventPois).map { it.position.toLatLng() }
        val trips = state.segments.flatMap { segment -> segment.points.map { it.toLatLng() } }
        val (points, padding) = when (animatePolicy) {
            is CumulativeMapAnimatePolicy.ToPlaces -> places to animatePolicy.padding
            is CumulativeMapAnimatePolicy.ToTrips -> trips to animatePolicy.padding
            is CumulativeMapAnimatePolicy.ToTripsAndPlaces -> places + trips to animatePolicy.padding
        }
        // States arrive as each load finishes, so the camera can move once when places load and
        // again when trips are added.
        if (points.isEmpty() || points == cameraPoints) return
        cameraPoints = points
        // Bounds are applied first; with ToPlaces, if that zoomed past maxZoom, the camera is
        // re-centred at maxZoom, so a single place, whose bounds have no size, is capped instead
        // of shown at the deepest zoom.
        val bounds = LatLngBounds.Builder().apply { points.forEach { include(it) } }.build()
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding))
        if (animatePolicy is CumulativeMapAnimatePolicy.ToPlaces && map.cameraPosition.zoom > animatePolicy.maxZoom)
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.center, animatePolicy.maxZoom.toFloat()))
    }

    private fun renderPanel(state: CumulativeMapViewState) {
        val panel = requireView().findViewById<ViewGroup>(R.id.route_panel)
        // The panel hides when no trip is picked, though its content is still rebuilt below.
        panel.isVisible = state.selectedTrip != null
        // The active tab button is fully opaque; the others are dimmed to 0.4 alpha.
        RouteDetailActiveViewType.values().forEach { it.getButtonView(panel).alpha = if (it == activeViewType) 1f else 0.4f }
        val content = panel.findViewById<ViewGroup>(R.id.route_panel_content)
        // Content is cleared and a fresh view created for each state, since panel views only add
        // children in bind and would stack rows if bound twice.
        content.removeAllViews()
        content.addView((activeViewType.createView(requireContext()) as RouteDetailPanelView).apply { bind(state) })
    }
}
