package pl.norririo.library.bug_reporting_library.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** The key the server gives a report, with which it is read back. */
data class ReportToken(val value: String)

/** A kind of problem to report; shown by its name. */
data class Category(val id: Int, val name: String) {
    override fun toString() = name
}

class CategoryResponse(val categories: List<Category>)

class Rules(val text: String)

class SubmitResponse(val token: String)

/**
 * Reads the server's JSON as these models.
 */
internal object BugJson {
    val moshi: Moshi = Moshi.Builder()
        .add(CategoryResponse::class.java, reading {
            CategoryResponse((it["categories"] as List<*>).map { category -> category as Map<*, *> }
                .map { category -> Category((category["id"] as Number).toInt(), category["name"] as String) })
        })
        .add(Rules::class.java, reading { Rules(it["text"] as String) })
        .add(SubmitResponse::class.java, reading { SubmitResponse(it["token"] as String) })
        .build()

    private fun <T> reading(read: (Map<*, *>) -> T) = object : JsonAdapter<T>() {
        override fun fromJson(reader: JsonReader) = read(reader.readObject())
        override fun toJson(writer: JsonWriter, value: T?) = throw UnsupportedOperationException()
    }
}

internal fun JsonReader.readObject() = readJsonValue() as Map<*, *>
