/*
 * Shows the news list screen. When the view is created it sets up the recycler view and row taps,
 * which navigate to the detail feature with the item id in a bundle. When the view state is
 * restored it observes the view model's state and starts loading. Each emitted NewsListViewState
 * is drawn by submitting its news to the list and showing or hiding the empty-list label.
 */
package pl.norririo.treespot.appGuide.news

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomappbar.BottomAppBar
import pl.norririo.framework.core.base.DrawerMenuView
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.prepareStatusBar
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.guideCommon.item.putItemId

class NewsListFragment : Fragment(R.layout.fragment_news_list) {

    /**
     * The view model is kept in the feature_news graph's store, not this fragment's, so
     * destinations in that graph share one instance while the graph stays on the back stack.
     */
    private val viewModel: NewsListViewModel by createViewModelLazy(NewsListViewModel::class,
        storeProducer = {
            findNavController().getViewModelStoreOwner(R.id.feature_news).viewModelStore
        },
        factoryProducer = {
            KoinViewModelFactory(null, null)
        })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<NewsList>(R.id.news_list_recycler_view)
            .initialize(NewsViewHolderManager(), LinearLayoutManager(requireContext()))
        requireView().findViewById<NewsList>(R.id.news_list_recycler_view)
            .onRowClickedListener {
                val bundle = Bundle().putItemId(it.id)
                findNavController().navigate(R.id.action_navNewsListFragment_to_navNewsDetailFeature, bundle)
            }
        prepareStatusBar(requireActivity(), context!!, R.color.statusBarColor)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Tied to viewLifecycleOwner, so updates stop once this fragment's view is destroyed.
        viewModel.stateData.observeSkipNull(viewLifecycleOwner) {
            renderViewState(it)
        }
        // This runs on every restore, and the view model's function block decides whether a new
        // load actually starts.
        viewModel.loadNews()
        prepareBottomAppBar()
    }

    private fun prepareBottomAppBar() {
        requireView().findViewById<BottomAppBar>(R.id.bottom_app_bar)?.run {
            setNavigationOnClickListener {
                (this@NewsListFragment.context as? DrawerMenuView)?.openMenu()
            }
        }
    }

    private fun renderViewState(viewState: NewsListViewState) {
        val list = viewState.news.toMutableList()
        requireView().findViewById<NewsList>(R.id.news_list_recycler_view).submitList(list)
        // The label also shows for the default initial state, whose list is empty, and after an
        // error when no news had loaded before.
        if (list.isEmpty()) {
            requireView().findViewById<TextView>(R.id.news_empty_list).showView()
        } else {
            requireView().findViewById<TextView>(R.id.news_empty_list).hideView()
        }
    }
}
