/*
 * Implements the app's navigation contract inside a single activity by turning each "open" request
 * into a NavController navigation to a fixed destination id, with arguments packed into a fresh
 * Bundle. Most methods go through startWithDestination, which creates an empty Bundle, lets a
 * lambda fill it and then navigates. openHome pops the back stack instead, and both openMap
 * overloads skip the NavController entirely by starting the cumulative map entry point with the
 * held Context. No state is kept beyond the two constructor references.
 */
package pl.norririo.treespot.prudnik.navigation.appNav

import android.content.Context
import android.os.Bundle

import androidx.navigation.NavController

import pl.norririo.framework.core.destination.DestinationCreator
import pl.norririo.framework.core.id.Id
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.extensions.putId
import pl.norririo.framework.guide.extensions.putCategoryId
import pl.norririo.framework.guide.extensions.putSlug
import pl.norririo.library.bug_reporting_library.initialization.BugReportingBundleAssembler
import pl.norririo.library.view_utils_library.dip
import pl.norririo.treespot.appGuide.moduleConfiguration.GuideSettings
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.coretreespotbridge.extensions.putCategoryType
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.putItemId
import pl.norririo.treespot.prudnik.R
import pl.norririo.treespot.prudnik.settings.ApplicationSettings
import pl.norririo.treespot.trailNetworkMap.cumulative.CumulativeMapEntryPoint

class InsideActivityAppNav(
    private val navController: NavController,
    private val context: Context
) : AppNavigation {

    /**
     * Each call builds a new Bundle, so arguments from an earlier navigation never carry into a
     * later one; the default lambda leaves it empty, which is how argument-less screens such as
     * settings or favourites are opened.
     */
    private fun startWithDestination(dest: Int, modifyBundle: (Bundle) -> Unit = {}) {
        navController.navigate(dest, Bundle().apply(modifyBundle))
    }

    /**
     * Converts the framework Id through the private toItemId helper.
     */
    override fun openPlaceDetail(placeId: Id) {
        startWithDestination(R.id.feature_place_detail) {
            it.putItemId(placeId.toItemId())
        }
    }

    /**
     * Reaches the same destination as the Id overload but wraps the raw number in ItemId directly.
     */
    override fun openPlaceDetail(placeId: Int) {
        startWithDestination(R.id.feature_place_detail) {
            it.putItemId(ItemId(placeId))
        }
    }

    override fun openEventDetail(eventId: Id) {
        startWithDestination(R.id.feature_event_detail) {
            it.putItemId(eventId.toItemId())
        }
    }

    override fun openTripDetail(tripId: Id) {
        startWithDestination(R.id.feature_trip_detail) {
            it.putItemId(tripId.toItemId())
        }
    }

    override fun openArticleDetail(itemId: Id) {
        startWithDestination(R.id.feature_article_detail) {
            it.putItemId(itemId.toItemId())
        }
    }

    /**
     * openCategories passes exactly the same destination and PLACE type, so both calls open an
     * identical screen; openTrips differs only by TRIP.
     */
    override fun openPlaces() {
        startWithDestination(R.id.feature_categories) {
            it.putCategoryType(CategoryType.PLACE)
        }
    }

    override fun openTrips() {
        startWithDestination(R.id.feature_categories) {
            it.putCategoryType(CategoryType.TRIP)
        }
    }

    /**
     * Events reuse the articles screen, narrowed by the events parent category id; openNews does
     * the same with the news category, and openArticles passes no category at all.
     */
    override fun openEvents() {
        startWithDestination(R.id.feature_articles) {
            it.putCategoryId(GuideSettings.EVENTS_PARENT_CATEGORY_ID)
        }
    }

    override fun openArticles() {
        startWithDestination(R.id.feature_articles)
    }

    override fun openFavourites() {
        startWithDestination(R.id.feature_favourites)
    }

    /**
     * Pops back to emptyAppFragment inclusively, so that fragment is removed as well; screens
     * above it are discarded rather than a new home screen being pushed.
     */
    override fun openHome() {
        navController.popBackStack(R.id.emptyAppFragment, true)
    }

    override fun openSettings() {
        startWithDestination(R.id.feature_settings)
    }

    override fun openNews() {
        startWithDestination(R.id.feature_articles) {
            it.putCategoryId(GuideSettings.NEWS_CATEGORY_ID)
        }
    }

    /**
     * The assembler is created with the application's base URL and configured by the chained
     * calls; the Bundle returned by build is then copied into the navigation arguments.
     */
    override fun openReportFix() {
        startWithDestination(R.id.feature_report_detail) {
            it.putAll(
                BugReportingBundleAssembler(TreespotApplication.baseUrl)
                    .withEmail(true)
                    .withCategory(true)
                    .withLocation()
                    .withPhoto(true)
                    .withBugName(true)
                    .withBugDescription(true)
                    .withSendingEmail()
                    .build()
            )
        }
    }

    /**
     * The about-app and accessibility statement screens share one fragment, and only the slug
     * decides which content it receives.
     */
    override fun openAboutApp() {
        startWithDestination(R.id.aboutAppFragment) {
            it.putSlug("app-info")
        }
    }

    override fun openAccessibilityStatement() {
        startWithDestination(R.id.aboutAppFragment) {
            it.putSlug(ApplicationSettings.ACCESSBILITY_STATEMENT_SLUG)
        }
    }

    override fun openBussinessZone() {
        startWithDestination(R.id.feature_places) {
            it.putCategoryId(GuideSettings.BUSSINESS_ZONE_CATEGORY_ID)
        }
    }

    override fun openCategories() {
        startWithDestination(R.id.feature_categories) {
            it.putCategoryType(CategoryType.PLACE)
        }
    }

    /**
     * Navigates to every destination the creator returns, in order, so several destinations stack
     * with the last one on top; a null bundle leaves the arguments empty, otherwise its entries
     * are copied in.
     */
    override fun navigateWithCreator(destinationCreator: DestinationCreator) {
        destinationCreator.navigate().forEach { destination ->
            startWithDestination(destination.id) { newBundle ->
                destination.bundle?.let { bundle ->
                    newBundle.putAll(bundle)
                }
            }
        }
    }

    override fun openPolicyPrivacy() {
        startWithDestination(R.id.policyPrivacyFragment)
    }

    override fun openWasteCollector() {
        startWithDestination(R.id.garbageCollectorFragment)
    }

    /**
     * Passes the audio guide category id with putId, not putCategoryId as the other category
     * screens do.
     */
    override fun openAudioGuide() {
        startWithDestination(R.id.feature_audio_guide) {
            it.putId(GuideSettings.AUDIOGUIDE_CATEGORY_ID)
        }
    }

    /**
     * The default policy receives the value context.dip produces for 20, computed from the current
     * Context.
     */
    override fun openMap() {
        CumulativeMapEntryPoint(context).startWithPolicy(
            CumulativeMapPolicy.createDefault(context.dip(20))
        )
    }

    override fun openMap(policy: CumulativeMapPolicy) {
        CumulativeMapEntryPoint(context).startWithPolicy(policy)
    }

    /**
     * Keeps the Id-to-ItemId conversion in one place for every Id-taking method.
     */
    private fun Id.toItemId(): ItemId = ItemId.fromId(this)
}
