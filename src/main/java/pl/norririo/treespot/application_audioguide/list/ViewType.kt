package pl.norririo.treespot.application_audioguide.list

/**
 * The kinds of rows of the audio guide list, by the index the view holder manager picks the row
 * layout with.
 */
enum class ViewType(val index: Int) {
    Other(3),
    VisitedHeader(4),
    Visited(5)
}
