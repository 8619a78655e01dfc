/*
 * Builds background tasks that download the audio guide's sound files for chosen categories
 * through the audio file provider.
 */
package pl.norririo.framework.treespot_audioguide_framework.backgroundTasks

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.sqlbuilder.sqlBuilder.queryRows

/**
 * The audio guide's background tasks.
 */
class AudioGuideTaskProvider {

    /**
     * Downloads the sounds of the items in [categoryIds], in the current language, as "id.mp3",
     * skipping those already downloaded.
     */
    fun getLoadAudioFromCategoriesTask(categoryIds: List<Int>): BackgroundTask = object : BackgroundTask {
        override suspend fun execute(onProgress: (Int) -> Unit) {
            // One ? per category id, so ids 3 and 8 give IN (?, ?).
            val categories = categoryIds.joinToString(", ") { "?" }
            val sql = RawSql(
                "SELECT DISTINCT multimedia.id AS id FROM multimedia " +
                    "JOIN item_category ON item_category.item_id = multimedia.item_id " +
                    "WHERE multimedia.type = ? AND item_category.category_id IN ($categories) " +
                    "AND (multimedia.language IS NULL OR multimedia.language = ?) ORDER BY multimedia.id",
                listOf("SOUND") + categoryIds.map { it.toString() } + LanguageManager.currentLocale.language
            )
            // DISTINCT keeps a sound that is in two chosen categories from being fetched twice.
            val ids = TreespotDatabaseManager.database.queryRows(sql) { it.getInt("id")!! }
            TreespotApplication.fileSettings.getFileProvider(FileType.AUDIO)
                .downloadMultimedia(TreespotDatabaseManager.configuration.baseUrl, ids, ".mp3", onProgress)
        }
    }
}
