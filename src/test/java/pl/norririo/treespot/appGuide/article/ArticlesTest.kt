/*
 * Exercises the article, news, event and about screens of AppActivity against the sample guide
 * data, opening each at a navigation destination with a category id, an item id or a slug. Lists
 * are read from their adapters' items rather than from rendered rows, and every check that depends
 * on loaded data goes through waitUntil. WebView content is checked through the Robolectric
 * shadow, which records the last loaded URL or data.
 */
package pl.norririo.treespot.appGuide.article

import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.guide.extensions.putCategoryId
import pl.norririo.framework.guide.extensions.putSlug
import pl.norririo.testing.AppTest
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.news.NewsList
import pl.norririo.treespot.guideCommon.article.list.ArticleList
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.putItemId
import pl.norririo.treespot.prudnik.navigation.AppActivity

@RunWith(RobolectricTestRunner::class)
class ArticlesTest : AppTest() {

    /**
     * Gives an empty list while the list view is not in the layout yet, so waits can keep polling.
     */
    private fun AppActivity.articleNames() =
        findViewById<ArticleList>(R.id.article_list_recycler_view)?.items.orEmpty().map { it.name }

    private fun AppActivity.webView(): WebView {
        // Depth-first search for the first WebView under a view, used where the WebView is found
        // without an id.
        fun find(view: View): WebView? = view as? WebView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        waitUntil { find(window.decorView) != null }
        return find(window.decorView)!!
    }

    @Test
    fun newsListsTheArticlesOfCategory53AndOneOpensItsDetail() {
        // Category 53 limits the articles destination to that category's articles.
        val app = appActivity(R.id.feature_articles, Bundle().putCategoryId(53))
        // Compared sorted, as only the set of names is checked here.
        waitUntil { app.articleNames().sorted() == listOf("New benches in the City Park", "Woka Tower open at weekends") }
        app.window.decorView.awaitText("Woka Tower open at weekends").click()
        waitUntil { app.destination().id == R.id.articleDetailFragment }
        app.window.decorView.awaitText("Woka Tower open at weekends")
        // The description is loaded into the WebView as HTML data, so the body text is checked in
        // the shadow's last loadDataWithBaseURL call.
        assertTrue(shadowOf(app.findViewById<WebView>(R.id.article_description)).lastLoadDataWithBaseURL.data.contains("Saturdays and Sundays"))
        // The photo pager fills later, so the test only waits for at least one child.
        waitUntil { app.findViewById<ViewGroup>(R.id.article_photo_pager_container).childCount > 0 }
    }

    @Test
    fun theNewsScreenListsTheNewsAndOneOpensItsDetail() {
        val app = appActivity(R.id.feature_news)
        // Compared unsorted, unlike the article lists, so the news screen must keep this order.
        waitUntil { app.findViewById<NewsList>(R.id.news_list_recycler_view).items.map { it.name } == listOf("New benches in the City Park", "Woka Tower open at weekends") }
        app.window.decorView.awaitText("New benches in the City Park").click()
        // Both the view lookup and its text can be null until the news detail shows.
        waitUntil { app.findViewById<TextView>(R.id.news_description)?.text?.contains("oak benches") == true }
    }

    @Test
    fun eventsListCategory51WithTheEventsButtonWhichOpensTheEventsPage() {
        val app = appActivity(R.id.feature_articles, Bundle().putCategoryId(51))
        // The list of category 51 carries the events button.
        waitUntil { app.articleNames().sorted() == listOf("Museum Night", "Prudnik Days") }
        app.findViewById<View>(R.id.events_button).performClick()
        waitUntil { app.destination().id == R.id.eventsWebViewFragment }
        // The events page loads this fixed URL into the WebView found by search.
        assertEquals("http://news.example/", shadowOf(app.webView()).lastLoadedUrl)
    }

    @Test
    fun theArticleFiltersApplyAfterConfirmAndClearResetsThem() {
        val app = appActivity(R.id.feature_articles)
        // With no category all six articles are listed.
        waitUntil { app.articleNames().size == 6 }
        // In the filter sheet two categories are ticked and the sort is set to by name; nothing
        // applies until confirm, after which the two matching articles appear in name order.
        app.window.decorView.awaitText("Filters").click()
        app.window.decorView.awaitText("Town council").click()
        app.window.decorView.awaitText("Investments").click()
        app.window.decorView.awaitText("By name").click()
        app.findViewById<View>(R.id.article_modifiers_confirm).performClick()
        waitUntil { app.articleNames() == listOf("Cycle path to Prudnik-Las", "Market Square resurfacing") }

        app.window.decorView.awaitText("Filters").click()
        // Reopening the sheet shows the sort choice kept. Clear resets it to Newest in the sheet
        // only, and a second confirm brings back all six articles, newest first.
        waitUntil { (app.window.decorView.awaitText("By name") as CheckedTextView).isChecked }
        app.findViewById<View>(R.id.article_modifiers_clear_button).performClick()
        waitUntil { (app.window.decorView.awaitText("Newest") as CheckedTextView).isChecked }
        app.findViewById<View>(R.id.article_modifiers_confirm).performClick()
        waitUntil { app.articleNames().size == 6 }
        assertEquals("New benches in the City Park", app.articleNames().first())
        // A row of another category bound again to an event, as when recycled, shows the event's
        // image and no date.
        val list = app.findViewById<ArticleList>(R.id.article_list_recycler_view)
        // indexOfFirst gives -1 when no category 52 item is listed, so this step relies on the
        // sample data holding one.
        val row = list.getChildViewHolder(list.getChildAt(0))
        // The adapter's item type is unknown here, so it is cast to take a plain ViewHolder and
        // bindViewHolder is called directly.
        @Suppress("UNCHECKED_CAST")
        (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(row, list.items.indexOfFirst { it.categoryId == 52 })
        assertEquals(View.VISIBLE, row.itemView.findViewById<View>(R.id.item_image).visibility)
        assertEquals(View.GONE, row.itemView.findViewById<View>(R.id.item_date).visibility)
    }

    @Test
    fun anEventShowsItsNameAndPlacesAndGoesIntoTheCalendar() {
        // Item 50 opens the event detail; its name and place must show before the calendar button
        // is used.
        val app = appActivity(R.id.feature_event_detail, Bundle().putItemId(ItemId(50)))
        app.window.decorView.awaitText("Prudnik Days")
        app.window.decorView.awaitText("City Park")
        app.findViewById<View>(R.id.event_add_to_calendar_button).performClick()
        // The click starts an insert intent for the calendar, with the event name as its title
        // extra.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, intent.action)
        assertEquals("Prudnik Days", intent.getStringExtra(CalendarContract.Events.TITLE))
    }

    @Test
    fun theAboutPageOpensWithItsSlug() {
        // The about destination takes a slug, and the loaded URL ends with that slug's HTML file
        // under files.
        val app = appActivity(R.id.aboutAppFragment, Bundle().putSlug("app-accessibility-android"))
        assertTrue(shadowOf(app.webView()).lastLoadedUrl.endsWith("/files/app-accessibility-android.html"))
    }
}
