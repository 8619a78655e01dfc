package pl.norririo.framework.core_treespot_framework.image

import android.widget.ImageView
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.sqlbuilder.sqlBuilder.queryRows
import pl.norririo.treespot.coretreespotbridge.multimedia.UrlProvider

/**
 * Images of the guide shown in views.
 */
object ImageManager {
    /** The icon of the category [categoryId], if it has one. */
    fun loadCategoryIcon(categoryId: Int, imageView: ImageView) {
        TreespotDatabaseManager.database.queryRows(RawSql("SELECT icon FROM category WHERE id = ?", listOf(categoryId.toString()))) {
            it.getString("icon")
        }.firstOrNull()?.let { Photo.Url(UrlProvider.getFileUrl(it)).load(imageView).loadInto(imageView) }
    }
}
