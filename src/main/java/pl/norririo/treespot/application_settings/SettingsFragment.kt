/*
 * Shows the guide database's state, lets the user update it, and opens the offline map area
 * screen. The fragment observes the database view model's state for the lifetime of the view and
 * hands each state to a DatabaseViewBinder. The binder's buttons call back into the view model's
 * update or check.
 */
package pl.norririo.treespot.application_settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.norririo.framework.core_treespot_framework.map.MapAreaUtils
import pl.norririo.framework.core_treespot_framework.settings.viewModel.database.DatabaseViewModel
import pl.norririo.framework.core_treespot_framework.settings.viewModel.database.DatabaseViewState
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_settings.binder.DatabaseViewBinder
import pl.norririo.treespot.application_settings.map_area.MapAreaActivity
import pl.norririo.treespot.application_settings.map_area.MapZooms

/**
 * The database state with its update, and the offline map area.
 */
class SettingsFragment : Fragment(R.layout.fragment_settings) {
    private val databaseViewModel: DatabaseViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binder = DatabaseViewBinder(view)
        // Null states are skipped. Loading hides any error before it shows progress, and Info
        // hides progress before it shows the database info, so those two never appear together.
        databaseViewModel.state.observeSkipNull(viewLifecycleOwner) { state ->
            when (state) {
                is DatabaseViewState.Loading -> {
                    binder.hideError()
                    binder.showLoading(state.type)
                }
                is DatabaseViewState.Info -> {
                    binder.hideLoading()
                    binder.showDbInfo(state.isActual, databaseViewModel::update)
                }
                is DatabaseViewState.Error -> binder.showError(state.message, databaseViewModel::check)
            }
        }
        view.findViewById<View>(R.id.map_area).onClick {
            // The zoom range from MapAreaUtils goes to MapAreaActivity as a single extra under
            // MapZooms.KEY.
            val zooms = MapZooms(MapAreaUtils.MIN_ZOOM, MapAreaUtils.MAX_ZOOM)
            startActivity(Intent(requireContext(), MapAreaActivity::class.java).putExtra(MapZooms.KEY, zooms))
        }
    }
}
