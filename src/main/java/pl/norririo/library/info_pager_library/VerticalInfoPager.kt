/*
 * Turns a list of InfoItem values into rows stacked top to bottom, each row showing an icon and a
 * text and running its item's action when tapped. The pager keeps the last list it was given, so
 * that setItemLayout can rebuild the same rows in a new layout.
 */
package pl.norririo.library.info_pager_library

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.appGuide.R

/**
 * A line of information with its icon, doing something when tapped.
 */
class InfoItem(@DrawableRes val icon: Int, val text: String, val onClick: () -> Unit)

/**
 * Information items one under another, each in the item layout (an info_icon and an info_text).
 */
class VerticalInfoPager(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * The library's row layout is used until setItemLayout swaps it; any layout used here must
     * contain views with the ids info_icon and info_text.
     */
    @LayoutRes
    private var itemLayout = R.layout.item_layout
    private var items = emptyList<InfoItem>()

    init {
        orientation = VERTICAL
    }

    fun setInfoItems(infoItems: List<InfoItem>) {
        items = infoItems
        // Clearing first makes each call replace the rows rather than add to them; an empty list
        // leaves the pager blank.
        removeAllViews()
        items.forEach { item ->
            val row = LayoutInflater.from(context).inflate(itemLayout, this, false)
            row.findViewById<ImageView>(R.id.info_icon).setImageResource(item.icon)
            row.findViewById<TextView>(R.id.info_text).text = item.text
            row.onClick { item.onClick() }
            addView(row)
        }
    }

    fun setItemLayout(@LayoutRes layout: Int) {
        itemLayout = layout
        setInfoItems(items)
    }
}
