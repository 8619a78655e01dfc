/*
 * Covers the planner screen. Favourites are stored through FavouritesRepository before AppActivity
 * opens at the favourites destination, and the tests then check the places and trips tabs, removal
 * by swipe, the empty state with its tip, the directions link and the map. Swipes are driven by
 * calling the list's ItemTouchHelper callback directly, not by simulating touches. The location
 * case grants the permission, sets a GPS fix through AppTest.userAt and fetches the last location
 * before the navigate button is used.
 */
package pl.norririo.treespot.appGuide.favourites

import android.Manifest
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import com.github.alvezo.coroutineLocation.provider.getLastLocation
import com.github.alvezo.coroutinePermission.CoroutinePermissions
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.library.lists.recyclerView.BaseRecyclerView
import pl.norririo.testing.AppTest
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.guideCommon.cumulativeMap.getCumulativeMapPolicy
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.place.list.PlaceList
import pl.norririo.treespot.guideCommon.trip.list.TripList
import pl.norririo.treespot.prudnik.navigation.AppActivity
import pl.norririo.treespot.treespotCommon.baseItem.BaseItem
import pl.norririo.treespot.treespotCommon.favourites.FavouritesRepository

@RunWith(RobolectricTestRunner::class)
class PlannerTest : AppTest() {

    /**
     * Waits for the guide data before storing the favourites, then opens the planner so it reads
     * them on start; with no ids the planner opens empty.
     */
    private fun planner(vararg favourites: Int): AppActivity {
        waitUntil { TreespotDatabaseManager.memory.dataVersion != null }
        runBlocking { favourites.forEach { FavouritesRepository().add(ItemId(it)) } }
        return appActivity(R.id.feature_favourites)
    }

    /**
     * Names are taken from the PlaceList's items, not from rendered rows.
     */
    private fun AppActivity.places() = findViewById<PlaceList>(R.id.favourites_place_list).items.map { it.name }

    /** A left swipe of the list's first row, which leaves the planner. */
    private fun BaseRecyclerView<out BaseItem>.swipeFirst() {
        // Reads the private mCallback field of the ItemTouchHelper attached as the list's first
        // item decoration, so this assumes that the helper is decoration 0.
        val swipe = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
            .get(getItemDecorationAt(0)) as ItemTouchHelper.Callback
        // The id is taken before the swipe, as the row leaves the items afterwards.
        val removed = items[0].id
        // The view holder exists only once the list has laid out its first row.
        waitUntil { findViewHolderForAdapterPosition(0) != null }
        swipe.onSwiped(findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        // Returns only once the repository no longer holds the swiped item.
        waitUntil { runBlocking { !FavouritesRepository().isInFavourites(removed) } }
    }

    @Test
    fun thePlacesTabListsTheFavouritesAndALeftSwipeRemovesOne() {
        val app = planner(1, 2)
        // Compared sorted, as row order is not what is checked.
        waitUntil { app.places().sorted() == listOf("Market Square", "Woka Tower") }
        app.findViewById<PlaceList>(R.id.favourites_place_list).swipeFirst()
        waitUntil { app.places().size == 1 }
    }

    @Test
    fun theTripsTabListsFavouriteTripsALeftSwipeRemovesOneAndATapOpensOne() {
        val app = planner(40, 41)
        val tabs = app.findViewById<TabLayout>(R.id.tab_layout)
        // Tab 1 holds the trips; the wait needs the list shown and both rows laid out.
        tabs.selectTab(tabs.getTabAt(1))
        val trips = app.findViewById<TripList>(R.id.favourites_trip_list)
        waitUntil { trips.isShown && trips.childCount == 2 }
        // Two distinct ids, so the two rows are not one trip shown twice.
        assertEquals(2, trips.items.map { it.id }.toSet().size)
        trips.swipeFirst()
        waitUntil { trips.childCount == 1 }
        trips.swipeFirst()
        waitUntil { app.findViewById<View>(R.id.fav_empty_image).isShown }

        // A trip is stored again directly, and the tabs are switched away and back so that the
        // trips tab shows one row again, which is then tapped.
        runBlocking { FavouritesRepository().add(ItemId(40)) }
        tabs.selectTab(tabs.getTabAt(0))
        tabs.selectTab(tabs.getTabAt(1))
        waitUntil { trips.isShown && trips.childCount == 1 }
        trips.getChildAt(0).performClick()
        waitUntil { app.destination().id == R.id.navTripDetailFragment }
    }

    @Test
    fun withNoFavouritesTheEmptyMessageShowsAndTheTipHidesForGood() {
        // No ids, so the planner holds nothing.
        val app = planner()
        waitUntil { app.findViewById<View>(R.id.fav_empty_image).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, app.findViewById<View>(R.id.fav_empty_message).visibility)
        app.window.decorView.awaitText("Add places to your planner from their pages.")

        // The tip hides on click, and a second planner opened afterwards also has it hidden, so
        // the choice outlives the activity.
        app.findViewById<View>(R.id.tip_view).performClick()
        assertEquals(View.GONE, app.findViewById<View>(R.id.tip_view).visibility)
        assertEquals(View.GONE, appActivity(R.id.feature_favourites).findViewById<View>(R.id.tip_view).visibility)
    }

    @Test
    fun openMapShowsTheFavouritesAndNavigateNeedsACachedLocation() {
        val app = planner(1, 2)
        waitUntil { app.places().size == 2 }
        app.findViewById<View>(R.id.navigate).performClick()
        // With no cached location the navigate button only shows this toast.
        assertEquals("Your location is not known. Turn on location and try again.", ShadowToast.getTextOfLatestToast())

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        userAt(50.33, 17.57)
        // Fetching the last location once caches the fix set just before, so the directions URL
        // then starts from 50.33,17.57.
        runBlocking { CoroutinePermissions.getInstance().getLastLocation() }
        app.findViewById<View>(R.id.navigate).performClick()
        val directions = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, directions.action)
        assertTrue(directions.data.toString().startsWith("https://www.google.com/maps/dir/50.33,17.57/"))

        app.findViewById<View>(R.id.open_map).performClick()
        // The map intent carries a cumulative map policy of three load policies, each limited to
        // the favourites.
        val policy = shadowOf(app).nextStartedActivity.extras!!.getCumulativeMapPolicy()!!
        assertEquals(3, policy.loadPolicies.size)
        assertTrue(policy.loadPolicies.all { it.modifiers == listOf(ItemModifier.Favourites) })
    }
}
