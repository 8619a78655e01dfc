/*
 * Declares the small contracts that guide items share: a name, an optional photo, the list fields
 * of a BaseItem and contact details. loadItemName writes any Named value's name into a TextView.
 */
package pl.norririo.treespot.treespotCommon.baseItem

import android.widget.TextView
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.item.ItemId

interface Named {
    val name: String
}

interface Photographed {
    val photo: Photo?
}

/**
 * A guide item as lists show it.
 */
interface BaseItem : Named, Photographed {
    val id: ItemId
    val categoryId: Int
    val position: LatLngAlt
    val categoryPhoto: Photo
    val weight: Int

    /**
     * By default the size is ignored and categoryPhoto returned; an implementer can override this
     * to pick a photo per size.
     */
    fun getCategoryPhoto(size: ImageSize): Photo = categoryPhoto
}

/**
 * The contact details of an item's detail.
 */
interface ContactDetails {
    val address: String?
    val email: EmailAddress?
    val phones: PhoneNumbers?
    val www: Www?
    val position: LatLngAlt
}

fun loadItemName(named: Named, textView: TextView) {
    textView.text = named.name
}
