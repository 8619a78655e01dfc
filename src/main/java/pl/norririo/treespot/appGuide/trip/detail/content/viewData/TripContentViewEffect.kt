package pl.norririo.treespot.appGuide.trip.detail.content.viewData

import android.view.View

/**
 * One-off changes of the trip content view.
 */
sealed class TripContentViewEffect {
    abstract fun render(view: View)

    /** Scrolls the content back to its top. */
    object ScrollUp : TripContentViewEffect() {
        override fun render(view: View) = view.scrollTo(0, 0)
    }
}
