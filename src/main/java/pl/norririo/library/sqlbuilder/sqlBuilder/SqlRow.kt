package pl.norririo.library.sqlbuilder.sqlBuilder

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The current row of a query's cursor, read by column name; a column that the query did not
 * select, or a NULL, reads as null.
 */
class SqlRow(private val cursor: Cursor) {

    fun getString(column: String): String? = index(column)?.let { cursor.getString(it) }

    fun getInt(column: String): Int? = index(column)?.let { cursor.getInt(it) }

    fun getLong(column: String): Long? = index(column)?.let { cursor.getLong(it) }

    fun getDouble(column: String): Double? = index(column)?.let { cursor.getDouble(it) }

    /**
     * A date written as yyyy-MM-dd, with an optional THH:mm time.
     */
    fun getDate(column: String): Date? = getString(column)?.let { text ->
        val pattern = if (text.length > DATE_LENGTH) "yyyy-MM-dd'T'HH:mm" else "yyyy-MM-dd"
        try {
            SimpleDateFormat(pattern, Locale.US).parse(text)
        } catch (e: ParseException) {
            null
        }
    }

    /**
     * Looked up in the column names, as Cursor.getColumnIndex drops a "table." prefix.
     */
    private val columns = cursor.columnNames.toList()

    private fun index(column: String): Int? =
        columns.indexOf(column).takeIf { it >= 0 && !cursor.isNull(it) }

    private companion object {
        const val DATE_LENGTH = 10
    }
}

/**
 * Runs [sql] and reads each row it gives.
 */
fun <T> SQLiteDatabase.queryRows(sql: RawSql, read: (SqlRow) -> T): List<T> =
    rawQuery(sql.sql, sql.args.toTypedArray()).use { cursor ->
        val row = SqlRow(cursor)
        generateSequence { if (cursor.moveToNext()) read(row) else null }.toList()
    }
