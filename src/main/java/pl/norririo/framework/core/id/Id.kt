package pl.norririo.framework.core.id

/**
 * The id of something the app shows.
 */
interface Id {
    val rawValue: Int
}
