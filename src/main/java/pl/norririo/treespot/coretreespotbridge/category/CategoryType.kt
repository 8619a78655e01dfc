package pl.norririo.treespot.coretreespotbridge.category

/**
 * What the items of a category are.
 */
enum class CategoryType {
    PLACE, TRIP, EVENT, ARTICLE
}
