/*
 * Defines the guide app's service tasks as singleton objects, each reporting progress as a
 * percentage through onProgress. The GPX tasks share one file provider: downloading writes files
 * named by trip id, while loading and router building read every file it lists. Single-step tasks
 * report 100 only at their end, and the download tasks report a growing share after each file.
 */
package pl.norririo.framework.core_treespot_framework.tasks

import android.os.Bundle
import com.google.android.gms.maps.model.LatLngBounds
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.core_treespot_framework.map.MapAreaUtils
import pl.norririo.framework.core_treespot_framework.router.gpx.GpxRepository
import pl.norririo.framework.core_treespot_framework.router.gpx.GpxRouter
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.sqlbuilder.sqlBuilder.queryRows

/**
 * The service tasks of a guide app.
 */
object TreespotTaskConstants {

    /**
     * Builds the trail network that routes are found on from the downloaded GPX files.
     */
    val CREATE_BASE_ROUTER_TASK: ServiceTask = object : ServiceTask("create_base_router") {
        override suspend fun execute(onProgress: (Int) -> Unit) {
            val files = TreespotApplication.fileSettings.getFileProvider(FileType.GPX).files()
            // Reads every GPX file again and rebuilds the whole network, replacing the previous
            // one rather than extending it.
            GpxRouter.build(GpxRepository.readTracks(files).values)
            onProgress(100)
        }
    }

    /**
     * Brings the guide database up to date with the server.
     */
    val UPDATE_DATABASE_TASK: ServiceTask = object : ServiceTask("update_database") {
        override suspend fun execute(onProgress: (Int) -> Unit) {
            TreespotDatabaseManager.updateDatabase()
            onProgress(100)
        }
    }

    /**
     * Downloads each trip's GPX file as "trip id.gpx".
     */
    val DOWNLOAD_GPX_TASK: ServiceTask = object : ServiceTask("download_gpx") {
        override suspend fun execute(onProgress: (Int) -> Unit) {
            val files = TreespotApplication.fileSettings.getFileProvider(FileType.GPX)
            // Only items with a gpx value are selected, which is what lets the !! on gpx hold.
            val trips = TreespotDatabaseManager.database.queryRows(RawSql("SELECT id, gpx FROM item WHERE gpx IS NOT NULL")) {
                it.getInt("id")!! to it.getString("gpx")!!
            }
            trips.forEachIndexed { index, (id, gpx) ->
                files.download("${TreespotDatabaseManager.configuration.baseUrl}files/$gpx", "$id.gpx")
                // Integer percent after each file: 3 trips report 33, 66, then 100. An empty
                // result reports nothing and never reaches the division.
                onProgress((index + 1) * 100 / trips.size)
            }
        }
    }

    /**
     * Reads the downloaded GPX files into the GPX repository.
     */
    val LOAD_GPX_FILES: ServiceTask = object : ServiceTask("load_gpx_files") {
        override suspend fun execute(onProgress: (Int) -> Unit) {
            GpxRepository.load(TreespotApplication.fileSettings.getFileProvider(FileType.GPX).files())
            onProgress(100)
        }
    }

    /**
     * Downloads the map tiles of the bounds in the arguments ("offlineMapsBounds") at the offline
     * map's zooms, as "zoom_x_y.png".
     */
    val DOWNLOAD_MAP_TASK: ServiceTask = object : ServiceTask("download_map") {
        // Without arguments there are no bounds, so this only reports completion.
        override suspend fun execute(onProgress: (Int) -> Unit) = onProgress(100)

        override suspend fun execute(args: Bundle, onProgress: (Int) -> Unit) {
            // A missing bounds argument falls back to the no-argument version, which downloads
            // nothing.
            val bounds = args.getParcelable<LatLngBounds>("offlineMapsBounds") ?: return execute(onProgress)
            val files = TreespotApplication.fileSettings.getFileProvider(FileType.MAP)
            // Collected into a list so the tile count is known for the progress share.
            val tiles = MapAreaUtils.tiles(MapAreaUtils.MIN_ZOOM, MapAreaUtils.MAX_ZOOM, bounds.southwest, bounds.northeast).toList()
            tiles.forEachIndexed { index, (zoom, x, y) ->
                files.download("${TreespotDatabaseManager.configuration.baseUrl}tiles/$zoom/$x/$y.png", "${zoom}_${x}_$y.png")
                // Same integer share as the GPX download: 7 tiles report 14, 28, and so on up to
                // 100.
                onProgress((index + 1) * 100 / tiles.size)
            }
        }
    }
}
