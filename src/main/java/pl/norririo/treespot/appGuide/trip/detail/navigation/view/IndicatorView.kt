/*
 * Shows a row of small indicator views inside a rounded, outlined background, and keeps one of
 * them marked as selected. create rebuilds the row for a given count and selects the first item.
 * select then moves the selection to another index. Each item's look comes from a selector
 * drawable that responds to the selected state.
 */
package pl.norririo.treespot.appGuide.trip.detail.navigation.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.dipF
import pl.norririo.library.view_utils_library.getAttrColorRes
import pl.norririo.library.view_utils_library.loadColor
import pl.norririo.treespot.appGuide.R

class IndicatorView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        val backgroundStrokeColor = context.loadColor(context.getAttrColorRes(R.attr.colorPrimary))
        val backgroundColor = context.loadColor(context.getAttrColorRes(R.attr.backgroundColor))
        val background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dipF(12)
            setColor(backgroundColor)
            setStroke(dip(1), backgroundStrokeColor)
        }
        setBackground(background)
    }

    fun create(size: Int) {
        // Returning early when the count is unchanged keeps the current selection, because a
        // rebuild would move it back to the first item.
        if (size == childCount) return
        removeAllViews()
        TransitionManager.beginDelayedTransition(this)
        val children = (0 until size).map { createDefaultView() }
        children.forEach { addView(it) }
        // Sizes are set only after addView, since a view has no layout params until it is added.
        // addView then gives it the LinearLayout params that the MarginLayoutParams cast relies
        // on.
        children.forEach { updateParams(it) }
        children.firstOrNull()?.isSelected = true
    }

    fun select(position: Int) {
        // Every item is cleared first. For an index outside the range, getChildAt returns null and
        // the exception is caught and printed, which leaves no item selected.
        try {
            children.forEach { it.isSelected = false }
            getChildAt(position).isSelected = true
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    private fun updateParams(view: View) {
        view.layoutParams = (view.layoutParams as MarginLayoutParams).apply {
            height = dip(10)
            width = dip(20)
        }
    }

    private fun createDefaultView(): View {
        return View(context).apply {
            setBackgroundResource(R.drawable.indicator_selector)
            elevation = dipF(2)
        }
    }
}
