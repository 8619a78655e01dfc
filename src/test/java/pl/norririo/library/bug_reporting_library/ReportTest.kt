/*
 * Drives the bug report form through the app's UI under Robolectric. The first test fills every
 * field, attaches a photo, picks a place on the map and sends the report, then reads it back from
 * the server by the token the library stored. The second test leaves the description empty and
 * checks that the form names the missing field and stays open. Helpers find the form's spinner,
 * fill text fields by id and feed in a photo through a faked picker result.
 */
package pl.norririo.library.bug_reporting_library

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.norririo.framework.core.network.Network
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.library.bug_reporting_library.initialization.BugReportingContextInitializator
import pl.norririo.library.bug_reporting_library.model.ReportToken
import pl.norririo.library.bug_reporting_library.network.ReportBugApi
import pl.norririo.library.bug_reporting_library.repository.NetworkReportBugRepository
import pl.norririo.library.bug_reporting_library.repository.TokenMemory
import pl.norririo.testing.AppTest
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.prudnik.navigation.AppActivity
import retrofit2.Retrofit

@RunWith(RobolectricTestRunner::class)
class ReportTest : AppTest() {

    /** The library's context provider, which the system creates as the app starts. */
    @Before
    fun createProviders() {
        Robolectric.setupContentProvider(BugReportingContextInitializator::class.java)
    }

    /** The form as the drawer opens it, in an AppActivity of its own. */
    private fun form(): AppActivity {
        // The drawer item starts an activity; its intent is taken from the opener's shadow and
        // launched, then the test waits for the form destination.
        val opener = appActivity(R.id.feature_favourites).apply { openMenu() }
        opener.findViewById<View>(R.id.drawer_bug_reporting).performClick()
        return launch(AppActivity::class.java, shadowOf(opener).nextStartedActivity).also {
            waitUntil { it.destination().id == R.id.reportFormFragment }
        }
    }

    private fun AppActivity.spinner(): Spinner {
        // Depth-first search of the view tree for the first Spinner.
        fun find(view: View): Spinner? = view as? Spinner
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        // Waits until the adapter holds four entries, then searches again for the view to return.
        waitUntil { find(window.decorView)?.adapter?.count == 4 }
        return find(window.decorView)!!
    }

    private fun AppActivity.fill(vararg texts: Pair<Int, String>) = texts.forEach { (id, text) -> findViewById<EditText>(id).setText(text) }

    private fun AppActivity.attachPhoto() {
        // A 40 by 30 bitmap encoded as PNG gives real image bytes for the content URI below.
        val photo = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = Uri.parse("content://photos/pothole.png")
        shadowOf(contentResolver).registerInputStream(uri, ByteArrayInputStream(photo.toByteArray()))
        findViewById<View>(R.id.bug_photo_button).performClick()
        // Answers the picker the button started with RESULT_OK and the registered URI, as a
        // gallery app would.
        shadowOf(this).receiveResult(shadowOf(this).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        waitUntil { findViewById<View>(R.id.bug_photo).visibility == View.VISIBLE }
    }

    @Test
    fun aReportWithEveryFieldReachesTheServerAndIsReadBackByItsToken() {
        val app = form()
        val spinner = app.spinner()
        assertEquals("Broken street light", spinner.adapter.getItem(2).toString())
        // Index 2 is expected to arrive on the server as category id 2.
        spinner.setSelection(2)
        app.fill(R.id.bug_email to "anna@example.com", R.id.bug_name to "Light out", R.id.bug_description to "The lamp by the church is out.")
        app.attachPhoto()

        app.findViewById<View>(R.id.bug_position).performClick()
        waitUntil { app.destination().id == R.id.reportMapFragment }
        app.findViewById<View>(R.id.save_position).performClick()
        // The position text changes once the map's point is saved; only its first digits are
        // checked.
        waitUntil { app.findViewById<TextView>(R.id.bug_position)?.text?.startsWith("Place: 50.3") == true }

        app.findViewById<View>(R.id.bug_send).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "The report is sent. Check your e-mail to confirm it." }
        // Finishing shows that the form closes after a successful send.
        waitUntil { app.isFinishing }

        val token = TokenMemory.getTokens().single()
        // A client of the report API built from the app's base URL and shared HTTP client,
        // separate from the form.
        val api = Retrofit.Builder().baseUrl(TreespotApplication.baseUrl).client(Network.client).build().create(ReportBugApi::class.java)
        val repository = NetworkReportBugRepository(api)
        assertEquals(listOf("Light out"), runBlocking { repository.getHeaders() }.map { it.name })
        val detail = runBlocking { repository.getDetail(ReportToken(token.value)) }
        assertEquals("The lamp by the church is out.", detail.description)
        assertEquals(2, detail.categoryId)
        assertTrue(detail.hasImage)
        // The check allows 0.1 degrees, since the saved point comes from the map.
        assertEquals(50.3, detail.latitude!!, 0.1)
    }

    @Test
    fun aReportWithoutARequiredFieldIsNotSentAndTheFormSaysWhich() {
        val app = form()
        app.spinner().setSelection(1)
        app.fill(R.id.bug_email to "anna@example.com", R.id.bug_name to "Pothole")
        app.findViewById<View>(R.id.bug_send).performClick()
        // The description was left empty, so the error names its field.
        assertEquals("Fill in: Describe it", app.findViewById<TextView>(R.id.bug_error).text)
        assertEquals(R.id.reportFormFragment, app.destination().id)
    }
}
