/*
 * Robolectric tests start the app from SingleStackIntroActivity and walk through the home screen,
 * navigation to categories, search, the language change, the drawer, push notifications and the
 * review prompt. home() launches the intro and waits until the in-memory data version is set,
 * which the tests treat as loaded data. Robolectric only records the activities a click starts, so
 * tests check the recorded intent's destination and extras, and launch the next activity from it
 * when its behaviour matters. Push notifications are produced by calling
 * FcmPushService.onMessageReceived directly and reading the saved intent behind the last posted
 * notification.
 */
package pl.norririo.treespot.prudnik

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import java.io.File
import java.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.norririo.framework.core_treespot_framework.component.ApplicationComponents
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.library.appReviewLibrary.initialization.AppReviewConfiguration
import pl.norririo.library.appReviewLibrary.initialization.HappySessionConfig
import pl.norririo.library.appReviewUiLibrary.dialog.ReviewDialog
import pl.norririo.library.coroutinePushFcm.FcmPushService
import pl.norririo.testing.AppTest
import pl.norririo.treespot.appGuide.moduleConfiguration.GuideComponent
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.coretreespotbridge.extensions.getCategoryType
import pl.norririo.treespot.guideCommon.item.getItemId
import pl.norririo.treespot.prudnik.home.HomeFragment
import pl.norririo.treespot.prudnik.navigation.AppActivity
import pl.norririo.treespot.prudnik.navigation.getNavigationDestination
import pl.norririo.treespot.prudnik.navigation.intro.SingleStackIntroActivity
import pl.norririo.treespot.prudnik.push.OpenPushDialog

