package pl.norririo.framework.core_treespot_framework.component

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri

/**
 * Registers a feature's component when the app's process starts, before the application is
 * created: a content provider that the manifest declares and that holds no data.
 */
abstract class ComponentRegistration(private val component: ApplicationComponent) : ContentProvider() {

    override fun onCreate(): Boolean {
        ApplicationComponents.register(component)
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
