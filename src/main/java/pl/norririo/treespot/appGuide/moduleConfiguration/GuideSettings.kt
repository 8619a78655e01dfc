/*
 * Holds fixed category and parameter IDs, a trip ID and two web addresses for the guide module as
 * compile-time constants, which Kotlin inlines at each place that reads them.
 */
package pl.norririo.treespot.appGuide.moduleConfiguration

object GuideSettings {
            const val NEWS_CATEGORY_ID = 53
            const val NEWS_CHILD_CATEGORY_ID = 54
            const val EVENTS_CATEGORY_ID = 52
            const val EVENTS_PARENT_CATEGORY_ID = 51
            const val BUSSINESS_ZONE_CATEGORY_ID = 49
            const val EVENTS_URL = "http://news.example/"
            const val TRIP_COLOR_PARAM_ID = 2
            const val AUDIO_TRIP_ID = 474
            const val AUDIOGUIDE_CATEGORY_ID =  60
            const val GARBAGE_COLLECTOR_WWW = "https://town.example/waste-collection.html"
    }
