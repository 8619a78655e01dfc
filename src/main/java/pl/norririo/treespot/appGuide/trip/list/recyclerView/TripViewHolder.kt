/*
 * Binds one Trip to a reusable list row: category image, trip length and duration, item image,
 * name, and distance to the trip with its direction arrow. Length and duration are shown only when
 * their value is positive and are hidden otherwise. Because rows are recycled, each bind must set
 * visibility explicitly, or a row would keep the state left by the trip it showed before.
 */
package pl.norririo.treespot.appGuide.trip.list.recyclerView

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.units.duration.toStringMinute
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuideUi.item.loadItemImage
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.treespotCommon.baseItem.loadItemName
import pl.norririo.treespot.treespotCommon.baseItem.loadLocation

class TripViewHolder(itemView: View) : BaseViewHolder<Trip>(itemView) {
    override fun bind(position: Int, entity: Trip) {
        loadCategoryImage(itemView, entity)
        loadTripAttributes(itemView, entity)
        loadItemImage(entity, itemView.findViewById<ImageView>(R.id.item_image))
        loadItemName(entity, itemView.findViewById<TextView>(R.id.item_name))
        entity.loadLocation(
            itemView.findViewById<TextView>(R.id.item_distance_text),
            itemView.findViewById<ImageView>(R.id.item_distance_arrow)
        )
    }

    private fun loadTripAttributes(itemView: View, entity: Trip) {
        // A trip of 0 m hides the length label instead of showing an empty or zero value.
        if (entity.distance.inMeters > 0.0) {
            val distance = entity.distance.toStringKmMetres()
            itemView.findViewById<AppCompatTextView>(R.id.trip_length)?.text = distance
            itemView.findViewById<AppCompatTextView>(R.id.trip_length)?.showView()
        } else {
            // Hiding here stops a recycled row from showing the previous trip's length.
            itemView.findViewById<AppCompatTextView>(R.id.trip_length).hideView()
        }
        // Same rule as length: a duration of 0 minutes hides the label.
        if (entity.duration.inMinutes > 0.0) {
            val duration = entity.duration.toStringMinute()
            itemView.findViewById<AppCompatTextView>(R.id.trip_duration)?.text = duration
            itemView.findViewById<AppCompatTextView>(R.id.trip_duration)?.showView()
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.trip_duration).hideView()
        }
    }

    private fun loadCategoryImage(itemView: View, entity: Trip) {
        // The category image is loaded only when the row layout has this view. The photo is
        // requested in MEDIUM size and loaded into that same view.
        itemView.findViewById<ImageView>(R.id.item_category_image)?.let {
            entity.getCategoryPhoto(ImageSize.MEDIUM)
                .load(it)
                .loadInto(it)
        }
    }
}
