/*
 * Declares one navigation method per app screen, plus detail-screen openers that take an
 * identifier and a generic entry that takes a DestinationCreator. Callers such as the drawer
 * depend only on this interface, not on how screens are shown.
 */
package pl.norririo.treespot.application_core.app

import pl.norririo.framework.core.destination.DestinationCreator
import pl.norririo.framework.core.id.Id
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy

interface AppNavigation {

    fun openMap()
    fun openMap(policy: CumulativeMapPolicy)
    fun openCategories()
    fun openArticles()
    fun openEvents()
    fun openBussinessZone()
    fun openAudioGuide()
    fun openNews()
    fun openTrips()
    fun openFavourites()
    fun openSettings()
    fun openReportFix()
    fun openAboutApp()
    fun openWasteCollector()
    fun openHome()
    fun openPolicyPrivacy()
    fun openAccessibilityStatement()
    fun openPlaceDetail(placeId: Id)
    fun openTripDetail(tripId: Id)
    fun openArticleDetail(itemId: Id)
    fun openEventDetail(eventId: Id)
    fun navigateWithCreator(destinationCreator: DestinationCreator)

    /**
     * Overloads the Id-based openPlaceDetail with a plain Int; the argument's type picks the
     * variant.
     */
    fun openPlaceDetail(placeId: Int)
    fun openPlaces()
}
