/*
 * Builds the filter part of an item query from modifiers and passes the finished SQL to the load
 * callback, once per handle call. A fresh builder is made each time, so filters from an earlier
 * call never carry over.
 */
package pl.norririo.treespot.guideCommon.modifier.handler.sql

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.guideCommon.modifier.ItemModifier

/**
 * Turns the filtering modifiers into a query from a new builder and hands it to [load]; sorts are
 * left to the list.
 */
class SqlItemModifierHandler(
    private val createBuilder: () -> ItemSqlBuilder,
    private val load: (RawSql) -> Unit
) {
    fun handle(modifiers: List<ItemModifier>) {
        val builder = createBuilder()
        modifiers.forEach { modifier ->
            when (modifier) {
                is ItemModifier.CategoryIds -> builder.filterByCategoryIds(modifier.ids)
                is ItemModifier.Category -> if (modifier.categories.isNotEmpty())
                    // An empty category selection adds no filter, while a CategoryIds modifier is
                    // applied as given.
                    builder.filterByCategoryIds(modifier.categories.map { it.id })
                is ItemModifier.Id -> builder.filterById { FilterOption.EQ(it, modifier.itemId.rawValue) }
                ItemModifier.Favourites -> builder.filterByFavourites()
                is ItemModifier.Search -> builder.filterByName(modifier.query)
                is ItemModifier.Sort -> Unit
            }
        }
        // This is called even when no modifier added a filter, in which case the bare builder's
        // query is loaded.
        load(builder.buildSql())
    }
}
