package pl.norririo.framework.core.base

/**
 * A screen with a drawer menu.
 */
interface DrawerMenuView {
    fun openMenu()
}
