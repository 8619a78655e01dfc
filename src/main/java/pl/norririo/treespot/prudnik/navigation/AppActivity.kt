package pl.norririo.treespot.prudnik.navigation

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import pl.norririo.framework.core.base.DrawerMenuView
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.application_core.drawer.DrawerNavigation
import pl.norririo.treespot.prudnik.R
import pl.norririo.treespot.prudnik.navigation.appNav.InsideActivityAppNav
import pl.norririo.treespot.prudnik.navigation.appNav.OutsideActivityAppNav

/**
 * Shows one destination of the navigation graph, the one its extras name, with the drawer menu.
 * Destinations opened from inside stay in this activity; the drawer opens each in a new one.
 */
class AppActivity : AppCompatActivity(), AppNavigationProvider, DrawerMenuView {

    private val navController: NavController
        get() = (supportFragmentManager.findFragmentById(R.id.app_nav_host) as NavHostFragment).navController

    override val appNavigation: AppNavigation by lazy { InsideActivityAppNav(navController, this) }

    private lateinit var drawer: DrawerLayout

    private val menuGravity
        get() = if (TreespotApplication.settings.menuDefaultDirection == 1) Gravity.START else Gravity.END

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = (application as TreespotApplication).getCoreInflaterProvider(this)
            .withNavigationDrawer(R.layout.app_drawer, R.layout.app_drawer_menu)
        setContentView(inflater.inflate(R.layout.activity_app))
        drawer = inflater.navigationDrawerView as DrawerLayout
        val menu = drawer.findViewById<ViewGroup>(R.id.drawer_menu)
        (menu.layoutParams as DrawerLayout.LayoutParams).gravity = menuGravity
        DrawerNavigation(OutsideActivityAppNav(this), this).initClicks(menu)
        if (savedInstanceState == null) {
            intent.extras?.let { extras -> extras.getNavigationDestination()?.let { navController.navigate(it, extras) } }
        }
    }

    override fun openMenu() = drawer.openDrawer(menuGravity)
}
