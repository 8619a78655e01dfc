/*
 * Turns the server's JSON for one report into a ReportDetail.
 */
package pl.norririo.library.bug_reporting_library.detail

import com.squareup.moshi.JsonReader
import pl.norririo.library.bug_reporting_library.model.ReportToken
import pl.norririo.library.bug_reporting_library.model.readObject

/** A sent report as the server keeps it. */
class ReportDetail(
    val token: ReportToken,
    val name: String,
    val description: String,
    val email: String,
    val categoryId: Int,
    val latitude: Double?,
    val longitude: Double?,
    val hasImage: Boolean,
    val status: String
)

object ReportDetailConverter {
    /**
     * Reads the whole object as a map. category, latitude and longitude arrive as strings and are
     * parsed; latitude and longitude may be absent. A field that is missing or of another JSON
     * type makes its cast throw.
     */
    fun fromJson(reader: JsonReader): ReportDetail = reader.readObject().let {
        ReportDetail(
            ReportToken(it["token"] as String), it["name"] as String, it["description"] as String, it["email"] as String,
            (it["category"] as String).toInt(), (it["latitude"] as String?)?.toDouble(), (it["longitude"] as String?)?.toDouble(),
            it["image"] as Boolean, it["status"] as String
        )
    }
}
