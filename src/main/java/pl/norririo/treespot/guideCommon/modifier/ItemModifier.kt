package pl.norririo.treespot.guideCommon.modifier

import java.io.Serializable
import pl.norririo.treespot.guideCommon.item.ItemId

/**
 * A choice of which items a list or map shows, and in what order.
 */
sealed class ItemModifier : Serializable {

    sealed class Sort : ItemModifier() {
        abstract val ascending: Boolean

        data class Name(override val ascending: Boolean = true) : Sort()
        data class StartDate(override val ascending: Boolean = true) : Sort()
        data class Weight(override val ascending: Boolean) : Sort()
        data class CreateDate(override val ascending: Boolean) : Sort()
    }

    data class CategoryIds(val ids: List<Int>) : ItemModifier()

    /**
     * The chosen child categories; none chosen keeps every category.
     */
    data class Category(val categories: List<pl.norririo.treespot.guideCommon.category.Category.Child>) : ItemModifier()

    data class Id(val itemId: ItemId) : ItemModifier()

    object Favourites : ItemModifier()

    data class Search(val query: String) : ItemModifier()
}
