/*
 * Robolectric tests of the cumulative map screen cover its default contents, a policy that narrows
 * it to one place, the category filters, and the route panels opened by tapping a trip. map()
 * reads the GoogleMap out of SafeMapView through runOnMap, and poiNames lists the sorted names of
 * the markers tagged with a Poi. trails() joins the start work before opening the screen, so the
 * GPX tracks for the polylines are present; tests that only need markers open the screen directly.
 */
package pl.norririo.treespot.trailNetworkMap

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.google.android.gms.maps.GoogleMap
import kotlinx.coroutines.runBlocking
import library.admistad.pl.map_library.SafeMapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.router.gpx.GpxRepository
import pl.norririo.testing.AppTest
import pl.norririo.treespot.appMap.poi.Poi
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapAnimatePolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapLoadPolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.putCumulativeMapPolicy
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.prudnik.navigation.AppActivity

@RunWith(RobolectricTestRunner::class)
class MapTest : AppTest() {

    private fun AppActivity.map(): GoogleMap {
        lateinit var map: GoogleMap
        findViewById<SafeMapView>(R.id.cumulative_map_view).runOnMap { map = it }
        // If runOnMap has not called back by this point, reading the lateinit map throws
        // UninitializedPropertyAccessException.
        return map
    }

    /**
     * The trails, once the app's first start has downloaded and read their GPX files.
     */
    private fun trails(): AppActivity {
        runBlocking { TreespotApplication.startWork.join() }
        return appActivity(R.id.feature_cumulative_map)
    }

    /**
     * Markers without a Poi tag are left out.
     */
    private fun AppActivity.poiNames() = map().markers.mapNotNull { (it.tag as? Poi)?.name }.sorted()

    /**
     * Walks the view tree depth-first and returns check boxes in layout order.
     */
    private fun checkBoxes(view: View): List<CheckBox> = when (view) {
        is CheckBox -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { checkBoxes(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theDefaultMapShowsEveryPlaceEventAndTrip() {
        val app = trails()
        // By default, every place, event and trip gives 15 markers in all.
        waitUntil { app.poiNames().size == 15 }
        assertTrue(app.poiNames().containsAll(listOf("Market Square", "Under the Tower Bakery", "Castle Square", "Museum Night")))
        waitUntil { app.map().polylines.size == 3 }
        val track = GpxRepository.getTrack(40)!!
        // Routing between the first and last points of track 40 must give more than one point.
        assertTrue(TreespotApplication.router.route(track.first(), track.last())!!.size > 1)
    }

    @Test
    fun aPolicyForOnePlaceShowsOnlyItCloseUp() {
        // The 14.0 in the animate policy is the zoom asserted below; the load policy loads only
        // item 2.
        val policy = CumulativeMapPolicy(
            CumulativeMapAnimatePolicy.ToPlaces(0, 14.0, false),
            listOf(CumulativeMapLoadPolicy.Places(ItemModifier.Id(ItemId(2))))
        )
        val app = appActivity(R.id.feature_cumulative_map, Bundle().putCumulativeMapPolicy(policy))
        waitUntil { app.poiNames() == listOf("Woka Tower") }
        assertEquals(14f, app.map().cameraPosition.zoom)
        // The camera is centred on the only marker.
        assertEquals(app.map().markers.single().position, app.map().cameraPosition.target)
    }

    @Test
    fun theFiltersClearPickAllAndReloadTheMapWithTheCheckedCategories() {
        val app = appActivity(R.id.feature_cumulative_map)
        waitUntil { app.poiNames().size == 15 }
        app.findViewById<View>(R.id.map_filters_button).performClick()
        val filters = app.window.decorView
        filters.awaitText("Nature and leisure")
        assertTrue(texts(filters).containsAll(listOf("Sights", "Business zone", "Audio guide")))

        app.findViewById<View>(R.id.map_modifiers_clear_button).performClick()
        // Check states change asynchronously, so each step is polled.
        waitUntil { checkBoxes(filters).none { it.isChecked } }
        app.findViewById<View>(R.id.map_modifiers_pick_all_button).performClick()
        waitUntil { checkBoxes(filters).all { it.isChecked } }

        app.findViewById<View>(R.id.map_modifiers_clear_button).performClick()
        waitUntil { checkBoxes(filters).none { it.isChecked } }
        (filters.awaitText("Nature and leisure").parent as ViewGroup).let(::checkBoxes).single().performClick()
        app.findViewById<View>(R.id.map_modifiers_confirm).performClick()
        // Confirming returns to cumulativeMapFragment, which reloads with the checked categories.
        waitUntil { app.destination().id == R.id.cumulativeMapFragment }
        // Only the items of that category remain.
        waitUntil { app.poiNames() == listOf("Bażantarnia Forest Park", "City Park", "Museum Night", "Prudnik Days") }
    }

    @Test
    fun aTappedTripOpensItsRoutePanels() {
        val app = trails()
        waitUntil { app.map().polylines.size == 3 }
        app.map().clickPolyline(app.map().polylines.first())
        val panel = app.findViewById<View>(R.id.route_panel)
        // Tapping a polyline makes the route panel visible, showing that trip's name.
        waitUntil { panel.visibility == View.VISIBLE }
        panel.awaitText("Old Town walk")

        app.findViewById<View>(R.id.poi_panel_button).performClick()
        // The POI panel lists numbered entries starting at "1. ".
        assertTrue(texts(panel).any { it.startsWith("1. ") })
        app.findViewById<View>(R.id.chart_panel_button).performClick()
        // The chart panel shows a single text, the elevation header.
        assertTrue(texts(panel).single().startsWith("Elevation"))
        app.findViewById<View>(R.id.hide_panel_button).performClick()
        // Hiding the panel leaves no text in it.
        assertEquals(emptyList<String>(), texts(panel))
    }
}
