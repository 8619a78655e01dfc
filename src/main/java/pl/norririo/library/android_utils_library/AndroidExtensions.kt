/*
 * Small Android helpers: a title stored in a Bundle under one key, the debuggable flag check and
 * Date formatting.
 */
package pl.norririo.library.android_utils_library

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Bundle
import java.text.DateFormat
import java.util.Date

/**
 * Shared key, so putTitle and getTitle always use the same entry.
 */
private const val TITLE = "title"

fun Bundle.putTitle(title: String): Bundle = apply { putString(TITLE, title) }

fun Bundle.getTitle(): String? = getString(TITLE)

/**
 * Whether this is a debuggable build.
 */
val Context.isDevelop: Boolean
    get() = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

fun Date.toDefaultString(format: DateFormat): String = format.format(this)
