/*
 * A content provider used only to hold the application context for the library.
 */
package pl.norririo.library.bug_reporting_library.initialization

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.net.Uri

/**
 * Gives the library the application's context as the app starts; it serves no content.
 */
class BugReportingContextInitializator : ContentProvider() {
    override fun onCreate(): Boolean {
        // Stored as applicationContext, so the kept context lives as long as the process.
        appContext = context!!.applicationContext
        return true
    }

    /**
     * Every content call answers null or 0 rows.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?) = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /**
         * Reading this before the provider's onCreate throws, because it is lateinit.
         */
        lateinit var appContext: Context
    }
}
