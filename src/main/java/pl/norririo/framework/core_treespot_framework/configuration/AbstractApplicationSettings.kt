package pl.norririo.framework.core_treespot_framework.configuration

import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.framework.core_database.configuration.AbstractRouterSettings
import pl.norririo.framework.core_treespot_framework.util.AudioMarkerIcon
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.coretreespotbridge.settings.BaseWebViewSettings

/**
 * The settings of a guide app.
 */
abstract class AbstractApplicationSettings {
    /** Where the maps start: the centre and the zoom. */
    abstract val baseCameraUpdateIngredients: Pair<LatLng, Float>
    abstract val webViewSettings: BaseWebViewSettings
    abstract val databaseSettings: AbstractDatabaseSettings
    abstract val routerSettings: AbstractRouterSettings
    abstract val placeHolderDrawable: Int

    /** The side the drawer menu opens from: 1 for the start, else the end. */
    abstract val menuDefaultDirection: Int
    abstract val audioMarkerIcon: AudioMarkerIcon
    abstract val photoSize: ImageSize
}
