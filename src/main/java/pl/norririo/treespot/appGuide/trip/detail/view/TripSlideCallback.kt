/*
 * Ties a bottom sheet to the trip detail layout. On each slide step it re-checks the pushed view's
 * offset and replaces the sliding container's background with one built for the current slide
 * offset. When the sheet reaches a new state, that state is passed on to the listener.
 */
package pl.norririo.treespot.appGuide.trip.detail.view

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import pl.norririo.treespot.appGuide.R

class TripSlideCallback(
    private val pushView: VerticalPushView,
    rootView: ViewGroup,
    private val backgroundCreator: BackgroundCreator,
    private val stateListener: (Int) -> Unit
) : BottomSheetBehavior.BottomSheetCallback() {

    /**
     * Looked up once at construction, so rootView must already contain the sliding frame.
     */
    private val sliding = rootView.findViewById<FrameLayout>(R.id.sliding)

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        pushView.validate()
        sliding.background = backgroundCreator.onNewOffset(slideOffset)
    }

    override fun onStateChanged(
        bottomSheet: View,
        newState: Int
    ) {
        // Dragging and settling are transient states and are not reported, while every other state
        // reaches stateListener.
        when (newState) {
            BottomSheetBehavior.STATE_DRAGGING -> {
            }
            BottomSheetBehavior.STATE_SETTLING -> {
            }
            BottomSheetBehavior.STATE_HIDDEN -> stateListener(newState)
            else -> stateListener(newState)
        }
    }
}
