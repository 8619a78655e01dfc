package pl.norririo.framework.guide.entities

/**
 * A guide item with the few fields a query selected.
 */
data class SimpleItem(
    val id: Int,
    val name: String?,
    val address: String?,
    val categoryId: Int?
)
