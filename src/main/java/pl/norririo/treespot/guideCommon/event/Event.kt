/*
 * Describes an event item with an optional start and end, and can hand the event to the calendar
 * app. EventDetail adds the description, the contact fields, the related places and the
 * multimedia, and takes its position from the event, so the two positions always match.
 */
package pl.norririo.treespot.guideCommon.event

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import java.util.Date
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.treespotCommon.baseItem.BaseItem
import pl.norririo.treespot.treespotCommon.baseItem.ContactDetails
import pl.norririo.treespot.treespotCommon.baseItem.EmailAddress
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription
import pl.norririo.treespot.treespotCommon.baseItem.PhoneNumbers
import pl.norririo.treespot.treespotCommon.baseItem.Www

data class Event(
    override val id: ItemId,
    override val name: String,
    override val categoryId: Int,
    override val position: LatLngAlt,
    override val photo: Photo?,
    override val categoryPhoto: Photo,
    override val weight: Int,
    val start: Date?,
    val end: Date?
) : BaseItem {

    /**
     * Opens the calendar app with this event filled in.
     */
    fun putToCalendar(context: Context) {
        // ACTION_INSERT on the calendar's events URI opens a new-event screen with the title
        // filled in.
        val intent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, name)
        // Times are sent as epoch milliseconds, and a missing date adds no extra.
        start?.let { intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, it.time) }
        end?.let { intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, it.time) }
        // startActivity throws ActivityNotFoundException when no app handles the insert intent.
        context.startActivity(intent)
    }
}

class EventDetail(
    val event: Event,
    val description: HtmlDescription,
    override val address: String?,
    override val email: EmailAddress?,
    override val phones: PhoneNumbers?,
    override val www: Www?,
    val relatedPlaces: List<Place>,
    val multimedia: List<ItemMultimedia>
) : ContactDetails {
    override val position get() = event.position
}
