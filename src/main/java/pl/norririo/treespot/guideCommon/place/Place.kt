/*
 * Place values: the list row kept for each place, and the detail screen's data, which adds
 * description, contact fields, the trips related to the place and its multimedia. toPlace builds
 * the list value from a query row, and detail readers reuse it for the embedded place.
 */
package pl.norririo.treespot.guideCommon.place

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlRow
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.categoryId
import pl.norririo.treespot.guideCommon.item.categoryPhoto
import pl.norririo.treespot.guideCommon.item.itemId
import pl.norririo.treespot.guideCommon.item.name
import pl.norririo.treespot.guideCommon.item.photo
import pl.norririo.treespot.guideCommon.item.position
import pl.norririo.treespot.guideCommon.item.weight
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.treespotCommon.baseItem.BaseItem
import pl.norririo.treespot.treespotCommon.baseItem.ContactDetails
import pl.norririo.treespot.treespotCommon.baseItem.EmailAddress
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription
import pl.norririo.treespot.treespotCommon.baseItem.PhoneNumbers
import pl.norririo.treespot.treespotCommon.baseItem.Www

/**
 * As a data class, two places with equal fields are equal, whichever query they came from.
 */
data class Place(
    override val id: ItemId,
    override val name: String,
    override val categoryId: Int,
    override val position: LatLngAlt,
    override val photo: Photo?,
    override val categoryPhoto: Photo,
    override val weight: Int
) : BaseItem

/**
 * Contact fields are nullable and passed on as read. Related trips and multimedia are loaded
 * separately and handed in.
 */
class PlaceDetail(
    val place: Place,
    val description: HtmlDescription,
    override val address: String?,
    override val email: EmailAddress?,
    override val phones: PhoneNumbers?,
    override val www: Www?,
    val relatedTrips: List<Trip>,
    val multimedia: List<ItemMultimedia>
) : ContactDetails {
    /**
     * ContactDetails asks for a position, and the detail reuses the place's own.
     */
    override val position get() = place.position
}

/**
 * A place of a row of ItemSqlBuilder.withSimple.
 */
internal fun SqlRow.toPlace() = Place(itemId(), name(), categoryId(), position(), photo(), categoryPhoto(), weight())
