/*
 * Runs background download tasks against the guide server fixture and checks the files they leave
 * in each file type's directory. GPX files are downloaded and then loaded as tracks, category
 * audio is fetched in the fixture's language, and page images are fetched only when missing. Each
 * test first fills the database from the server.
 */
package pl.norririo.framework.core_treespot_framework.tasks

import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.core_treespot_framework.router.gpx.GpxRepository
import pl.norririo.framework.guide.backgroundTasks.PageImageDownloadTask
import pl.norririo.framework.treespot_audioguide_framework.backgroundTasks.AudioGuideTaskProvider
import pl.norririo.framework.treespot_database.GuideServerFixture
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.library.latLngAlt.LatLngAlt

@RunWith(RobolectricTestRunner::class)
class ServiceTasksTest {

    @get:Rule
    val guide = GuideServerFixture()

    /**
     * Percentages the tasks report, in order.
     */
    private val progress = mutableListOf<Int>()

    /**
     * Sorted so the check does not depend on directory order.
     */
    private fun files(type: FileType) =
        TreespotApplication.fileSettings.getFileProvider(type).files().map { it.name }.sorted()

    private fun sample(name: String) = File("stubs/guideserver/sample/files/$name").readBytes()

    @Test
    fun gpxFilesAreDownloadedAndLoadedAsTripTracks() = runBlocking {
        TreespotDatabaseManager.createDatabase()

        TreespotTaskConstants.DOWNLOAD_GPX_TASK.execute { progress += it }
        // Runs after the download, so it reads the files just written.
        TreespotTaskConstants.LOAD_GPX_FILES.execute { }

        assertEquals(listOf("40.gpx", "41.gpx", "474.gpx"), files(FileType.GPX))
        assertEquals(100, progress.last())
        val track = GpxRepository.getTrack(40)!!
        assertEquals(16, track.size)
        assertEquals(LatLngAlt.create(50.322, 17.5768, 272.0), track.first())
    }

    @Test
    fun audioOfTheCategoriesIsDownloadedInTheCurrentLanguage() = runBlocking {
        TreespotDatabaseManager.createDatabase()

        AudioGuideTaskProvider().getLoadAudioFromCategoriesTask(listOf(60)).execute { progress += it }

        assertEquals(listOf("121.mp3", "126.mp3", "131.mp3"), files(FileType.AUDIO))
        // The file is in English because the fixture set the content language to en.
        assertArrayEquals(sample("audio_126_en.mp3"),
            TreespotApplication.fileSettings.getFileProvider(FileType.AUDIO).getFile("126.mp3").readBytes())
        // Three files give one progress step each: 1/3 gives 33, 2/3 gives 66 and 3/3 gives 100.
        assertEquals(listOf(33, 66, 100), progress)
    }

    @Test
    fun pageImagesAreDownloadedOnceEach() = runBlocking {
        TreespotDatabaseManager.createDatabase()

        PageImageDownloadTask.PageImageTask().execute { }
        assertEquals(24, files(FileType.IMAGE).size)
        val image = TreespotApplication.fileSettings.getFileProvider(FileType.IMAGE).getFile("100")
        assertArrayEquals(sample("item_1_a.png"), image.readBytes())

        // The file is overwritten and the task rerun; its content staying means an existing file
        // is not downloaded again.
        image.writeText("kept")
        PageImageDownloadTask.PageImageTask().execute { }
        assertEquals("kept", image.readText())
    }
}
