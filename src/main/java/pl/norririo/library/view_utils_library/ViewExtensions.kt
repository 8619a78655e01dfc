package pl.norririo.library.view_utils_library

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

fun <T : View> T.onClick(action: (T) -> Unit) = setOnClickListener { action(this) }

/**
 * The same click action for each of these views.
 */
fun Array<View>.compoundClick(action: (View) -> Unit) = forEach { it.onClick(action) }

fun View.showView() {
    visibility = View.VISIBLE
}

fun View.hideView() {
    visibility = View.GONE
}

fun View.setVisibilityBoolean(visible: Boolean) = if (visible) showView() else hideView()

fun Context.toast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

fun Fragment.toast(message: String) = requireContext().toast(message)

fun Fragment.longToast(message: String) = Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()

/** Density-independent pixels in pixels. */
fun Context.dip(value: Int): Int = dipF(value).toInt()

fun Context.dipF(value: Int): Float = value * resources.displayMetrics.density

fun View.dip(value: Int) = context.dip(value)

fun View.dipF(value: Int) = context.dipF(value)

fun Fragment.dip(value: Int) = requireContext().dip(value)

fun Context.loadColor(@ColorRes color: Int) = ContextCompat.getColor(this, color)

/**
 * The colour resource that a theme attribute points at.
 */
fun Context.getAttrColorRes(@AttrRes attribute: Int): Int =
    TypedValue().also { theme.resolveAttribute(attribute, it, true) }.resourceId

fun Context.getLayoutInflater(): LayoutInflater = LayoutInflater.from(this)
