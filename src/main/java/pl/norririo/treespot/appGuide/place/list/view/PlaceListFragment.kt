/*
 * Shows a list of places filtered by the category arguments, or every place when there are none.
 * Its view model is stored with the places navigation graph. The arguments decide which load runs,
 * the view model's state fills the list and toggles the empty view, and a row click opens that
 * place's detail.
 */
package pl.norririo.treespot.appGuide.place.list.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomappbar.BottomAppBar
import pl.norririo.framework.core.base.DrawerMenuView
import pl.norririo.framework.guide.extensions.getCategoryId
import pl.norririo.framework.guide.extensions.getCategoryIds
import pl.norririo.library.android_utils_library.getTitle
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.setVisibilityBoolean
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.place.list.recyclerView.PlaceViewHolderManager
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.guideCommon.item.putItemId
import pl.norririo.treespot.guideCommon.place.list.PlaceList

/**
 * The places of the categories in the arguments (one, or several), or all of them.
 */
class PlaceListFragment : Fragment(R.layout.fragment_place_list) {

    /**
     * The store belongs to the R.id.feature_places back stack entry, so fragments in that graph
     * share one PlaceListViewModel, created through Koin, which outlives this fragment's view.
     */
    private val viewModel: PlaceListViewModel by createViewModelLazy(
        PlaceListViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_places).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<PlaceList>(R.id.place_list)
        list.initialize(PlaceViewHolderManager(), LinearLayoutManager(requireContext()))
        // Only the clicked place's id goes into the detail's arguments.
        list.onRowClickedListener { findNavController().navigate(R.id.feature_place_detail, Bundle().putItemId(it.id)) }
        // A title in the arguments replaces the layout's text; without one, the layout's text
        // stays.
        arguments?.getTitle()?.let { view.findViewById<TextView>(R.id.place_list_title).text = it }
        view.findViewById<BottomAppBar>(R.id.bottom_app_bar).setNavigationOnClickListener {
            (context as? DrawerMenuView)?.openMenu()
        }
        viewModel.stateData.observeSkipNull(viewLifecycleOwner) { state ->
            list.submitList(state.places.toMutableList())
            view.findViewById<View>(R.id.empty_list).setVisibilityBoolean(state.showEmpty)
        }
        // A list of ids wins. Otherwise a single id is wrapped, so category id 7 alone becomes
        // [7]. With neither, the value is null. An empty id list still counts as a filter.
        val categoryIds = arguments?.getCategoryIds() ?: arguments?.getCategoryId()?.let(::listOf)
        // Runs on every view creation, so returning to this screen asks the shared view model to
        // load again.
        if (categoryIds == null) viewModel.loadAll() else viewModel.loadByCategoryIds(categoryIds)
    }
}
