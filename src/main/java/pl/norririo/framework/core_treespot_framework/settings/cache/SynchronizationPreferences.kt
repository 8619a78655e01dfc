/*
 * Keeps the last synchronization time as one long in private shared preferences.
 */
package pl.norririo.framework.core_treespot_framework.settings.cache

import android.content.Context

/**
 * When the service tasks last ran to the end.
 */
class SynchronizationPreferences(context: Context) {
    private val preferences = context.getSharedPreferences("synchronization", Context.MODE_PRIVATE)

    /**
     * Reads 0 when nothing was stored yet; the setter saves with apply, which writes to disk in
     * the background.
     */
    var lastSynchronization: Long
        get() = preferences.getLong(LAST, 0)
        set(value) = preferences.edit().putLong(LAST, value).apply()

    private companion object {
        const val LAST = "last_synchronization"
    }
}
