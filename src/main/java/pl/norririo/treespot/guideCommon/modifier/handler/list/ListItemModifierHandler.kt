/*
 * Sorts a loaded list by the Sort modifiers it is given and ignores every other kind. Each sort
 * becomes a comparator over one value read from the item. The comparators are chained in modifier
 * order, so a later sort only breaks ties left by the earlier ones.
 */
package pl.norririo.treespot.guideCommon.modifier.handler.list

import java.text.Collator
import pl.norririo.treespot.guideCommon.article.Article
import pl.norririo.treespot.guideCommon.event.Event
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.treespotCommon.baseItem.BaseItem
import pl.norririo.treespot.treespotCommon.baseItem.Named

/**
 * Sorts loaded items by the sort modifiers, the first one first; an item without the sorted
 * value goes last.
 */
class ListItemModifierHandler<T> {

    fun handle(modifiers: List<ItemModifier>, items: List<T>): List<T> {
        // Non-sort modifiers are dropped here, because filtering is done in the query.
        val comparators = modifiers.filterIsInstance<ItemModifier.Sort>().map(::comparator)
        // With no sort the input list itself comes back. sortedWith is stable, so items that
        // compare equal keep their loaded order.
        return if (comparators.isEmpty()) items
        else items.sortedWith(comparators.reduce { first, next -> first.then(next) })
    }

    private fun comparator(sort: ItemModifier.Sort): Comparator<T> {
        val value: (T) -> Comparable<*>? = when (sort) {
            is ItemModifier.Sort.Name -> { item -> (item as? Named)?.name?.let(collator::getCollationKey) }
            is ItemModifier.Sort.StartDate -> { item -> (item as? Event)?.start }
            is ItemModifier.Sort.Weight -> { item -> (item as? BaseItem)?.weight ?: (item as? Article)?.weight }
            is ItemModifier.Sort.CreateDate -> { item -> (item as? Article)?.dateAdd }
        }
        // Nulls go last in both directions, so an item lacking the value ends the list whether the
        // sort is ascending or not.
        val order = if (sort.ascending) nullsLast<Comparable<Any>>() else nullsLast(reverseOrder())
        @Suppress("UNCHECKED_CAST")
        return compareBy(order) { item -> value(item) as Comparable<Any>? }
    }

    private val collator = Collator.getInstance()
}
