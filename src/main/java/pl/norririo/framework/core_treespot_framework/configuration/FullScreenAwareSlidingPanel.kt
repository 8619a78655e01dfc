package pl.norririo.framework.core_treespot_framework.configuration

import android.content.Context
import android.util.AttributeSet
import com.sothree.slidinguppanel.SlidingUpPanelLayout

/**
 * The sliding panel of the screens that CoreInflater builds with one.
 */
class FullScreenAwareSlidingPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SlidingUpPanelLayout(context, attrs)
