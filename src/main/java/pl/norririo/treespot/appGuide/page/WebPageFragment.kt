package pl.norririo.treespot.appGuide.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import pl.norririo.framework.guide.extensions.getSlug
import pl.norririo.treespot.appGuide.moduleConfiguration.GuideSettings
import pl.norririo.treespot.coretreespotbridge.multimedia.UrlProvider

/**
 * A page shown whole in a web view.
 */
abstract class WebPageFragment : Fragment() {
    abstract fun pageUrl(): String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        WebView(requireContext()).apply {
            webViewClient = WebViewClient()
            loadUrl(pageUrl())
        }
}

/**
 * The guide server's page of the slug given in the arguments (the app's info page without one).
 */
class GuidePageFragment : WebPageFragment() {
    override fun pageUrl() = UrlProvider.getFileUrl("${arguments?.getSlug() ?: "app-info"}.html")
}

class WasteCollectionFragment : WebPageFragment() {
    override fun pageUrl() = GuideSettings.GARBAGE_COLLECTOR_WWW
}

class EventsWebPageFragment : WebPageFragment() {
    override fun pageUrl() = GuideSettings.EVENTS_URL
}
