/*
 * Configures this app flavour by overriding members of the framework's AbstractApplicationSettings
 * in one singleton object. It links in the sibling DatabaseSettings, RouterSettings and
 * WebViewSettings objects, so the framework reaches all of the configuration through this object.
 */
package pl.norririo.treespot.prudnik.settings

import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.framework.core_database.configuration.AbstractRouterSettings
import pl.norririo.framework.core_treespot_framework.configuration.AbstractApplicationSettings
import pl.norririo.framework.core_treespot_framework.util.AudioMarkerIcon
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.coretreespotbridge.settings.BaseWebViewSettings
import pl.norririo.treespot.prudnik.R

object ApplicationSettings : AbstractApplicationSettings() {
    const val ACCESSBILITY_STATEMENT_SLUG = "app-accessibility-android"
    /**
     * Built with the infix to, which pairs the coordinate with the float value.
     */
    override val baseCameraUpdateIngredients: Pair<LatLng, Float> =
        LatLng(50.319877, 17.581027) to 6.0f


    /**
     * Supplies the WebViewSettings singleton itself, so its values are shared by every user of
     * this setting.
     */
    override val webViewSettings: BaseWebViewSettings = WebViewSettings

    override val databaseSettings: AbstractDatabaseSettings = DatabaseSettings
    override val routerSettings: AbstractRouterSettings = RouterSettings
    override val placeHolderDrawable = R.drawable.no_photo

    override val menuDefaultDirection: Int = 1
    override val audioMarkerIcon: AudioMarkerIcon = AudioMarkerIcon.Icon(R.drawable.marker_audio_icon)
    override val photoSize: ImageSize = ImageSize.MEDIUM
}
