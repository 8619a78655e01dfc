/*
 * Declares one open action per home menu entry, each without arguments or result, for the host
 * screen to route.
 */
package pl.norririo.treespot.prudnik.home

/**
 * What the home screen's menu opens.
 */
interface SlidingMenuPort {
    fun openArticles()
    fun openPlaces()
    fun openTrips()
    fun openEvents()
    fun openCategories()
    fun openPlanner()
    fun openWasteCollector()
    fun openMap()
    fun openSettings()
    fun openLanguageDialog()
    fun openAboutApp()
    fun openBussinessZone()
    fun openAudioGuide()
    fun openNews()
    fun openReportFix()
}
