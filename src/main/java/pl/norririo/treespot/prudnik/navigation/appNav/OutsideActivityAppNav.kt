/*
 * Serves the app's navigation requests by starting AppActivity with a destination id and its
 * arguments packed into the intent extras, except for the map, which is opened through
 * CumulativeMapEntryPoint. Most requests go through startWithDestination, which builds the bundle,
 * lets the caller add entries and then writes the destination. Only the Context is kept between
 * calls, so the calls need no particular order.
 */
package pl.norririo.treespot.prudnik.navigation.appNav

import android.content.Context
import android.content.Intent
import android.os.Bundle
import pl.norririo.framework.core.destination.DestinationCreator
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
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
import pl.norririo.treespot.prudnik.navigation.AppActivity
import pl.norririo.treespot.prudnik.navigation.putNavigationDestination
import pl.norririo.treespot.prudnik.settings.ApplicationSettings
import pl.norririo.treespot.trailNetworkMap.cumulative.CumulativeMapEntryPoint

/**
 * Holds only the Context, which both sets the source of each Intent and starts the activities.
 */
class OutsideActivityAppNav(
    private val context: Context,
) : AppNavigation {

    /**
     * A new Bundle is made on each call, so extras from one navigation never carry into the next.
     * The caller's entries are written before the destination id, and the default lambda leaves
     * the destination as the only entry.
     */
    private fun startWithDestination(dest: Int, modifyBundle: Bundle.() -> Unit = {}) {
        context.run {
            val bundle = Bundle()
            bundle.modifyBundle()
            bundle.putNavigationDestination(dest)
            // Inside run the receiver is the Context, so this names the Context both for the
            // Intent and for startWithDefaultAnimation.
            startWithDefaultAnimation(Intent(this, AppActivity::class.java).apply {
                putExtras(bundle)
            })
        }
    }

    override fun openAboutApp() =
        startWithDestination(R.id.aboutAppFragment)

    /**
     * Opens the same about-app screen as openAboutApp and differs from it only by the
     * accessibility statement slug.
     */
    override fun openAccessibilityStatement() =
        startWithDestination(R.id.aboutAppFragment) {
            putSlug(ApplicationSettings.ACCESSBILITY_STATEMENT_SLUG)
        }

    override fun openPolicyPrivacy() =
        startWithDestination(R.id.policyPrivacyFragment)

    override fun openPlaceDetail(placeId: Id) =
        startWithDestination(R.id.feature_place_detail) {
            putItemId(placeId.toItemId())
        }

    /**
     * Takes a raw Int and wraps it in ItemId directly, while the overload above converts an Id
     * through toItemId.
     */
    override fun openPlaceDetail(placeId: Int) =
        startWithDestination(R.id.feature_place_detail) {
            putItemId(ItemId(placeId))
        }

    override fun openBussinessZone() =
        startWithDestination(R.id.feature_places) {
            putCategoryId(GuideSettings.BUSSINESS_ZONE_CATEGORY_ID)
        }

    override fun openEventDetail(eventId: Id) =
        startWithDestination(R.id.feature_event_detail) {
            putItemId(eventId.toItemId())
        }

    override fun openTripDetail(tripId: Id) =
        startWithDestination(R.id.feature_trip_detail) {
            putItemId(tripId.toItemId())
        }

    override fun openArticleDetail(itemId: Id) =
        startWithDestination(R.id.feature_article_detail) {
            putItemId(itemId.toItemId())
        }

    override fun openPlaces() =
        startWithDestination(R.id.feature_categories) {
            putCategoryType(CategoryType.PLACE)
        }

    /**
     * Sends exactly the same destination and category type as openPlaces, so both calls open the
     * same screen.
     */
    override fun openCategories() =
        startWithDestination(R.id.feature_categories) {
            putCategoryType(CategoryType.PLACE)
        }

    override fun openTrips() =
        startWithDestination(R.id.feature_categories) {
            putCategoryType(CategoryType.TRIP)
        }

    /**
     * Events open the articles list, filtered by the events parent category id rather than a
     * separate screen.
     */
    override fun openEvents() =
        startWithDestination(R.id.feature_articles) {
            putCategoryId(GuideSettings.EVENTS_PARENT_CATEGORY_ID)
        }

    override fun openArticles() =
        startWithDestination(R.id.feature_articles)

    override fun openFavourites() =
        startWithDestination(R.id.feature_favourites)

    /**
     * error always throws IllegalStateException, so any caller that reaches this method fails.
     */
    override fun openHome() {
        error("In single stack you should never open home screen. Maybe you are looking for popBackStack")
    }

    override fun openSettings() =
        startWithDestination(R.id.feature_settings)

    override fun openWasteCollector() =
        startWithDestination(R.id.garbageCollectorFragment)

    override fun openAudioGuide() =
        startWithDestination(R.id.feature_audio_guide) {
            // The audio guide category constant is passed with putId, not putCategoryId as the
            // articles and places calls do.
            putId(GuideSettings.AUDIOGUIDE_CATEGORY_ID)
        }

    override fun openNews() =
        startWithDestination(R.id.feature_articles) {
            putCategoryId(GuideSettings.NEWS_CATEGORY_ID)
        }

    override fun openReportFix() =
        startWithDestination(R.id.feature_report_detail) {
            // The assembler's built bundle is merged into the extras with putAll, next to the
            // destination id.
            putAll(
                BugReportingBundleAssembler(TreespotApplication.baseUrl)
                    .withCategory(true)
                    .withEmail(true)
                    .withLocation()
                    .withPhoto(true)
                    .withBugName(true)
                    .withBugDescription(true)
                    .withSendingEmail()
                    .build()
            )
        }

    override fun openMap() {
        // The padding comes from dip(20), so its final value follows the device display.
        val padding = context.dip(20)
        // run makes the default policy the receiver, so this in the next line is that policy.
        CumulativeMapPolicy.createDefault(padding).run {
            CumulativeMapEntryPoint(context).startWithPolicy(this)
        }
    }

    override fun openMap(policy: CumulativeMapPolicy) {
        // A policy given by the caller is used as it is, without the default padding.
        CumulativeMapEntryPoint(context).startWithPolicy(policy)
    }

    private fun Id.toItemId() = ItemId.fromId(this)

    override fun navigateWithCreator(destinationCreator: DestinationCreator) {
        // Each destination from the creator starts its own activity, in list order. An empty list
        // starts nothing, and a null bundle leaves only the destination id in the extras.
        destinationCreator.navigate().forEach { destination ->
            startWithDestination(destination.id) {
                destination.bundle?.let { putAll(it) }
            }
        }
    }
}
