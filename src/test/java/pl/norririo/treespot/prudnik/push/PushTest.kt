/*
 * Robolectric tests of push setup: the first checks the Firebase token and that the PushManager
 * built from AppModule registers it with the server behind GuideServerFixture; the second checks
 * that OpenPushViewModel resolves a pushed item's category type, or an error for an unknown item.
 * Before each test, CoroutinePush is initialized with a Retrofit over Network.client, a listener
 * that ignores messages, the "push/api" path and a Polish locale; after each test, standInToken is
 * cleared so the next one starts with no token.
 */
package pl.norririo.treespot.prudnik.push

import com.google.firebase.messaging.FirebaseMessaging
import java.util.Locale
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core.network.Network
import pl.norririo.framework.treespot_database.GuideServerFixture
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.awaitValue
import pl.norririo.library.coroutinePush.PushListener
import pl.norririo.library.coroutinePush.pushManager.PushManager
import pl.norririo.library.coroutinePush.pushMessage.PushMessage
import pl.norririo.library.coroutinePushFcm.CoroutinePush
import pl.norririo.library.coroutinePushFcm.token.FcmToken
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.category.repository.CategoryRepository
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.prudnik.AppModule
import retrofit2.Retrofit

@RunWith(RobolectricTestRunner::class)
class PushTest {

    @get:Rule
    val guide = GuideServerFixture()

    /**
     * Retrofit requires a base URL; requests go through the app's shared Network.client.
     */
    private val retrofit = Retrofit.Builder().baseUrl("http://guide.example/").client(Network.client).build()

    @Before
    fun initialize() {
        CoroutinePush.initialize(retrofit, object : PushListener {
            // Messages are ignored; only registration is under test.
            override fun onPushMessage(message: PushMessage) = Unit
        }, "push/api") { Locale("pl") }
    }

    @After
    fun dropToken() {
        // Cleared after each test so no token carries over to the next.
        FirebaseMessaging.getInstance().standInToken = null
    }

    @Test
    fun theTokenIsRegisteredAtTheServer() = runBlocking {
        assertTrue(FcmToken.get() is FcmToken.Error)
        FirebaseMessaging.getInstance().standInToken = "token-1"
        assertEquals("token-1", (FcmToken.get() as FcmToken.Success).token)

        // A throwaway Koin application supplies the PushManager, and joining its registration
        // waits until the server has been called.
        koinApplication { modules(AppModule()) }.koin.get<PushManager>().registration.join()
        val request = Request.Builder().url(guide.server.url + "push/api/registrations").build()
        val registrations = Network.client.newCall(request).execute().use { it.body()!!.string() }
        // The server's list shows the token with language "pl", taken from the locale lambda given
        // at initialization, and platform "android".
        assertEquals("""[{"token":"token-1","language":"pl","platform":"android"}]""", registrations)
    }

    @Test
    fun theDialogLoadsTheCategoryTypeOfAPushedItem() {
        // The category lookup reads the database, so it is created first.
        runBlocking { TreespotDatabaseManager.createDatabase() }
        val place = OpenPushViewModel(CategoryRepository()).apply { load(ItemId(1)) }
        assertEquals(CategoryType.PLACE, place.viewStateLiveData.awaitValue { it.showSuccess }.categoryType)
        // The test passes only if an error state arrives for the unknown id 999.
        OpenPushViewModel(CategoryRepository()).apply { load(ItemId(999)) }.viewStateLiveData.awaitValue { it.showError }
    }
}
