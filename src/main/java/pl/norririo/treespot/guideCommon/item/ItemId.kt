package pl.norririo.treespot.guideCommon.item

import android.os.Bundle
import java.io.Serializable
import java.util.Date
import pl.norririo.framework.core.id.Id
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlRow

/**
 * The id of a guide item.
 */
data class ItemId(override val rawValue: Int) : Id, Serializable {
    companion object {
        fun fromId(id: Id) = ItemId(id.rawValue)
    }
}

private const val ITEM_ID = "itemId"

fun Bundle.putItemId(itemId: ItemId): Bundle = apply { putInt(ITEM_ID, itemId.rawValue) }

fun Bundle.getItemId(): ItemId? = if (containsKey(ITEM_ID)) ItemId(getInt(ITEM_ID)) else null

/**
 * A query row being made into an item, with the extra values that the caller puts for it.
 */
class ItemRow(private val row: SqlRow) {
    internal var dateAdd: Date? = null

    fun getDate(column: String) = row.getDate(column)
}

fun ItemRow.putDateAdd(date: Date) {
    dateAdd = date
}
