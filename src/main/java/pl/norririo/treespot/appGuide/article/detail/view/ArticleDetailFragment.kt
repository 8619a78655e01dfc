/*
 * Shows an article's detail screen. On view creation it reads the item id from the arguments, asks
 * a view model obtained through navGraphViewModel to load the article, and renders each non-null
 * state it publishes. A successful state fills in the name and the HTML description. Unless the
 * article is in the news category, it also shows a photo pager and a YouTube thumbnail. The bottom
 * bar's navigation button opens the drawer when the host context implements DrawerMenuView.
 */
package pl.norririo.treespot.appGuide.article.detail.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomappbar.BottomAppBar
import pl.norririo.treespot.appGuide.moduleConfiguration.GuideSettings
import pl.norririo.treespot.appGuide.navGraphViewModel
import pl.norririo.framework.core.base.DrawerMenuView
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.photo_utils_library.Photo.Url
import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.article.detail.viewData.ArticleDetailViewState
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.coretreespotbridge.multimedia.UrlProvider
import pl.norririo.treespot.coretreespotbridge.settings.BaseWebViewSettings
import pl.norririo.treespot.guideCommon.article.ArticleDetail
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.getItemId
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.multimedia.filterNoRole
import pl.norririo.treespot.treespotCommon.gallery.GalleryScreen
import pl.norririo.treespot.treespotCommon.gallery.PhotoWithDescription

class ArticleDetailFragment : Fragment(R.layout.fragment_article_detail) {


    /**
     * Obtained through navGraphViewModel with the feature_article_detail graph id.
     */
    private val viewModel: ArticleDetailViewModel by navGraphViewModel(R.id.feature_article_detail)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // `!!` throws if there are no arguments or they hold no item id, so callers must always
        // pass one.
        arguments?.getItemId()!!.let { itemId ->
            setupViewModel(itemId)
            prepareBottomAppBar()
        }
    }

    private fun setupViewModel(itemId: ItemId) {
        // Loading is requested before observing. States are observed against viewLifecycleOwner,
        // so the observer stops with the view, and null states are skipped.
        viewModel
            .loadArticle(itemId)
        viewModel
            .stateData
            .observeSkipNull(
                viewLifecycleOwner,
                ::renderViewState
            )
    }

    private fun renderViewState(viewState: ArticleDetailViewState) {
        // Branch order matters: a success flag with a null article falls through to the error and
        // loading checks, and error wins over loading when both are set.
        when {
            viewState.showSuccess && viewState.articleDetail != null -> {
                renderSuccess(viewState.articleDetail)
            }
            viewState.showError -> {
                renderError()
            }
            viewState.showLoading -> {
                renderLoading()
            }
            else -> {
            }
        }
    }

    private fun prepareBottomAppBar() {
        // The safe call makes this a no-op when the layout has no bottom_app_bar.
        requireView().findViewById<BottomAppBar>(R.id.bottom_app_bar)?.apply {
            setNavigationOnClickListener {
                (this@ArticleDetailFragment.context as? DrawerMenuView)?.openMenu()
            }
        }
    }

    private fun renderLoading() {
    }

    private fun renderError() {
    }

    private fun renderSuccess(articleDetail: ArticleDetail) {
        requireView().findViewById<TextView>(R.id.item_detail_name).text = articleDetail.name
        articleDetail.description.loadToWebView(requireView().findViewById<WebView>(R.id.article_description), BaseWebViewSettings())
        // News articles hide the pager container and skip renderMultimedia entirely, so no YouTube
        // thumbnail is shown for them either.
        if(articleDetail.article.categoryId == GuideSettings.NEWS_CATEGORY_ID) {
            requireView().findViewById<FrameLayout>(R.id.article_photo_pager_container).hideView()
        } else {
            renderMultimedia(articleDetail.multimedia)
        }
    }

    private fun renderMultimedia(multimedia: List<ItemMultimedia>) {
        // Images go through filterNoRole, only Image entries are kept, and each is mapped to its
        // medium-size photo with its description.
        multimedia
            .filterNoRole()
            .filterIsInstance<ItemMultimedia.ScaledPhoto.Image>()
            .map { it.getWithDescription(ImageSize.MEDIUM) }
            .let { photos ->
                renderImages(photos)
            }
        // The YouTube entry is taken from the unfiltered list, only the first one is used, and
        // null is passed on when there is none.
        multimedia
            .filterIsInstance<ItemMultimedia.ScaledPhoto.Youtube>()
            .firstOrNull()
            .let { video ->
                renderYouTube(video)
            }
    }

    private fun renderImages(images: List<PhotoWithDescription>) {
        val photos = images.map { it.photo }
        // The pager shows the no_photo placeholder and has scrolling enabled with the value 5000.
        val photosPager = PagerBuilder()
            .setPlaceholder(R.drawable.no_photo)
            .setScrollable(true, 5000)
            .build()
        photosPager.load(photos)
        // replace, rather than add, means a repeated success state swaps out the previous pager
        // instead of stacking another one.
        childFragmentManager.beginTransaction()
            .replace(R.id.article_photo_pager_container, photosPager)
            .commit()
        // The gallery receives the full photo-with-description list, not just the photos given to
        // the pager.
        photosPager.setOnItemClick {
            startGallery(images)
        }
    }

    protected fun renderYouTube(multimedia: ItemMultimedia?) {
            // Nothing changes unless both YouTube views exist in the layout and a video was found;
            // otherwise they keep their layout state.
            if (requireView().findViewById<TextView>(R.id.youtube_label) != null && requireView().findViewById<ImageView>(R.id.item_youtube_thumb) != null && multimedia != null) {
                requireView().findViewById<TextView>(R.id.youtube_label).showView()
                val youtubeThumb = requireView().findViewById<ImageView>(R.id.item_youtube_thumb).apply { showView() }
                // The thumbnail URL is built from the multimedia id, wrapped as a Url photo and
                // loaded into the thumbnail view.
                UrlProvider.getMultimediaUrl(multimedia.id)
                    .let(::Url)
                    .load(youtubeThumb)
                    .loadInto(youtubeThumb)
                (multimedia as ItemMultimedia.ScaledPhoto.Youtube).fullUrl.let { url ->
                    youtubeThumb.onClick {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                }
            }
    }

    private fun startGallery(images: List<PhotoWithDescription>) {
        // The gallery is shown with the fragment's context, which requireContext demands be
        // attached.
        GalleryScreen(images).show(requireContext())
    }
}
