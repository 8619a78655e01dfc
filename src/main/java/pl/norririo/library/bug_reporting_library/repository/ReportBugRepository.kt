package pl.norririo.library.bug_reporting_library.repository

import pl.norririo.library.bug_reporting_library.detail.ReportDetail
import pl.norririo.library.bug_reporting_library.header.ReportHeader
import pl.norririo.library.bug_reporting_library.model.ReportToken

/** The reports sent from this device, read back from the server. */
interface ReportBugRepository {
    suspend fun getDetail(token: ReportToken): ReportDetail
    suspend fun getHeaders(): List<ReportHeader>
}
