package pl.norririo.treespot.appGuideUi.toolbar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import pl.norririo.treespot.appGuideUi.listFilter.FilterView

/**
 * A list's header, which holds its filter bar.
 */
class CollapsingFilterView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val filterView = FilterView(context).also { addView(it) }
}
