// The report endpoints of the guide server stand-in: the problem categories and the rules of its
// data file, reports posted as multipart forms kept in memory under new tokens, and the list and
// detail of the reports read back by token.
package stubs.guideserver

import com.sun.net.httpserver.HttpExchange
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.net.URLDecoder
import java.util.UUID

class ReportDesk {
    private class Report(val token: String, val fields: Map<String, String>, val imageSize: Int)

    private val reports = mutableListOf<Report>()

    /**
     * Answers a request under /bugs/: the status and the JSON to send.
     */
    @Synchronized
    fun handle(exchange: HttpExchange, path: String, data: JsonObject): Pair<Int, JsonElement> = when {
        path == "/bugs/categories" -> 200 to JsonObject(mapOf("categories" to (data["reportCategories"] ?: JsonArray(emptyList()))))
        path == "/bugs/rules" -> 200 to JsonObject(mapOf("text" to (data["reportRules"] ?: JsonPrimitive(""))))
        path == "/bugs/reports" && exchange.requestMethod == "POST" -> submit(exchange)
        path == "/bugs/reports" -> {
            val tokens = query(exchange).filter { it.first == "token" }.map { it.second }
            200 to JsonArray(reports.filter { it.token in tokens }.map { header(it) })
        }
        else -> reports.firstOrNull { it.token == path.removePrefix("/bugs/reports/") }
            ?.let { 200 to JsonObject(header(it) + it.fields.mapValues { (_, value) -> JsonPrimitive(value) } + ("image" to JsonPrimitive(it.imageSize > 0))) }
            ?: (404 to JsonObject(mapOf("error" to JsonPrimitive("no such report"))))
    }

    private fun header(report: Report) = JsonObject(
        mapOf("token" to JsonPrimitive(report.token), "name" to JsonPrimitive(report.fields["name"]), "status" to JsonPrimitive("received"))
    )

    /** A report lacking one of [REQUIRED] is refused with 400. */
    private fun submit(exchange: HttpExchange): Pair<Int, JsonElement> {
        val boundary = exchange.requestHeaders.getFirst("Content-Type").substringAfter("boundary=").trim('"')
        val parts = parts(exchange.requestBody.readBytes(), boundary)
        val fields = parts.filter { it.second == null }.associate { it.first to it.third.decodeToString() }
        val missing = REQUIRED.firstOrNull { fields[it].isNullOrBlank() }
            ?: return 200 to JsonObject(mapOf("token" to JsonPrimitive(
                Report(UUID.randomUUID().toString(), fields, parts.firstOrNull { it.second != null }?.third?.size ?: 0)
                    .also { reports += it }.token
            )))
        return 400 to JsonObject(mapOf("error" to JsonPrimitive("missing $missing")))
    }

    /** The parts of a multipart body: name, file name (null for a field) and content. */
    private fun parts(body: ByteArray, boundary: String): List<Triple<String, String?, ByteArray>> {
        val text = String(body, Charsets.ISO_8859_1)
        return text.split("--$boundary").drop(1).dropLast(1).map { part ->
            val headers = part.substringBefore("\r\n\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(headers)!!.groupValues[1]
            val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
            Triple(name, fileName, part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
        }
    }

    private fun query(exchange: HttpExchange) = exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
        .map { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private companion object {
        val REQUIRED = listOf("email", "category", "name", "description")
    }
}
