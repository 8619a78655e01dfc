/*
 * Tests the trip screens: the category tree and the search over trip lists, the filters screen,
 * and the trip detail with turn-by-turn navigation. Trip names are read from the list's
 * DifferentialListAdapter and sorted. Navigation is checked through the commands adapter, the
 * texts of its first row and the lines the TextToSpeech shadow records, while the device's
 * location comes from AppTest.userAt.
 */
package pl.norririo.treespot.appGuide.trip

import android.Manifest
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomappbar.BottomAppBar
import kotlinx.coroutines.runBlocking
import library.admistad.pl.map_library.SafeMapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.guide.extensions.putCategoryId
import pl.norririo.library.lists.recyclerView.system.DifferentialListAdapter
import pl.norririo.library.navigationEngine.command.NextCommand
import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.testing.AppTest
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.coretreespotbridge.extensions.putCategoryType
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.putItemId
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.prudnik.navigation.AppActivity

@RunWith(RobolectricTestRunner::class)
class TripsTest : AppTest() {

    @Suppress("UNCHECKED_CAST")
    private fun AppActivity.tripNames(): List<String> {
        // The cast to a Trip adapter is unchecked; a missing list or another adapter type yields
        // an empty list so waits keep polling, and sorting keeps the checks independent of order.
        val adapter = findViewById<RecyclerView>(R.id.place_list_recycler_view)?.adapter as? DifferentialListAdapter<Trip>
        return adapter?.items.orEmpty().map { it.name }.sorted()
    }

    @Test
    fun aCategoryListsItsTripsASearchNarrowsThemAndATripOpensItsDetail() {
        val app = appActivity(R.id.feature_categories, Bundle().putCategoryType(CategoryType.TRIP))
        app.window.decorView.awaitText("Trails").click()
        app.window.decorView.awaitText("Walking trails").click()
        waitUntil { app.tripNames() == listOf("Old Town audio guide", "Old Town walk") }

        // The search item sits in the bottom app bar's menu and is expanded before its SearchView
        // takes a query.
        val search = app.findViewById<BottomAppBar>(R.id.bottom_app_bar).menu.findItem(R.id.app_bar_search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("audio", false)
        // The query "audio" narrows the list to one trip, and an empty query brings both back.
        waitUntil { app.tripNames() == listOf("Old Town audio guide") }
        (search.actionView as SearchView).setQuery("", false)
        waitUntil { app.tripNames().size == 2 }

        app.window.decorView.awaitText("Old Town walk").click()
        waitUntil { app.destination().id == R.id.navTripDetailFragment }
        app.window.decorView.awaitText("Market Square")
        assertEquals("Old Town walk", app.findViewById<TextView>(R.id.trip_detail_name).text)
        // The info line joins length, time and difficulty with middle dots, here 1.8 km, 45 min
        // and difficulty 1.
        assertEquals("1.8 km · 45 min · Difficulty 1", app.findViewById<TextView>(R.id.trip_detail_info).text)
        assertTrue(shadowOf(app.findViewById<WebView>(R.id.item_description_web_view)).lastLoadDataWithBaseURL.data.contains("past the church and the museum"))
        assertEquals(View.VISIBLE, app.findViewById<View>(R.id.trip_favourites_view).visibility)
    }

    @Test
    fun aFilterFromTheFiltersScreenKeepsTheListsCategoryAndAppliesAfterConfirm() {
        // Opens the trip list of category 11, waits for its two trips and opens the filters, where
        // that category already shows ticked under Trails, so the filters screen starts from the
        // list's category.
        fun filters() = appActivity(R.id.feature_trips, Bundle().putCategoryId(11)).also { app ->
            waitUntil { app.tripNames().size == 2 }
            app.window.decorView.awaitText("Filters").click()
            app.window.decorView.awaitText("Trails").click()
            // The checkbox sits beside the label in the same row, so the label's parent is
            // searched.
            val walking = app.window.decorView.awaitText("Walking trails").parent as View
            assertTrue(walking.findViewById<CheckBox>(R.id.category_child_checkbox).isChecked)
        }
        // First pass: sort by name with the category kept; after confirm the filter view still
        // names the category and the list is in name order.
        val sorted = filters()
        sorted.window.decorView.awaitText("By name").click()
        sorted.findViewById<View>(R.id.trip_modifiers_confirm).performClick()
        waitUntil { texts(sorted.findViewById(R.id.filter_view)).contains("Walking trails") }
        waitUntil { sorted.tripNames() == listOf("Old Town audio guide", "Old Town walk") }

        // Second pass on a new activity: clear unticks the list's category, and choosing cycling
        // trails instead returns to the trip list with only that category.
        val app = filters()
        app.findViewById<View>(R.id.trip_modifiers_clear_button).performClick()
        waitUntil { "Walking trails" !in texts(app.window.decorView) }
        app.window.decorView.awaitText("Trails").click()
        app.window.decorView.awaitText("Cycling trails").click()
        app.findViewById<View>(R.id.trip_modifiers_confirm).performClick()
        waitUntil { app.destination().id == R.id.navTripListFragment }
        waitUntil { app.tripNames() == listOf("By bike to Prudnik-Las") }
        assertTrue(texts(app.findViewById(R.id.filter_view)).contains("Cycling trails"))
    }

    /**
     * Spoken lines of the last TextToSpeech instance created.
     */
    private fun spoken() = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).spokenTextList

