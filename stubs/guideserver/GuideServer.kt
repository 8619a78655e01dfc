// A stand-in for the guide server, which cannot be had: serves the guide data of a JSON data file
// (re-read on every request) and the files in the folder files/ next to it over HTTP on 127.0.0.1,
// and plain map tiles, and keeps in memory the push registrations, review sessions and review answers posted to it;
// ReportDesk takes the problem reports.
package stubs.guideserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO
import java.net.InetSocketAddress

class GuideServer(private val dataFile: File, port: Int = 0) {
    private val requestedPort = port
    private var server: HttpServer? = null

    /** The bound port; valid after [start]. */
    val port: Int get() = server?.address?.port ?: error("GuideServer not started")
    val url: String get() = "http://127.0.0.1:$port/"

    private val filesDir: File get() = File(dataFile.absoluteFile.parentFile, "files")

    /** The JSON objects posted to each path, oldest first. */
    private val posted = mutableMapOf<String, MutableList<JsonObject>>()

    private val reportDesk = ReportDesk()

    fun start(): GuideServer {
        val httpServer = HttpServer.create(InetSocketAddress("127.0.0.1", requestedPort), 0)
        httpServer.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                runCatching { send(exchange, 500, "text/plain; charset=utf-8", "Server error: ${e.message}".toByteArray()) }
            } finally {
                exchange.close()
            }
        }
        httpServer.start()
        server = httpServer
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (path.startsWith("/bugs/")) {
            val (status, json) = reportDesk.handle(exchange, path, readData())
            return send(exchange, status, "application/json; charset=utf-8", json.toString().toByteArray())
        }
        val answer = POST_ANSWERS[path]
        if (exchange.requestMethod == "POST" && answer != null) return receive(exchange, path, answer)
        if (exchange.requestMethod != "GET") {
            send(exchange, 405, "text/plain; charset=utf-8", "Method not allowed".toByteArray())
            return
        }
        when {
            path == "/api/version" ->
                sendJson(exchange, JsonObject(mapOf("version" to version(readData()))))
            path == "/api/database" -> {
                val data = readData()
                sendJson(exchange, JsonObject(mapOf(
                    "version" to version(data),
                    "categories" to (data["categories"] as? JsonArray ?: JsonArray(emptyList())),
                    "items" to (data["items"] as? JsonArray ?: JsonArray(emptyList())),
                )))
            }
            path.startsWith("/api/multimedia/") -> {
                val id = path.removePrefix("/api/multimedia/").toLongOrNull()
                sendFile(exchange, id?.let { multimediaFile(readData(), it) })
            }
            path.startsWith("/files/") -> sendFile(exchange, path.removePrefix("/files/"))
            path == "/push/api/registrations" -> sendPosted(exchange, "/push/api/register")
            path == "/review/sessions" || path == "/review/answers" -> sendPosted(exchange, path)
            TILE_PATH.matches(path) -> send(exchange, 200, "image/png", TILE)
            else -> notFound(exchange)
        }
    }

    /**
     * Keeps the JSON object posted to [path] and sends [answer]; a body that is not a JSON object
     * gets 400.
     */
    private fun receive(exchange: HttpExchange, path: String, answer: JsonObject) {
        val text = exchange.requestBody.readBytes().decodeToString()
        val body = runCatching { Json.parseToJsonElement(text) }.getOrNull() as? JsonObject
            ?: return send(exchange, 400, "text/plain; charset=utf-8", "Not a JSON object".toByteArray())
        posted.getOrPut(path) { mutableListOf() } += body
        sendJson(exchange, answer)
    }

    private fun sendPosted(exchange: HttpExchange, path: String) =
        sendJson(exchange, JsonArray(posted[path].orEmpty().toList()))

    /** The data file as a JSON object; a blank file counts as `{}`, anything not a JSON object throws. */
    private fun readData(): JsonObject {
        val text = dataFile.readText()
        if (text.isBlank()) return JsonObject(emptyMap())
        return Json.parseToJsonElement(text) as? JsonObject ?: error("data file is not a JSON object")
    }

    private fun version(data: JsonObject): JsonPrimitive =
        JsonPrimitive((data["version"] as? JsonPrimitive)?.longOrNull ?: 0L)

    /** The "file" of the multimedia entry with this id in any item, or null. */
    private fun multimediaFile(data: JsonObject, id: Long): String? {
        val items = data["items"] as? JsonArray ?: return null
        for (item in items) {
            val multimedia = (item as? JsonObject)?.get("multimedia") as? JsonArray ?: continue
            for (entry in multimedia) {
                if (entry !is JsonObject) continue
                if ((entry["id"] as? JsonPrimitive)?.longOrNull == id) {
                    return (entry["file"] as? JsonPrimitive)?.contentOrNull
                }
            }
        }
        return null
    }

    private fun sendFile(exchange: HttpExchange, name: String?) {
        if (name.isNullOrEmpty() || name.contains("/") || name.contains("..")) return notFound(exchange)
        val file = File(filesDir, name)
        if (!file.isFile) return notFound(exchange)
        send(exchange, 200, contentType(name), file.readBytes())
    }

    private fun contentType(name: String): String = when (name.substringAfterLast('.', "").lowercase()) {
        "json" -> "application/json"
        "png" -> "image/png"
        "jpg", "jpeg" -> "image/jpeg"
        "mp3" -> "audio/mpeg"
        "gpx" -> "application/gpx+xml"
        else -> "application/octet-stream"
    }

    private companion object {
        val TILE_PATH = Regex("/tiles/\\d+/\\d+/\\d+\\.png")

        /** Every map tile: 256 px square, of one plain green. */
        val TILE: ByteArray by lazy {
            val image = BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB)
            image.createGraphics().apply { color = Color(0xCDE6C0); fillRect(0, 0, 256, 256); dispose() }
            ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        }

        /** The paths that take a POST, and what they answer. */
        val POST_ANSWERS = mapOf(
            "/push/api/register" to JsonObject(mapOf("registered" to JsonPrimitive(true))),
            "/review/sessions" to JsonObject(emptyMap()),
            "/review/answers" to JsonObject(emptyMap()),
        )
    }

    private fun sendJson(exchange: HttpExchange, json: JsonElement) =
        send(exchange, 200, "application/json; charset=utf-8", json.toString().toByteArray())

    private fun notFound(exchange: HttpExchange) =
        send(exchange, 404, "text/plain; charset=utf-8", "Not found".toByteArray())

    private fun send(exchange: HttpExchange, status: Int, contentType: String, body: ByteArray) {
        exchange.responseHeaders.set("Content-Type", contentType)
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.write(body)
    }
}

/** args[0]: the data file; args[1]: the port (default 8080). */
fun main(args: Array<String>) {
    require(args.isNotEmpty()) { "usage: GuideServerKt DATA_FILE [PORT]" }
    val file = File(args[0])
    val server = GuideServer(file, args.getOrNull(1)?.toInt() ?: 8080).start()
    println("Guide server on ${server.url} serving $file")
}
