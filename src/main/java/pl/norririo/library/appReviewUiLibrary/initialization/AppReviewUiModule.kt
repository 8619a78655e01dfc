package pl.norririo.library.appReviewUiLibrary.initialization

import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.library.appReviewLibrary.review.ReviewFactory

/**
 * The review factory that the app set up with AppReviewConfiguration.initializeFactory.
 */
object AppReviewUiModule {
    operator fun invoke(): Module = module {
        single { ReviewFactory.instance }
    }
}
