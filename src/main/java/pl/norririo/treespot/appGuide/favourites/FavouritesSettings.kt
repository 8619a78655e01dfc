/*
 * Gives each kind of favourite a tab title and an empty-list message, both string resources, and
 * lists which kinds the planner shows.
 */
package pl.norririo.treespot.appGuide.favourites

import android.content.Context
import androidx.annotation.StringRes
import pl.norririo.treespot.appGuide.R

/**
 * The kinds of favourites, each with its tab in the planner.
 */
object FavouritesSettings {
    /**
     * Only PLACE and TRIP are listed, in this order, so EVENT gets no tab.
     */
    val types = listOf(FavouriteType.PLACE, FavouriteType.TRIP)

    enum class FavouriteType(@StringRes val titleRes: Int, @StringRes private val emptyMessageRes: Int) {
        PLACE(R.string.places, R.string.msg_planer_info_places),
        TRIP(R.string.routes, R.string.msg_planer_info_trips),
        EVENT(R.string.events, R.string.msg_planer_info_events);

        // The message is resolved with the caller's context, so it follows that context's locale.
        fun getEmptyMessage(context: Context): String = context.getString(emptyMessageRes)
    }
}
