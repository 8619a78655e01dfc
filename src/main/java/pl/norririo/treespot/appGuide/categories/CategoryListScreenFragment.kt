/*
 * Shows the category hierarchy for one category type and lets the user open the place or trip list
 * for a single category or for all of them. It also offers a QR scanner and a drawer menu button.
 * When the view is created, the hierarchy list is initialized. Once the view reaches STARTED,
 * categories are loaded from a view model shared across the categories navigation graph, then
 * rendered, and only then is the "all" button wired with the loaded list. The last clicked
 * category id is kept on the fragment so its parent can be passed to the list again when the view
 * is rebuilt.
 */
package pl.norririo.treespot.appGuide.categories

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.zxing.integration.android.IntentIntegrator
import io.reactivex.rxkotlin.subscribeBy
import pl.norririo.framework.core.base.DrawerMenuView
import pl.norririo.framework.guide.extensions.putCategoryId
import pl.norririo.framework.guide.extensions.putCategoryIds
import pl.norririo.library.android_utils_library.fragment.FragmentExtractorArgumentDelegate
import pl.norririo.library.android_utils_library.putTitle
import pl.norririo.library.location_provider_library.permission.PermissionManager
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.toast
import pl.norririo.treespot.appCategories.CategoryHierarchyList
import pl.norririo.treespot.appCategories.screen.CategoryListViewModel
import pl.norririo.treespot.appCategories.viewEntity.CategoryHierarchyViewParent
import pl.norririo.treespot.appCategories.viewHolder.noncheckable.CategoryHierarchyViewHolderManager
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.prepareStatusBar
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory

class CategoryListScreenFragment : Fragment(R.layout.fragment_category_list) {

    /**
     * -1 means no category has been clicked yet. The field belongs to the fragment, not its view,
     * so it keeps its value while the view is destroyed and recreated.
     */
    private var lastClickedCategory: Int = -1

    /**
     * Read from the fragment arguments through CategoryTypeExtractor. It decides which categories
     * are loaded, whether the scan button is shown and where the "all" button leads.
     */
    private val categoryType: CategoryType by FragmentExtractorArgumentDelegate(CategoryTypeExtractor)

    // View model scoped to the categories navigation graph
    private val viewModel: CategoryListViewModel by createViewModelLazy(
        CategoryListViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_categories).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupExpandableList()
        prepareStatusBar(requireActivity(), context!!, R.color.statusBarColor)
        view.findViewById<FloatingActionButton>(R.id.fab).onClick { openQrScanner() }
        prepareBottomAppBar()

        // The QR scan button is hidden for trip categories.
        if (categoryType == CategoryType.TRIP) {
            view.findViewById<FloatingActionButton>(R.id.fab).hideView()
        }
    }

    private fun setupExpandableList() {
        requireView().findViewById<CategoryHierarchyList>(R.id.category_list_hierarchy_noncheckable)
            .initialize(CategoryHierarchyViewHolderManager(layoutInflater))

        // The block runs in the view's lifecycle scope, so it starts once the view is STARTED and
        // is cancelled with the view.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            val categoryHierarchyViewParents = viewModel.getCategories(categoryType)
            // Keep the parent of the last clicked category expanded
            val categoryHierarchyViewParent = categoryHierarchyViewParents
                .filter { it.childList.any { categoryHierarchyViewParentChild -> categoryHierarchyViewParentChild.child.id == lastClickedCategory } }
                .firstOrNull()
            if (categoryHierarchyViewParent != null) {
                requireView().findViewById<CategoryHierarchyList>(R.id.category_list_hierarchy_noncheckable)
                    .renderCategories(
                        categoryHierarchyViewParents,
                        categoryHierarchyViewParent.parentCategory.id
                    )
            } else {
                requireView().findViewById<CategoryHierarchyList>(R.id.category_list_hierarchy_noncheckable)
                    .renderCategories(categoryHierarchyViewParents)
            }
            // The "all" button is wired only after loading, so its listener captures the loaded
            // list.
            prepareClicks(categoryHierarchyViewParents)
        }

        requireView().findViewById<CategoryHierarchyList>(R.id.category_list_hierarchy_noncheckable)
            .addOnClickListener {
                // The id is recorded before navigating, so it is available when the user comes
                // back. PLACE categories open the place list and every other type opens the trip
                // list, with the id and the name as title.
                lastClickedCategory = it.id
                val bundle = Bundle().putCategoryId(it.id).putTitle(it.name)

                if (it.type.equals(CategoryType.PLACE)) {
                    findNavController().navigate(R.id.action_navCategoryListFragment_to_placeListFragment, bundle)
                } else {
                    findNavController().navigate(R.id.action_navCategoryListFragment_to_tripListFragment, bundle)
                }
            }
    }

    private fun openQrScanner() {
        val activity = requireActivity()
        PermissionManager(activity).getCameraPermission().subscribeBy(onNext = { hasPermission ->
            if (hasPermission) {
                // The scan starts only when the permission stream emits true. Each false emission
                // shows a toast instead.
                IntentIntegrator(activity).setBeepEnabled(false).initiateScan()
            } else {
                toast(getString(R.string.msg_require_camera))
            }
        })
    }

    private fun prepareBottomAppBar() {
        // The safe call tolerates a layout without the bar. The drawer opens only if the context
        // implements DrawerMenuView.
        requireView().findViewById<BottomAppBar>(R.id.bottom_app_bar)?.setNavigationOnClickListener {
            (context as? DrawerMenuView)?.openMenu()
        }
    }

    private fun prepareClicks(categories: List<CategoryHierarchyViewParent>) {
        requireView().findViewById<View>(R.id.category_all_button).onClick {
            // For places, every child id under every parent is passed: children [1, 2] and [5]
            // give [1, 2, 5]. For trips, the trip list is opened without arguments.
            if (categoryType == CategoryType.PLACE) {
                val bundle = Bundle()
                bundle.putCategoryIds(
                    categories.flatMap { it.childList }.map { it.child.id }
                )
                findNavController().navigate(R.id.action_navCategoryListFragment_to_placeListFragment, bundle)
            } else {
                findNavController().navigate(R.id.action_navCategoryListFragment_to_tripListFragment)
            }
        }
    }
}
