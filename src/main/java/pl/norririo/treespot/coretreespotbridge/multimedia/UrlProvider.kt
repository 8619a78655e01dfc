/*
 * Builds multimedia and file addresses by appending fixed paths to the base URL from the guide
 * database's configuration.
 */
package pl.norririo.treespot.coretreespotbridge.multimedia

import pl.norririo.framework.treespot_database.TreespotDatabaseManager

/**
 * The addresses of the guide server's files.
 */
object UrlProvider {
    /**
     * The base URL is read on every call and joined with no separator added.
     */
    private val baseUrl get() = TreespotDatabaseManager.configuration.baseUrl

    fun getMultimediaUrl(id: Int) = "${baseUrl}api/multimedia/$id"

    fun getFileUrl(name: String) = "${baseUrl}files/$name"
}
