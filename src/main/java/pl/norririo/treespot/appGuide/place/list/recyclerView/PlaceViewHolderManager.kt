/*
 * Adapts Place items to list rows. The manager gives every item one view type and inflates the
 * configured layout, and each holder fills in the image, the name, the category icon and the
 * distance. A subclass can supply another layout.
 */
package pl.norririo.treespot.appGuide.place.list.recyclerView

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuideUi.item.loadItemImage
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.treespotCommon.baseItem.loadItemName
import pl.norririo.treespot.treespotCommon.baseItem.loadLocation

/**
 * Rows of places in [layout]: photo, name, and where the layout has them, category icon and
 * distance.
 */
open class PlaceViewHolderManager(@LayoutRes private val layout: Int = R.layout.row_place) : ViewHolderManager<Place>() {
    /**
     * A single view type, 0, so every row uses the same layout and holder class.
     */
    override fun getType(item: Place, position: Int) = 0

    /**
     * attachToRoot is false because the RecyclerView attaches the row itself.
     */
    override fun createViewHolder(viewType: Int, parent: ViewGroup, layoutInflater: LayoutInflater) =
        PlaceViewHolder(layoutInflater.inflate(layout, parent, false))
}

class PlaceViewHolder(itemView: View) : BaseViewHolder<Place>(itemView) {
    override fun bind(position: Int, entity: Place) {
        loadItemImage(entity, itemView.findViewById(R.id.item_image))
        loadItemName(entity, itemView.findViewById(R.id.item_name))
        // The safe call skips the icon in layouts that have no item_category_image, since
        // findViewById then returns null.
        itemView.findViewById<ImageView>(R.id.item_category_image)?.let {
            entity.getCategoryPhoto(ImageSize.MEDIUM).load(it).loadInto(it)
        }
        // The views are looked up again on every bind.
        entity.loadLocation(itemView.findViewById<TextView>(R.id.item_distance_text), itemView.findViewById(R.id.item_distance_arrow))
    }
}
