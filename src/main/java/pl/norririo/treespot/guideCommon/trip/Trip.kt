package pl.norririo.treespot.guideCommon.trip

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlRow
import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.duration.Duration
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.categoryId
import pl.norririo.treespot.guideCommon.item.categoryPhoto
import pl.norririo.treespot.guideCommon.item.itemId
import pl.norririo.treespot.guideCommon.item.name
import pl.norririo.treespot.guideCommon.item.photo
import pl.norririo.treespot.guideCommon.item.position
import pl.norririo.treespot.guideCommon.item.weight
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.treespotCommon.baseItem.BaseItem
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription

/**
 * A trip; its position is where it starts, its colour the value of its colour param.
 */
data class Trip(
    override val id: ItemId,
    override val name: String,
    override val categoryId: Int,
    override val position: LatLngAlt,
    override val photo: Photo?,
    override val categoryPhoto: Photo,
    override val weight: Int,
    val distance: Distance,
    val duration: Duration,
    val difficulty: Int,
    val color: Int?
) : BaseItem

/**
 * A trip with its places in route order and its track.
 */
class TripDetail(
    val trip: Trip,
    val description: HtmlDescription,
    val places: List<Place>,
    val multimedia: List<ItemMultimedia>,
    val trace: List<LatLngAlt>
)

/**
 * A trip of a row of ItemSqlBuilder.withSimple and withTrip.
 */
internal fun SqlRow.toTrip() = Trip(
    itemId(), name(), categoryId(), position(), photo(), categoryPhoto(), weight(),
    Distance(getDouble("item.distance") ?: 0.0), Duration(getDouble("item.duration") ?: 0.0),
    getInt("item.difficulty") ?: 0, getString(ItemSqlBuilder.COLOR)?.toIntOrNull()
)
