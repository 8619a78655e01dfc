package pl.norririo.library.bug_reporting_library.initialization

import android.os.Bundle

/**
 * The arguments of the report form: the server, and which fields the form has (true: required).
 */
class BugReportingBundleAssembler(private val baseUrl: String) {
    private val bundle = Bundle()

    fun withCategory(required: Boolean) = with(CATEGORY, required)
    fun withEmail(required: Boolean) = with(EMAIL, required)
    fun withPhoto(required: Boolean) = with(PHOTO, required)
    fun withBugName(required: Boolean) = with(NAME, required)
    fun withBugDescription(required: Boolean) = with(DESCRIPTION, required)

    /** The form asks for the place of the problem on a map. */
    fun withLocation() = with(LOCATION, true)

    /** The server e-mails the reporter to confirm the report. */
    fun withSendingEmail() = with(SENDING_EMAIL, true)

    fun build(): Bundle = Bundle(bundle).apply { putString(BASE_URL, baseUrl) }

    private fun with(field: String, required: Boolean) = apply { bundle.putBoolean(field, required) }

    companion object {
        const val BASE_URL = "bugReportBaseUrl"
        const val CATEGORY = "bugReportCategory"
        const val EMAIL = "bugReportEmail"
        const val PHOTO = "bugReportPhoto"
        const val NAME = "bugReportName"
        const val DESCRIPTION = "bugReportDescription"
        const val LOCATION = "bugReportLocation"
        const val SENDING_EMAIL = "bugReportSendingEmail"
    }
}