@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTest() {

    private fun home() = launch(SingleStackIntroActivity::class.java).also {
        // The tests use screen data that is only there once the data version has been set.
        waitUntil { TreespotDatabaseManager.memory.dataVersion != null }
    }

    /**
     * Names are sorted so the lists can be compared without depending on the order the provider
     * lists files in.
     */
    private fun files(type: FileType) = TreespotApplication.fileSettings.getFileProvider(type).files().map { it.name }.sorted()

    @Test
    fun theAppStartsFillsItsDataAndShowsTheHomeScreen() {
        val home = home()

        assertTrue(GuideComponent in ApplicationComponents.registered)
        val screen = texts(home.findViewById(android.R.id.content))
        assertTrue(screen.containsAll(listOf("Prudnik", "Places", "Trips", "Events", "Planner", "News", "Audio guide")))
        // The GPX files come from the start work, so it is joined before they are listed.
        runBlocking { TreespotApplication.startWork.join() }
        assertEquals(listOf("40.gpx", "41.gpx", "474.gpx"), files(FileType.GPX))
        File("target").mkdirs()
        // The screen's texts are written to target for inspection; the directory is created first.
        File("target/first-screen.txt").writeText(screen.joinToString("\n"))
        // Drawing gives real pixels only in native graphics mode; the looper is first idled 100 ms
        // so layout runs and the decor view has a size.
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val root = home.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/first-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    @Test
    fun placesOpensTheCategoriesInAppActivity() {
        val home = home()
        home.findViewById<View>(R.id.home_places).performClick()

        val intent = shadowOf(home).nextStartedActivity
        assertEquals(R.id.feature_categories, intent.extras!!.getNavigationDestination())
        val app = launch(AppActivity::class.java, intent)
        // The categories screen opens as the first destination of the feature_categories graph.
        assertEquals(R.id.feature_categories, app.destination().parent!!.id)
        val categories = app.destination().id
        app.window.decorView.awaitText("Sights").click()
        app.window.decorView.awaitText("Historic buildings").click()
        // Two taps go two levels deeper, and the wait ends when the destination has changed.
        waitUntil { app.destination().id != categories }
        app.onBackPressed()
        // One back press returns straight to the categories destination.
        assertEquals(categories, app.destination().id)
        app.onBackPressed()
        // A second back press leaves the graph and finishes the activity.
        waitUntil { app.isFinishing }
        // openHome on a fresh AppActivity also finishes it.
        launch(AppActivity::class.java, intent).also { it.appNavigation.openHome(); waitUntil { it.isFinishing } }
    }

    @Test
    fun aSearchListsAPlaceAndPickingItOpensItsDetail() {
        val home = home()
        home.findViewById<EditText>(R.id.search_query).setText("Market")
        val results = home.findViewById<ViewGroup>(R.id.search_results)
        // Results are added asynchronously as the query is set, so the list is polled.
        waitUntil { results.childCount > 0 }

        // Each result row is a TextView, picked here by its text.
        val market = (0 until results.childCount).map { results.getChildAt(it) as TextView }.first { it.text == "Market Square" }
        market.performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(R.id.feature_place_detail, intent.extras!!.getNavigationDestination())
        // The detail intent carries item id 1 for Market Square.
        assertEquals(1, intent.extras!!.getItemId()!!.rawValue)
    }

    @Test
    @Config(qualifiers = "pl")
    fun choosingEnglishChangesTheFlagAndTheContentLanguage() {
        val home = home()
        // createdFromResId lets the shown drawable be compared with a resource id.
        fun flag() = shadowOf(home.findViewById<ImageView>(R.id.home_language).drawable).createdFromResId
        assertEquals(R.drawable.flag_pl, flag())

        home.findViewById<View>(R.id.home_language).performClick()
        // The language dialog is hosted by HomeFragment's child fragment manager.
        val dialogs = home.supportFragmentManager.fragments.single { it is HomeFragment }.childFragmentManager
        waitUntil { dialogs.findFragmentByTag("LANGUAGE_DIALOG_TAG")?.view != null }
        dialogs.findFragmentByTag("LANGUAGE_DIALOG_TAG")!!.requireView().findViewById<View>(R.id.language_en).performClick()
        waitUntil { flag() == R.drawable.flag_en }
        // The English audio of the audio guide's category.
        waitUntil { "121.mp3" in files(FileType.AUDIO) }

        home.findViewById<EditText>(R.id.search_query).setText("Market")
        val results = home.findViewById<ViewGroup>(R.id.search_results)
        waitUntil { results.childCount > 0 }
        // After the switch, search results come from the English content.
        assertEquals("Market Square", (results.getChildAt(0) as TextView).text)
    }

    @Test
    fun aDrawerButtonOpensItsScreen() {
        val app = appActivity(R.id.feature_favourites)
        app.openMenu()
        app.findViewById<View>(R.id.drawer_trips).performClick()

        // The drawer button finishes the current activity and starts a new one.
        assertTrue(app.isFinishing)
        val trips = shadowOf(app).nextStartedActivity.extras!!
        assertEquals(R.id.feature_categories, trips.getNavigationDestination())
        // Trips open in the categories feature, with TRIP as the category type.
        assertEquals(CategoryType.TRIP, trips.getCategoryType())
    }

    private fun notificationOfPush(data: Map<String, String>): Intent {
        Robolectric.setupService(FcmPushService::class.java)
            .onMessageReceived(RemoteMessage(data, RemoteMessage.Notification("Prudnik", "Fair today")))
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)
        // The saved intent behind the last notification's pending intent is what a tap would
        // start.
        return shadowOf(shadowOf(manager as NotificationManager).allNotifications.last().contentIntent).savedIntent
    }

    @Test
    fun anItemPushTappedOpensTheItemDialogAndAUrlPushTheBrowser() {
        home()
        val item = notificationOfPush(mapOf("type" to "item", "id" to "1"))
        val launcher = launch(SingleStackIntroActivity::class.java, item)
        // Launching the intro with the item intent shows OpenPushDialog under the "OPEN_PUSH" tag.
        val dialog = launcher.supportFragmentManager.findFragmentByTag("OPEN_PUSH") as OpenPushDialog
        // The open_detail button is polled until enabled, which the test takes as the item having
        // loaded.
        waitUntil { dialog.view?.findViewById<View>(R.id.open_detail)?.isEnabled == true }
        assertEquals("Fair today", dialog.requireView().findViewById<TextView>(R.id.notification_text).text)
        val again = launcher.recreated()
        shadowOf(Looper.getMainLooper()).idle()
        // After recreation exactly one OpenPushDialog exists, not a second copy on top of the
        // restored one.
        assertEquals(1, again.supportFragmentManager.fragments.count { it is OpenPushDialog })

        val url = notificationOfPush(mapOf("url" to "https://prudnik.example/fair"))
        // A push with a url field opens a VIEW intent whose data is that url.
        assertEquals(Intent.ACTION_VIEW, url.action)
        assertEquals("https://prudnik.example/fair", url.dataString)
    }

    @Test
    fun theReviewDialogShowsAfterTwoHappySessionsAndNotBefore() {
        val sessions = AppReviewConfiguration(URL, "pl.norririo.treespot.prudnik", "1.0.15", false)
            .initializeFactory(HappySessionConfig(2, 1.milliseconds)).create()
        runBlocking { sessions.applicationStarted() }
        fun reviewShown(): Boolean {
            val launcher = launch(SingleStackIntroActivity::class.java)
            // The looper is idled 10 ms so a review dialog has time to be added.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            return launcher.supportFragmentManager.fragments.any { it is ReviewDialog }
        }
        // After one started session the dialog is not shown.
        assertFalse(reviewShown())
        runBlocking { sessions.applicationStarted() }
        // After a second started session it is.
        assertTrue(reviewShown())
    }

    private companion object {
        /**
         * Only passed to AppReviewConfiguration in the review test.
         */
        const val URL = "https://reviews.example:8443/review/"
    }
}
