package pl.norririo.library.appReviewLibrary.review

import pl.norririo.library.appReviewLibrary.initialization.AppReviewConfiguration
import pl.norririo.library.appReviewLibrary.initialization.HappySessionConfig

/**
 * Makes the [Review]s of one configuration; they share what they store.
 */
class ReviewFactory(
    private val configuration: AppReviewConfiguration,
    private val config: HappySessionConfig
) {

    fun create(): Review = Review(configuration, config)

    companion object {
        /**
         * The factory of [AppReviewConfiguration.initializeFactory].
         */
        lateinit var instance: ReviewFactory
            internal set
    }
}
