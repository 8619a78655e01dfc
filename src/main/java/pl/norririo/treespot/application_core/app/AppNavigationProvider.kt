package pl.norririo.treespot.application_core.app

/**
 * An activity that gives its fragments the app's navigation.
 */
interface AppNavigationProvider {
    val appNavigation: AppNavigation
}
