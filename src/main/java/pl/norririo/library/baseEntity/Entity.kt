package pl.norririo.library.baseEntity

/**
 * Something with an id.
 */
abstract class Entity(open val id: Int)
