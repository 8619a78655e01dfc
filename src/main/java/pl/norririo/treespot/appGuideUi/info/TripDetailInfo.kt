package pl.norririo.treespot.appGuideUi.info

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.duration.Duration
import pl.norririo.library.units.duration.toStringMinute
import pl.norririo.treespot.appGuide.R

/**
 * A trip's length, time and difficulty, and how far away it is once the user's location is known.
 */
class TripDetailInfo(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun bind(duration: Duration, distance: Distance, distanceFromUser: Distance?, difficulty: Int) {
        text = listOfNotNull(
            distance.toStringKmMetres(),
            duration.toStringMinute(),
            context.getString(R.string.trip_difficulty, difficulty),
            distanceFromUser?.let { context.getString(R.string.trip_distance_from_user, it.toStringKmMetres()) }
        ).joinToString(" · ")
    }
}
