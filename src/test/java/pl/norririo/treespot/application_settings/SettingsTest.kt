/*
 * Robolectric tests of the settings screen and its map-area picker. The first test serves a copy
 * of the sample guide data from a local GuideServer, points Network at it and raises the data's
 * version, checking that the screen offers an update and that the update writes the renamed item
 * into the database. The second opens MapAreaActivity, checks the size estimate before and after
 * zooming the map, and waits for the downloaded tiles. settings() opens a new AppActivity on the
 * settings destination at every call, so each call reads the current state again.
 */
package pl.norririo.treespot.application_settings

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import java.io.File
import java.nio.file.Files
import library.admistad.pl.map_library.SafeMapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.network.Network
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.sqlbuilder.sqlBuilder.queryRows
import pl.norririo.testing.AppTest
import pl.norririo.treespot.application_settings.map_area.MapAreaActivity
import stubs.guideserver.GuideServer

@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppTest() {
    private fun settings() = appActivity(R.id.feature_settings).findViewById<View>(android.R.id.content)

    @Test
    fun settingsShowsTheDatabaseStateAndTheUpdateBringsTheNewData() {
        val directory = Files.createTempDirectory("guide").toFile()
        // Copying the sample into a temp directory lets the test rewrite prudnik.json without
        // touching the checked-in files.
        File("stubs/guideserver/sample").copyRecursively(directory)
        val data = File(directory, "prudnik.json")
        val server = GuideServer(data).start()
        // setProperty returns the previous value, which the finally block puts back.
        val sampleServer = System.setProperty(Network.SERVER_PROPERTY, server.url)
        try {
            settings().awaitText("The guide data is up to date")
            // Raising the version from 1 to 2 is what makes the screen report new data; the
            // renamed item lets the import be checked in the database afterwards.
            data.writeText(data.readText().replaceFirst("\"version\": 1", "\"version\": 2").replace("Town Hall", "New Town Hall"))
            // A fresh screen is opened so the data version check runs again against the changed
            // file.
            val outdated = settings()
            outdated.awaitText("New guide data is available")
            outdated.awaitText("Update").click()
            outdated.awaitText("The guide data is up to date")
            // Reads every translated item name after the update, so the new name must be among
            // them.
            val names = TreespotDatabaseManager.database.queryRows(RawSql("SELECT name FROM item_translation")) { it.getString("name") }
            assertTrue("New Town Hall" in names)
        } finally {
            System.setProperty(Network.SERVER_PROPERTY, sampleServer)
            server.stop()
            // The temp copy is removed even when an assertion fails.
            directory.deleteRecursively()
        }
    }

    @Test
    fun mapAreaShowsTheEstimatedSizeAndDownloadsTheTilesOfItsBounds() {
        val settings = appActivity(R.id.feature_settings)
        settings.findViewById<View>(R.id.map_area).click()
        // The click only records the intent, so the map-area activity is launched from it.
        val mapArea = launch(MapAreaActivity::class.java, shadowOf(settings).nextStartedActivity)
        val size = mapArea.findViewById<TextView>(R.id.estimated_size)
        waitUntil { size.text.isNotEmpty() }
        // The estimate for the area shown before any zoom.
        assertEquals("933 MB", size.text.toString())
        // The cutter's map, zoomed in on the town centre.
        val map = (mapArea.findViewById<ViewGroup>(R.id.map_frame).getChildAt(0) as ViewGroup).getChildAt(0) as SafeMapView
        map.runOnMap { it.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(50.319877, 17.581027), 15f)) }
        // Zoomed to level 15 on the town centre, the estimate shrinks to the tiles of that smaller
        // area.
        assertEquals("1420 kB", size.text.toString())
        mapArea.findViewById<View>(R.id.download).click()
        val tiles = TreespotApplication.fileSettings.getFileProvider(FileType.MAP)
        // Downloading the zoomed area's bounds must write 71 tile files.
        waitUntil { tiles.files().size == 71 }
    }
}
