package pl.norririo.framework.core_treespot_framework.configuration

import android.content.Context
import android.util.AttributeSet
import com.sothree.slidinguppanel.SlidingUpPanelLayout

/**
 * A sliding panel that hides while its screen is full screen.
 */
class FullScreenAwareSlidingPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SlidingUpPanelLayout(context, attrs) {

    fun setFullScreen(fullScreen: Boolean) {
        panelState = if (fullScreen) PanelState.HIDDEN else PanelState.COLLAPSED
    }
}
