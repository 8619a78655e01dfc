/*
 * Review prompt dialog: each button records an answer through a Review made from the injected
 * factory, then closes the dialog.
 */
package pl.norririo.library.appReviewUiLibrary.dialog

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.DialogFragment
import org.koin.android.ext.android.inject
import pl.norririo.library.appReviewLibrary.review.Review
import pl.norririo.library.appReviewLibrary.review.ReviewFactory
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.prudnik.R

/**
 * Asks the user to rate the app in the store; either answer stops the asking.
 */
class ReviewDialog : DialogFragment(R.layout.dialog_review) {

    private val reviewFactory: ReviewFactory by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One Review is made each time the view is created, and both click handlers share it.
        val review = reviewFactory.create()
        view.findViewById<Button>(R.id.review_rate).onClick {
            review.answer(Review.Answer.STORE)
            // The answer is saved before the store opens, so the prompt stops being due even when
            // no store app is found.
            openStore(review.appId)
            dismiss()
        }
        view.findViewById<Button>(R.id.review_later).onClick {
            review.answer(Review.Answer.LATER)
            dismiss()
        }
    }

    private fun openStore(appId: String) {
        try {
            // Opens the market scheme with the Review's appId; if nothing handles it, the click
            // simply goes on to dismiss.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appId")))
        } catch (e: ActivityNotFoundException) {
            // No store app on the device.
        }
    }
}
