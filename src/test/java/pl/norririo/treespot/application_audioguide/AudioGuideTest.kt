/*
 * Robolectric tests drive the audio guide screen for category 60 through a real AppActivity, a
 * hand-built location service and Robolectric's media player, then check which sources reached the
 * player. The before-hook installs a media-info provider that appends every DataSource handed to
 * the player to `played` and reports each as one second long, so `played` is an ordered record of
 * what was started. The rows and audioDialog helpers return an empty list or null while the screen
 * is still loading, which lets waitUntil poll them. Each test joins TreespotApplication.startWork
 * before it opens the screen, so the database and the downloaded audio are in place.
 */
package pl.norririo.treespot.application_audioguide

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.extensions.putId
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.library.audio_manager_library.service.AudioGuideLocationService
import pl.norririo.library.lists.recyclerView.system.DifferentialListAdapter
import pl.norririo.testing.AppTest
import pl.norririo.treespot.application_audioguide.list.AudioListView
import pl.norririo.treespot.application_audioguide.list.ViewType
import pl.norririo.treespot.prudnik.navigation.AppActivity

@RunWith(RobolectricTestRunner::class)
class AudioGuideTest : AppTest() {
    /**
     * Entries are appended in the order the player receives sources, so the first one is the first
     * sound played in the test.
     */
    private val played = mutableListOf<DataSource>()

    /** Every sound plays, for a second; the sources the app gives the player are kept. */
    @Before
    fun sounds() = ShadowMediaPlayer.setMediaInfoProvider { source -> played += source; ShadowMediaPlayer.MediaInfo(1000, 0) }

    @Suppress("UNCHECKED_CAST")
    private fun AppActivity.rows(): List<AudioListView> {
        // The RecyclerView is taken as the first child of the audio_guide_points view; a missing
        // view or an unexpected type yields null instead of throwing.
        val list = findViewById<View>(R.id.audio_guide_points)?.let { (it as? android.view.ViewGroup)?.getChildAt(0) as? RecyclerView }
        // With no list or adapter yet, the result is empty rather than an exception, so a
        // waitUntil on the rows keeps polling until they load.
        return (list?.adapter as? DifferentialListAdapter<AudioListView>)?.items.orEmpty()
    }

    /**
     * The dialog may be hosted two child fragment managers deep, so both the fragments' children
     * and their children are searched, matching on the "AUDIO_DIALOG" tag.
     */
    private fun AppActivity.audioDialog() = supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
        .flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<DialogFragment>().firstOrNull { it.tag == "AUDIO_DIALOG" }


    @Test
    fun reachingAPointPlaysTheArrivalSoundAndItsAudioThenItIsHeardUntilReset() {
        runBlocking { TreespotApplication.startWork.join() }
        // The permission is granted before the activity opens, so the screen can start its
        // location service.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val app = appActivity(R.id.feature_audio_guide, Bundle().putId(60))
        waitUntil { app.rows().map { it.name } == listOf("Town Hall", "Town Walls", "Castle Square") }
        app.window.decorView.awaitText("Town Hall")

        // Robolectric only records the started service intent, so the test builds
        // AudioGuideLocationService from that intent and runs create and startCommand itself.
        Robolectric.buildService(AudioGuideLocationService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // These coordinates put the user at Town Walls, which the next waits check through the
        // dialog title.
        userAt(50.3230, 17.5778)
        waitUntil { app.audioDialog() != null }
        waitUntil { app.audioDialog()!!.view?.findViewById<android.widget.TextView>(R.id.title)?.text == "Town Walls" }
        // The arrival sound from the raw resource must be the very first source played, ahead of
        // the point's own audio.
        assertEquals(DataSource.toDataSource(app, Uri.parse("android.resource://${app.packageName}/${R.raw.arrive}")), played.first())
        waitUntil { DataSource.toDataSource(audio(126).path) in played }

        // Skipping marks the point visited: it moves below a VisitedHeader row with an empty name,
        // and the other two keep their order.
        app.audioDialog()!!.requireView().findViewById<View>(R.id.skip).performClick()
        waitUntil { app.rows().map { it.viewType to it.name } == listOf(
            ViewType.Other to "Town Hall", ViewType.Other to "Castle Square", ViewType.VisitedHeader to "", ViewType.Visited to "Town Walls"
        ) }

        // Town Hall without its English sound is no point; Castle Square's dialog has only its own.
        TreespotDatabaseManager.database.execSQL("DELETE FROM multimedia WHERE id = ?", arrayOf(121))
        // Deleting multimedia row 121 leaves Town Hall without its English sound, so arriving
        // there must not open a dialog.
        userAt(50.3221, 17.5766)
        // Sixty rounds of 50 ms looper time (3 s) with short real sleeps give background work the
        // chance to post a dialog before the test asserts that none appeared.
        repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10) }
        assertEquals(null, app.audioDialog())
        userAt(50.3237, 17.5752)
        waitUntil { app.audioDialog()?.view?.findViewById<android.widget.TextView>(R.id.title)?.text == "Castle Square" }
        waitUntil { DataSource.toDataSource(audio(131).path) in played }
        // The arrival sound was played twice in all, for Town Walls and for Castle Square, and not
        // for Town Hall.
        assertEquals(2, played.count { it == played.first() })
        // Town Walls' audio was played only once, so Castle Square's dialog did not play it again.
        assertEquals(1, played.count { it == DataSource.toDataSource(audio(126).path) })

        app.findViewById<View>(R.id.refresh_audio_guide_button).performClick()
        // The ResetDialog is also two child fragment managers deep, so it is searched there and
        // polled until it appears.
        waitUntil { app.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.flatMap { it.childFragmentManager.fragments }.any { it is ResetDialog } }
        val reset = app.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.flatMap { it.childFragmentManager.fragments }.first { it is ResetDialog }
        reset.requireView().findViewById<View>(R.id.yes).performClick()
        // After confirming, all three rows are back and none is visited.
        waitUntil { app.rows().none { it.isVisited } && app.rows().size == 3 }
    }

    /**
     * Resolves the path the audio file provider uses for "<id>.mp3"; the file does not have to
     * exist.
     */
    private fun audio(soundId: Int) = TreespotApplication.fileSettings.getFileProvider(FileType.AUDIO).getFile("$soundId.mp3")

    /**
     * The start runs the category-60 task: a tapped point plays from its file, and without the file
     * from the server.
     */
    @Test
    fun aTappedPointPlaysItsDownloadedAudioElseTheServers() {
        runBlocking { TreespotApplication.startWork.join() }
        // The start work must have downloaded exactly the three files 121, 126 and 131, with no
        // others.
        assertEquals(listOf(121, 126, 131).map { audio(it) }.toSet(), TreespotApplication.fileSettings.getFileProvider(FileType.AUDIO).files().toSet())
        // Removing 121's file makes the Town Hall tap below fall back to the server.
        audio(121).delete()
        val app = appActivity(R.id.feature_audio_guide, Bundle().putId(60))
        waitUntil { app.rows().size == 3 }
        app.window.decorView.awaitText("Castle Square").click()
        waitUntil { DataSource.toDataSource(audio(131).path) in played }
        app.window.decorView.awaitText("Town Hall").click()
        // Without a local file, the source is built from baseUrl plus "api/multimedia/" and the
        // id.
        waitUntil { DataSource.toDataSource("${TreespotApplication.baseUrl}api/multimedia/121") in played }
    }
}
