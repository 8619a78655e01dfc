/*
 * Renders an item's HTML description in one of two ways: in a WebView, prefixed with a style block
 * built from the settings, or as compact spanned text in a TextView.
 */
package pl.norririo.treespot.treespotCommon.baseItem

import android.webkit.WebView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import pl.norririo.treespot.coretreespotbridge.settings.BaseWebViewSettings

/**
 * An item's description, written in HTML.
 */
class HtmlDescription(val html: String) {

    fun loadToWebView(webView: WebView, settings: BaseWebViewSettings) {
        // The @font-face rule is added only when a font path is set; otherwise the body still
        // names the font family.
        val font = if (settings.WEB_VIEW_FONT_PATH.isEmpty()) "" else
            "@font-face { font-family: '${settings.WEB_VIEW_FONT}'; src: url('${settings.WEB_VIEW_FONT_PATH}'); }"
        val style = "<style>$font body { font-family: '${settings.WEB_VIEW_FONT}'; " +
            "font-size: ${settings.WEB_VIEW_FONT_SIZE}; }</style>"
        webView.loadDataWithBaseURL(null, style + html, "text/html", "utf-8", null)
    }

    fun loadToTextView(textView: TextView) {
        textView.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
    }
}
