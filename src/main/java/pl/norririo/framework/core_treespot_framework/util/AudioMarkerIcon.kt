package pl.norririo.framework.core_treespot_framework.util

import androidx.annotation.DrawableRes

/**
 * How the audio guide's map shows its points.
 */
sealed class AudioMarkerIcon {
    class Icon(@DrawableRes val drawable: Int) : AudioMarkerIcon()
}
