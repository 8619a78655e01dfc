package pl.norririo.treespot.appGuideUi.item

import android.widget.ImageView
import pl.norririo.treespot.treespotCommon.baseItem.Photographed

/**
 * Shows the item's photo; an item without one leaves the view's image.
 */
fun loadItemImage(photographed: Photographed, imageView: ImageView) {
    photographed.photo?.load(imageView)?.loadInto(imageView)
}
