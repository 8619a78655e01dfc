/*
 * Keeps report tokens as a string set in private SharedPreferences, which
 * NetworkReportBugRepository reads to request headers.
 */
package pl.norririo.library.bug_reporting_library.repository

import android.content.Context
import pl.norririo.library.bug_reporting_library.initialization.BugReportingContextInitializator
import pl.norririo.library.bug_reporting_library.model.ReportToken

internal object TokenMemory {

    private const val setKey = "report_bug_token_set"
    private const val preferencesName = "report_bug_preferences"

    /**
     * This runs when the object is first accessed, so appContext must be set before any token
     * call.
     */
    private val preferences = BugReportingContextInitializator.appContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)

    fun addToken(token: ReportToken) {
        // The set from getStringSet is copied before adding, because Android forbids modifying it.
        // Adding a duplicate token leaves the set unchanged.
        val set = HashSet<String>(preferences.getStringSet(setKey, HashSet()))
        set.add(token.value)
        preferences.edit().putStringSet(setKey, set).apply()
    }

    fun getTokens(): List<ReportToken> {
        // Returns an empty list when nothing has been stored.
        return preferences.getStringSet(setKey, HashSet<String>())!!.map { ReportToken(it) }
    }
}
