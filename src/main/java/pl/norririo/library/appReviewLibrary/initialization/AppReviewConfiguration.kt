package pl.norririo.library.appReviewLibrary.initialization

import pl.norririo.library.appReviewLibrary.review.ReviewFactory

/**
 * The review server at [url] (ending in a slash) and the app that reports to it.
 */
class AppReviewConfiguration(
    val url: String,
    val appId: String,
    val appVersion: String,
    val isDevelop: Boolean
) {

    /**
     * Sets up the [ReviewFactory] that the app and the review dialog share, and gives it.
     */
    fun initializeFactory(config: HappySessionConfig): ReviewFactory =
        ReviewFactory(this, config).also { ReviewFactory.instance = it }
}
