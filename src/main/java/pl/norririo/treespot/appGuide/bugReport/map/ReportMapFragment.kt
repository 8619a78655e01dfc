/*
 * Lets the user choose the bug position on a map and stores it in the shared report view model.
 * Both view models come from the feature_report_detail graph's store, so this screen writes the
 * position into the same instance the form reads. After the base map is set up, user-location
 * handling is wired in, and the save button takes the map centre, records it and pops back to the
 * previous screen.
 */
package pl.norririo.treespot.appGuide.bugReport.map

import android.graphics.Point
import android.os.Bundle
import android.view.View
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import pl.norririo.library.android_utils_library.location.toLatLngAlt
import pl.norririo.library.bug_reporting_library.bug_reporting.ReportBugViewModel
import pl.norririo.library.mapButtonsLibrary.userLocation.UserLocationButton
import pl.norririo.library.mapButtonsLibrary.userLocation.UserLocationViewModel
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appMap.BaseMapFragment
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory

class ReportMapFragment : BaseMapFragment() {

    // Scoped to the report navigation graph, so it is shared with the other report screens
    private val viewModel: ReportBugViewModel by createViewModelLazy(
        ReportBugViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_report_detail).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )

    /**
     * Kept in the graph scope too, so the user location state lasts as long as the report flow
     * rather than this map screen.
     */
    private val userLocationViewModel: UserLocationViewModel by createViewModelLazy(
        UserLocationViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_report_detail).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )

    /**
     * These tell the base map which layout to inflate and which view inside it holds the map.
     */
    override val mapId = R.id.report_map_view
    override val baseMapLayoutId = R.layout.fragment_report_bug_map

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prepareUserLocationPosition(userLocationViewModel)
        prepareUserLocationButton(
            requireView().findViewById<UserLocationButton>(R.id.location_button),
            userLocationViewModel
        )

        view.findViewById<MaterialButton>(R.id.save_position).onClick {
            // For a 1080 by 1920 pixel map view, the centre pixel is (540, 960); with an odd width
            // such as 1081, integer division still gives 540.
            mapView.runOnMap { map ->
                // The reported position is the point in the centre of the map view
                val position = map.projection.fromScreenLocation(
                    Point(
                        mapView.width / 2,
                        mapView.height / 2
                    )
                )
                viewModel.setMapLocation(position.toLatLngAlt())
                // The pop comes after setMapLocation, so when the form is back on top, the new
                // position is already in the shared view model.
                findNavController().popBackStack()
            }
        }
    }

}
