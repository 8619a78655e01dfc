/*
 * Drives the app's place screens in Robolectric against the sample guide data. Each test opens
 * AppActivity at a navigation destination through AppTest.appActivity, then clicks views and waits
 * on the main looper with awaitText or waitUntil until the expected list, detail, text, toast or
 * drawable appears. The tests cover the category tree, the all-places list, the list for one
 * category id, the favourites button, the audio player and the code scanner.
 */
package pl.norririo.treespot.appGuide

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import pl.norririo.framework.guide.extensions.putCategoryId
import pl.norririo.library.info_pager_library.VerticalInfoPager
import pl.norririo.testing.AppTest
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.coretreespotbridge.extensions.putCategoryType
import pl.norririo.treespot.coretreespotbridge.multimedia.UrlProvider
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.putItemId
import pl.norririo.treespot.guideCommon.place.list.PlaceList
import pl.norririo.treespot.treespotCommon.favourites.FavouritesRepository

@RunWith(RobolectricTestRunner::class)
class PlacesTest : AppTest() {

    /**
     * Opens the categories destination with the PLACE category type, so the screen offers the
     * place categories; appActivity waits for the guide data to load first.
     */
    private fun places() = appActivity(R.id.feature_categories, Bundle().putCategoryType(CategoryType.PLACE))

    private fun placeNames(activity: Activity): List<String> {
        // The list fills asynchronously, so the names are read only once the PlaceList holds at
        // least one item. The ?. chain lets the wait keep polling while the list view is not yet
        // in the layout, and a list that stays empty times out after 500 polls.
        waitUntil { activity.findViewById<PlaceList>(R.id.place_list)?.items?.isNotEmpty() == true }
        return activity.findViewById<PlaceList>(R.id.place_list).items.map { it.name }
    }

    @Test
    fun aCategoryListsItsPlacesAndAPlaceShowsItsDetail() {
        val app = places()
        // Walks the category tree, top category then child, finding each by its visible text and
        // clicking its nearest clickable parent.
        app.window.decorView.awaitText("Sights").click()
        app.window.decorView.awaitText("Historic buildings").click()
        // Sorted, so the check does not depend on the order of the list.
        assertEquals(
            listOf("Former Fröhlich Weaving Mill", "Market Square", "Museum of the Prudnik Land", "Woka Tower"),
            placeNames(app).sorted()
        )

        app.window.decorView.awaitText("Market Square").click()
        // The destination is read right after the click, with no wait, so the navigation is
        // expected to happen within the click itself.
        assertEquals(R.id.placeDetailFragment, app.destination().id)
        app.window.decorView.awaitText("Rynek, 48-200 Prudnik")
        // The texts of the whole info pager tree are gathered, so the map entry may sit in any
        // nested TextView.
        assertTrue(texts(app.findViewById<VerticalInfoPager>(R.id.place_info_pager)).contains("Show on the map"))
    }

    @Test
    fun allListsThePlacesOfEveryCategoryButTheBusinessZone() {
        val app = places()
        // Waiting for a category first makes sure the categories screen has loaded before the All
        // entry is looked up.
        app.window.decorView.awaitText("Sights")
        app.window.decorView.awaitText("All").click()
        // All holds 11 places, and the place named here is not among them.
        assertEquals(11, placeNames(app).size)
        assertFalse("Under the Tower Bakery" in placeNames(app))
    }

    @Test
    fun theBusinessZoneListsCategory49() {
        // Opens the places destination directly with category id 49 instead of going through the
        // category tree.
        val app = appActivity(R.id.feature_places, Bundle().putCategoryId(49))
        assertEquals(2, placeNames(app).size)
    }

    @Test
    fun aPlaceIsAddedToAndRemovedFromTheFavourites() {
        val app = appActivity(R.id.feature_place_detail, Bundle().putItemId(ItemId(2)))
        val button = app.findViewById<View>(R.id.place_favourites_button)
        // Waits for item 2's name, so the button acts on a loaded place.
        app.window.decorView.awaitText("Woka Tower")
        // Each click toggles the favourite. The confirmation text and the repository are both
        // checked after each click, so the screen and the stored state must follow the toggle.
        button.performClick()
        app.window.decorView.awaitText("Added to the planner")
        assertTrue(runBlocking { FavouritesRepository().isInFavourites(ItemId(2)) })

        button.performClick()
        app.window.decorView.awaitText("Removed from the planner")
        assertFalse(runBlocking { FavouritesRepository().isInFavourites(ItemId(2)) })
    }

    @Test
    fun aSoundOfAPlacePlays() {
        // Registers a 1000 ms media entry with no preparation delay for the URL of multimedia 106,
        // so ShadowMediaPlayer can prepare that source; this happens before the activity starts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(UrlProvider.getMultimediaUrl(106)), ShadowMediaPlayer.MediaInfo(1000, 0))
        val app = appActivity(R.id.feature_place_detail, Bundle().putItemId(ItemId(3)))
        val play = app.findViewById<ImageView>(R.id.audio_play)
        // The play button is clicked only once the audio layout is visible.
        waitUntil { app.findViewById<View>(R.id.audio_layout).visibility == View.VISIBLE }

        play.performClick()
        // Playback is judged by the button's drawable switching to the pause icon, read through
        // the shadow's source resource id.
        waitUntil { shadowOf(play.drawable).createdFromResId == R.drawable.ic_audio_pause }
    }

    @Test
    fun aScannedCodeOfAnItemOpensItAndAnotherCodeDoesNot() {
        // The camera permission is granted before the fab is clicked, so the click goes on to
        // start the scan activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val app = places()
        app.findViewById<View>(R.id.fab).performClick()
        // The scan's intent is kept so that results can be delivered back to the activity as if
        // the scanner had returned them.
        val scan = shadowOf(app).nextStartedActivityForResult

        // A code that is not the guide's gives the toast, then "#1" through the same scan intent
        // opens the place detail.
        shadowOf(app).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "hello"))
        waitUntil { ShadowToast.getTextOfLatestToast() == "This code is not one of the guide's." }
        shadowOf(app).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "#1"))
        waitUntil { app.destination().id == R.id.placeDetailFragment }
    }
}
