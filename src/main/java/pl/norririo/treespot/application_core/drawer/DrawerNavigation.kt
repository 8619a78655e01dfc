/*
 * Wires the sliding drawer's views to app actions. initClicks finds each menu button by id and
 * binds it to the matching AppNavigation call. It also binds the four flag images to a language
 * change through LanguageManager. Every binding goes through onDrawerClick, so any tap first
 * finishes the hosting activity and then runs its action. The class holds only the navigation
 * target and that activity.
 */
package pl.norririo.treespot.application_core.drawer

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_core.R
import pl.norririo.treespot.application_core.app.AppNavigation
import android.content.Context

class DrawerNavigation(
    private val appNavigation: AppNavigation,
    val activity: FragmentActivity
) {
    /**
     * Each id must exist in drawerView; a missing view would reach onDrawerClick as null, which
     * takes a non-null View.
     */
    fun initClicks(drawerView: ViewGroup) {
        drawerView.findViewById<DrawerButton>(R.id.drawer_places)
            .also { onDrawerClick(it) { appNavigation.openPlaces() } }
        drawerView.findViewById<DrawerButton>(R.id.drawer_trips)
            .also { onDrawerClick(it) { appNavigation.openTrips() } }
        drawerView.findViewById<DrawerButton>(R.id.drawer_settings)
            .also { onDrawerClick(it) { appNavigation.openSettings() } }
        drawerView.findViewById<DrawerButton>(R.id.drawer_planner)
            .also { onDrawerClick(it) { appNavigation.openFavourites() } }
        drawerView.findViewById<DrawerButton>(R.id.drawer_bug_reporting)
            .also { onDrawerClick(it) { appNavigation.openReportFix() } }
        drawerView.findViewById<DrawerButton>(R.id.drawer_garbage_collector)
            .also { onDrawerClick(it) { appNavigation.openWasteCollector() } }
        drawerView.findViewById<DrawerButton>(R.id.drawer_bussiness_zone)
            .also { onDrawerClick(it) { appNavigation.openBussinessZone() } }
        drawerView.findViewById<DrawerButton>(R.id.drawer_events)
            .also { onDrawerClick(it) { appNavigation.openEvents() } }
        drawerView.findViewById<DrawerButton>(R.id.drawer_audioguide)
            .also { onDrawerClick(it) { appNavigation.openAudioGuide() } }
        drawerView.findViewById<DrawerButton>(R.id.drawer_news)
            .also { onDrawerClick(it) { appNavigation.openNews() } }

        // The flags share the same click wrapper, so choosing a language also finishes the
        // activity; each passes a two-letter language code.
        drawerView.findViewById<ImageView>(R.id.drawer_language_pl).also {
            onDrawerClick(it) { setLanguage(drawerView.context, "pl") }
        }
        drawerView.findViewById<ImageView>(R.id.drawer_language_en).also {
            onDrawerClick(it) { setLanguage(drawerView.context, "en") }
        }
        drawerView.findViewById<ImageView>(R.id.drawer_language_de).also {
            onDrawerClick(it) { setLanguage(drawerView.context, "de") }
        }
        drawerView.findViewById<ImageView>(R.id.drawer_language_cs).also {
            onDrawerClick(it) { setLanguage(drawerView.context, "cs") }
        }
    }

    /**
     * Creates a new LanguageManager bound to the activity on every call and applies the language
     * to the given context, here the drawer's own.
     */
    fun setLanguage(context: Context, language: String) {
        LanguageManager(activity).setLanguage(context, language)
    }

    // Closes the drawer's activity before running the navigation action
    private fun onDrawerClick(view: View, function: () -> Unit) {
        view.onClick {
            activity.finish()
            // finish() only asks for the activity to close, so the action still runs within this
            // same click handler.
            function()
        }
    }
}
