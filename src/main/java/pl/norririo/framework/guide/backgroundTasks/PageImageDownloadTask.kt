package pl.norririo.framework.guide.backgroundTasks

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.sqlbuilder.sqlBuilder.queryRows

/**
 * Downloads the images of the guide's pages, so that they show without a connection: each image
 * multimedia that is not downloaded yet, named by its id.
 */
class PageImageDownloadTask : BackgroundTask {

    override suspend fun execute(onProgress: (Int) -> Unit) {
        val ids = TreespotDatabaseManager.database
            .queryRows(RawSql("SELECT id FROM multimedia WHERE type = ?", listOf("IMAGE"))) { it.getInt("id")!! }
        TreespotApplication.fileSettings.getFileProvider(FileType.IMAGE)
            .downloadMultimedia(TreespotDatabaseManager.configuration.baseUrl, ids, "", onProgress)
    }

    /**
     * The page image download as a service task.
     */
    class PageImageTask : ServiceTask("page_images") {
        override suspend fun execute(onProgress: (Int) -> Unit) = PageImageDownloadTask().execute(onProgress)
    }
}
