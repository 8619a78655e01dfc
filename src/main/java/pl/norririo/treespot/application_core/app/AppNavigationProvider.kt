package pl.norririo.treespot.application_core.app

/**
 * A screen that knows how to open the app's destinations.
 */
interface AppNavigationProvider {
    val appNavigation: AppNavigation
}
