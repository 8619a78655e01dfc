package pl.norririo.library.bug_reporting_library.bug_reporting.viewData

import java.io.File
import pl.norririo.library.bug_reporting_library.model.Category
import pl.norririo.library.bug_reporting_library.model.SubmitResponse
import pl.norririo.library.latLngAlt.LatLngAlt

/** What the form holds besides its texts. */
data class ReportBugViewState(
    val categories: List<Category> = emptyList(),
    val category: Category? = null,
    val position: LatLngAlt? = null,
    val photo: File? = null,
    val isSending: Boolean = false
)

sealed class BugReportingViewEffect {
    /** The server took the report. */
    class FormAccepted(val response: SubmitResponse) : BugReportingViewEffect()

    /** The server could not be reached or refused the report. */
    object SendFailed : BugReportingViewEffect()
}
