/*
 * Turns the server's list of reports into ReportHeaders.
 */
package pl.norririo.library.bug_reporting_library.header

import com.squareup.moshi.JsonReader
import pl.norririo.library.bug_reporting_library.model.ReportToken

/** A sent report in the list of the reporter's reports. */
class ReportHeader(val token: ReportToken, val name: String, val status: String)

object ReportHeaderConverter {
    /**
     * Expects a top-level JSON array of objects, each holding token, name and status strings; any
     * other shape makes a cast throw.
     */
    fun fromJson(reader: JsonReader): List<ReportHeader> = (reader.readJsonValue() as List<*>).map { it as Map<*, *> }
        .map { ReportHeader(ReportToken(it["token"] as String), it["name"] as String, it["status"] as String) }
}