    /**
     * The landmarks ahead, and the texts of the row shown first.
     */
    @Suppress("UNCHECKED_CAST")
    private fun AppActivity.commands(): Pair<List<Landmark>, String> {
        // Landmarks come from the command adapter's items, and the first laid-out row's texts are
        // joined with " / "; before any row is laid out the string is empty.
        val list = findViewById<RecyclerView>(R.id.trip_navigation_commands)
        val landmarks = (list.adapter as DifferentialListAdapter<NextCommand>).items.map { it.poi }
        return landmarks to list.getChildAt(0)?.let { texts(it).joinToString(" / ") }.orEmpty()
    }

    @Test
    fun navigationAlongTheTrackTellsTheTurnsAndTheFinish() {
        runBlocking { TreespotApplication.startWork.join() }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The device fix is set before the trip detail opens, so navigation can start from it.
        userAt(50.32158, 17.57830)
        val app = appActivity(R.id.feature_trip_detail, Bundle().putItemId(ItemId(40)))
        app.window.decorView.awaitText("Market Square")
        // The track is drawn as one polyline of 16 points.
        app.findViewById<SafeMapView>(R.id.trip_map_view).runOnMap { map -> assertEquals(16, map.polylines.single().points.size) }
        app.findViewById<View>(R.id.trip_detail_navigate).performClick()

        // Navigation has started once the first command row shows text.
        waitUntil { app.commands().second.isNotEmpty() }
        // Landmarks are compared by class name: turns, objects and the finish, in track order.
        assertEquals(listOf("Turn", "Object", "Turn", "Object", "Object", "Finish"), app.commands().first.map { it.javaClass.simpleName })
        // The first row ends with the turn instruction, and the single spoken line so far puts the
        // distance in metres before it, as in "In 40 m Turn left".
        assertTrue(app.commands().second.endsWith(" / Turn left"))
        assertTrue(spoken().single().matches(Regex("In \\d+ m Turn left")))

        // Moving the fix along the track drops the passed landmarks, leaving Woka Tower and the
        // finish, and the latest spoken line announces the place.
        userAt(50.32324, 17.57692)
        waitUntil { app.commands().first == listOf(Landmark.Object("Woka Tower"), Landmark.Finish) }
        assertTrue(spoken().last().startsWith("Interesting place in"))

        app.findViewById<View>(R.id.trip_navigation_stop).performClick()
        // Stop hides the navigation panel.
        waitUntil { app.findViewById<View>(R.id.trip_navigation_panel).visibility == View.GONE }
    }
}
