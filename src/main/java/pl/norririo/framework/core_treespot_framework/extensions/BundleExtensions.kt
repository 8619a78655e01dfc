package pl.norririo.framework.core_treespot_framework.extensions

import android.os.Bundle

private const val ID = "id"
private const val ITEM_ID = "itemId"

fun Bundle.putId(id: Int): Bundle = apply { putInt(ID, id) }

fun Bundle.getId(): Int = getInt(ID)

/**
 * The item id, under the key that the guide's item ids use.
 */
fun Bundle.putItemId(itemId: Int): Bundle = apply { putInt(ITEM_ID, itemId) }

fun Bundle.getItemId(): Int? = if (containsKey(ITEM_ID)) getInt(ITEM_ID) else null
