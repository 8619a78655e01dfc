package pl.norririo.library.appReviewLibrary.initialization

import kotlin.time.Duration

/**
 * A happy session lasts at least [minDuration]; the review prompt is due after [sessions] of them.
 */
data class HappySessionConfig(val sessions: Int, val minDuration: Duration)
