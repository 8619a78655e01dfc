/*
 * Inflates a drawer layout around a navigation host and, on first creation only, navigates to the
 * destination id stored in the intent extras. The drawer menu is placed on the side the settings
 * choose, and its clicks go through navigation built on this activity. Navigation from screens
 * inside uses the NavController of app_nav_host. A code scan result arrives in onActivityResult,
 * which parses it, looks up the item's category type in a coroutine and opens the matching detail
 * screen.
 */
package pl.norririo.treespot.prudnik.navigation

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.zxing.integration.android.IntentIntegrator
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import pl.norririo.framework.core.base.DrawerMenuView
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.library.view_utils_library.toast
import pl.norririo.treespot.application_core.drawer.DrawerNavigation
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.category.repository.CategoryRepository
import pl.norririo.treespot.guideCommon.code.TreespotCode
import pl.norririo.treespot.prudnik.R
import pl.norririo.treespot.prudnik.navigation.appNav.InsideActivityAppNav
import pl.norririo.treespot.prudnik.navigation.appNav.OutsideActivityAppNav

/**
 * Shows one destination of the navigation graph, the one its extras name, with the drawer menu.
 * Destinations opened from inside stay in this activity; the drawer opens each in a new one. The
 * QR code scanner reports to it.
 */
class AppActivity : AppCompatActivity(), AppNavigationProvider, DrawerMenuView {

    /**
     * Looked up on each access, so it can only be read after setContentView has added
     * app_nav_host; the cast requires that fragment to be a NavHostFragment.
     */
    private val navController: NavController
        get() = (supportFragmentManager.findFragmentById(R.id.app_nav_host) as NavHostFragment).navController

    /**
     * lazy defers reading navController until first use, which comes after onCreate has set the
     * content view.
     */
    override val appNavigation: AppNavigation by lazy { InsideActivityAppNav(navController, this) }

    private lateinit var drawer: DrawerLayout
    private val categoryRepository: CategoryRepository by inject()

    /**
     * A setting of 1 puts the menu on the start edge and any other value on the end; openMenu
     * reads the same getter, so the drawer opens on the side the menu was placed.
     */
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
        // Only on a fresh start, since after recreation the NavController restores its own back
        // stack and navigating again would push the destination a second time.
        if (savedInstanceState == null) {
            // The whole extras bundle is passed as the destination's arguments, so data stored
            // next to the destination id, such as a map policy, reaches the fragment.
            intent.extras?.let { extras -> extras.getNavigationDestination()?.let { navController.navigate(it, extras) } }
        }
    }

    override fun openMenu() = drawer.openDrawer(menuGravity)

    /**
     * A scanned code of a guide item opens the item; any other code is not one of the app's.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for another request code, or a scan with no contents, returns here without a
        // message.
        val code = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)?.contents ?: return
        // A code that TreespotCode does not parse to an Id shows the unknown-code toast at once,
        // with no lookup.
        val itemId = (TreespotCode.from(code) as? TreespotCode.Id)?.itemId ?: return toast(getString(R.string.msg_unknown_code))
        lifecycleScope.launch {
            // runCatching turns any failure of the lookup into null, so a thrown error shows the
            // same toast as an unknown item.
            when (runCatching { categoryRepository.getItemCategoryType(itemId) }.getOrNull()) {
                CategoryType.PLACE -> appNavigation.openPlaceDetail(itemId)
                CategoryType.TRIP -> appNavigation.openTripDetail(itemId)
                CategoryType.EVENT -> appNavigation.openEventDetail(itemId)
                CategoryType.ARTICLE -> appNavigation.openArticleDetail(itemId)
                null -> toast(getString(R.string.msg_unknown_code))
            }
        }
    }
}
