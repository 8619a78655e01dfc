package pl.norririo.library.navigationRouterLibrary.navigationModel

/**
 * What a point of a navigated route is.
 */
enum class NavigationPointType {
    NORMAL
}
