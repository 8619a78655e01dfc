package pl.norririo.treespot.appGuideUi.listFilter

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.google.android.material.button.MaterialButton
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.guideCommon.modifier.ItemModifier

/**
 * A list's filter bar: what the list is narrowed to, and the button that opens its filters.
 */
class FilterView(context: Context) : LinearLayout(context) {
    private val summary = TextView(context)
    private val button = MaterialButton(context).apply { setText(R.string.filters) }

    init {
        gravity = Gravity.CENTER_VERTICAL
        addView(summary, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(button)
    }

    fun setOnOpenFilterClick(listener: () -> Unit) = button.setOnClickListener { listener() }

    fun showFilters(text: String) {
        summary.text = text
    }
}

/**
 * Shows a list's modifiers on its filter bar: the chosen categories and the searched text.
 */
class ListFilterWidget(private val filterView: FilterView, private val modifierLiveData: LiveData<List<ItemModifier>>) {
    fun startListening(owner: LifecycleOwner) = modifierLiveData.observe(owner) { modifiers ->
        val parts = modifiers.flatMap { modifier ->
            when (modifier) {
                is ItemModifier.Category -> modifier.categories.map { it.name }
                is ItemModifier.Search -> listOf("\"${modifier.query}\"")
                else -> emptyList()
            }
        }
        filterView.showFilters(parts.joinToString().ifEmpty { filterView.context.getString(R.string.all_categories) })
    }
}
