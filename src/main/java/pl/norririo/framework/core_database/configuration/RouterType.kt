package pl.norririo.framework.core_database.configuration

/**
 * Where the router takes its trail network from: GPX builds it from the trips' GPX tracks.
 */
enum class RouterType {
    GPX
}
