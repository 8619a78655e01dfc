package pl.norririo.treespot.appGuideUi.addToCalendar

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import pl.norririo.treespot.appGuide.R

/**
 * The button that puts an event into the calendar.
 */
class AddToCalendarView(context: Context, attrs: AttributeSet?) : MaterialButton(context, attrs) {
    init {
        setText(R.string.add_to_calendar)
    }
}
