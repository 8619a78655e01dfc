/*
 * Lets the user frame a map region and queue it for offline download. onCreate shows a map cutter
 * fragment centred on the app's base camera position. Each coordinates callback recomputes the
 * estimated size from the framed corners and the zoom range passed in the intent. It also rebinds
 * the download button to submit the latest bounds as a map-download background task.
 */
package pl.norririo.treespot.application_settings.map_area

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import library.admistad.pl.map_library.MapCutter.CutterFragment
import org.koin.android.ext.android.inject
import pl.norririo.framework.core.extensions.putServiceTask
import pl.norririo.framework.core_treespot_framework.backgroundTask.BackgroundTaskExecutor
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.map.MapAreaUtils
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_settings.R

class MapAreaActivity : AppCompatActivity(), CutterFragment.CallBack {

    private val mapZooms: MapZooms by lazy {
        // Read lazily, so a launch without MapZooms extras fails only on the first coordinates
        // callback, not in onCreate.
        intent.extras?.getParcelable<MapZooms>(MapZooms.KEY) ?: throw NullPointerException()
    }

    private val backgroundTaskExecutor: BackgroundTaskExecutor by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_area)
        // After recreation the fragment manager restores the existing fragment; adding it only on
        // first creation avoids replacing it and losing the framed area.
        if (savedInstanceState == null) {
            val baseCameraUpdate = TreespotApplication.settings.baseCameraUpdateIngredients
            val mapFragment = CutterFragment.Builder(
                baseCameraUpdate.first.latitude,
                baseCameraUpdate.first.longitude
            )
                .drawSquareOnMap(CutterFragment.Drawing.NONE)
                .tintOnDrawable(R.color.red_error)
                .mapZoom(10)
                .drawable(R.drawable.map_area_frame)
                .build()
            supportFragmentManager.beginTransaction()
                .replace(R.id.map_frame, mapFragment)
                .commit()
        }
    }
    override fun onCoordinatesChanged(nw: LatLng, se: LatLng, ne: LatLng, sw: LatLng) {
        val size = MapAreaUtils.calculateSizeOfMap(
            mapZooms.maxZoom,
            mapZooms.minZoom,
            sw,
            ne
        )

        // The size is labelled as kB, and values above 2048 are shown divided by 1024 as MB.
        // Exactly 2048 still reads "2048 kB".
        val estimatedSize = if(size > 2048) {
            "${size / 1024} MB"
        } else {
            "$size kB"
        }
        findViewById<TextView>(R.id.estimated_size).text = estimatedSize
        findViewById<Button>(R.id.download).onClick {
            val args = Bundle().apply {
                // The bounds use the south-west and north-east corners, the same pair the size
                // estimate is computed from.
                putParcelable("offlineMapsBounds", LatLngBounds(sw, ne))
                putServiceTask(TreespotTaskConstants.DOWNLOAD_MAP_TASK)
            }
            backgroundTaskExecutor.execute(args)
            // Closes the screen right after queuing, so the download runs without this activity.
            finish()
        }
    }

    override fun onCameraZoomChanged(zoom: Float) {
    }
}
