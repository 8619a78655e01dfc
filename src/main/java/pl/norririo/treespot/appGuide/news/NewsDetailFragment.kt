/*
 * Shows one news item. On view creation it reads the item id from the fragment arguments, asks the
 * view model to load that item, and observes the view model's state to fill in the title and the
 * HTML description. The view model comes from the view model store of the news detail navigation
 * graph, so destinations in that graph share it and it lives as long as that graph stays on the
 * back stack. The bottom app bar's navigation button opens the drawer menu.
 */
package pl.norririo.treespot.appGuide.news

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomappbar.BottomAppBar
import pl.norririo.framework.core.base.DrawerMenuView
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.getItemId
import pl.norririo.treespot.guideCommon.news.NewsDetail
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription
import pl.norririo.treespot.treespotCommon.gallery.PhotoWithDescription

class NewsDetailFragment : Fragment(R.layout.fragment_news_detail) {

    /** View model scoped to the news detail navigation graph. */
    private val viewModel by createViewModelLazy(
        NewsDetailViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_news_detail).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment must be created with arguments that carry an item id; if there are none,
        // the !! throws a NullPointerException.
        val itemId = arguments?.getItemId()!!
        setupViewModel(itemId)
        prepareBottomAppBar()
    }

    private fun setupViewModel(itemId: ItemId) {
        viewModel.loadNews(itemId)
        // The observer is tied to viewLifecycleOwner, so it is removed when the view is destroyed
        // and added again on the next onViewCreated.
        viewModel.stateData.observeSkipNull(viewLifecycleOwner, ::renderViewState)
    }

    private fun renderViewState(viewState: NewsDetailViewState) {
        // Branch order matters. Success wins only when a detail is present; a state with
        // showSuccess true and a null newsDetail falls through to the error and loading checks.
        // The initial state has every flag false, so it renders nothing.
        when {
            viewState.showSuccess && viewState.newsDetail != null -> renderSuccess(viewState.newsDetail)
            viewState.showError -> renderError()
            viewState.showLoading -> renderLoading()
        }
    }

    private fun prepareBottomAppBar() {
        // findViewById returns null when the layout has no bottom_app_bar, and the safe call then
        // skips the listener setup.
        requireView().findViewById<BottomAppBar>(R.id.bottom_app_bar)?.apply {
            // The drawer opens only if the hosting context implements DrawerMenuView; otherwise
            // the click does nothing.
            setNavigationOnClickListener { (this@NewsDetailFragment.context as? DrawerMenuView)?.openMenu() }
        }
    }

    private fun renderSuccess(newsDetail: NewsDetail) {
        requireView().findViewById<TextView>(R.id.item_detail_name).text = newsDetail.name
        // The HTML description renders itself into the description TextView.
        newsDetail.description.loadToTextView(requireView().findViewById(R.id.news_description))
    }

    private fun renderImages(images: List<PhotoWithDescription>) {
        val photos = images.map { it.photo }
        val photosPager =
            PagerBuilder()
                .setPlaceholder(R.drawable.no_photo)
                .setScrollable(true, 5000)
                .build()
        photosPager.load(photos)

        childFragmentManager.beginTransaction()
            .replace(
                R.id.article_photo_pager_container,
                photosPager
            )
            .commit()
    }

    private fun renderError() = Unit

    private fun renderLoading() = Unit

}
