/*
 * Checks when the review library says to ask for a review, and what it sends to the server.
 * Sessions are started through new instances from one factory, so the count outlives each
 * instance. The last session the server recorded must match the configured app id, app version and
 * develop flag.
 */
package pl.norririo.library.appReviewLibrary

import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core.network.Network
import pl.norririo.framework.treespot_database.GuideServerFixture
import pl.norririo.library.appReviewLibrary.initialization.AppReviewConfiguration
import pl.norririo.library.appReviewLibrary.initialization.HappySessionConfig

@RunWith(RobolectricTestRunner::class)
class ReviewTest {

    @get:Rule
    val guide = GuideServerFixture()

    @Test
    fun theReviewIsDueAfterTwoHappySessionsAndAShortSessionDoesNotCount() = runBlocking {
        val factory = AppReviewConfiguration("https://reviews.example:8443/review/", "app.id", "1.0.15", false)
            .initializeFactory(HappySessionConfig(2, 300.milliseconds))

        // The call is cut off after 100 ms, under the 300 ms in the config, so this session is
        // expected not to count.
        withTimeoutOrNull(100) { factory.create().applicationStarted() }
        factory.create().applicationStarted()
        assertFalse(factory.create().shouldAskForReview)
        factory.create().applicationStarted()
        assertTrue(factory.create().shouldAskForReview)

        // The sessions are read back from the fixture's server with the app's own HTTP client.
        val request = Request.Builder().url(guide.server.url + "review/sessions").build()
        val sessions = Network.client.newCall(request).execute().use { it.body()!!.string() }
        val session = """{"appId":"app.id","appVersion":"1.0.15","develop":false}"""
        assertEquals(Json.parseToJsonElement(session), Json.parseToJsonElement(sessions).jsonArray.last())
    }
}
