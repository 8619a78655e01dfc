/*
 * A search box that exposes its typed text as a Flow and lists the results given to it as tappable
 * rows. Queries leave through getQueryFlow and setOnQueryConfirmed, and results come back through
 * submitResults. A tap goes to whichever listener setOnResultSelected set last.
 */
package pl.norririo.library.globalSearchUiLibrary

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.searchLibrary.result.DefaultSearchResult
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_core.R

/**
 * A search field with the results listed under it.
 */
class DefaultGlobalSearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val input: EditText
    private val results: LinearLayout
    /**
     * Does nothing until setOnResultSelected is called.
     */
    private var onResultSelected: (DefaultSearchResult) -> Unit = {}

    init {
        orientation = VERTICAL
        // Inflated into this layout itself, so the two children can be found just below.
        inflate(context, R.layout.global_search_view, this)
        input = findViewById(R.id.search_query)
        results = findViewById(R.id.search_results)
    }

    /**
     * Each text typed in the field.
     */
    fun getQueryFlow(): Flow<String> = callbackFlow {
        // Each change sends the field's whole text, not just the edit.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // trySend does not suspend inside the UI callback; if the flow's buffer is full,
                // that text is dropped.
                trySend(s.toString())
            }
        }
        input.addTextChangedListener(watcher)
        // The watcher is removed when the collector stops, so each collection adds and removes its
        // own watcher.
        awaitClose { input.removeTextChangedListener(watcher) }
    }

    fun submitResults(list: List<DefaultSearchResult>) {
        // Replaces the previous rows rather than appending to them.
        results.removeAllViews()
        list.forEach { result ->
            val row = inflate(context, R.layout.global_search_row, null) as TextView
            row.text = result.queryKey
            (result.icon as? Photo.Resource)?.let { row.setCompoundDrawablesRelativeWithIntrinsicBounds(it.id, 0, 0, 0) }
            // The lambda reads the listener at tap time, so a later setOnResultSelected also
            // applies to rows already shown.
            row.onClick { onResultSelected(result) }
            results.addView(row)
        }
    }

    fun setOnResultSelected(listener: (DefaultSearchResult) -> Unit) {
        onResultSelected = listener
    }

    /**
     * [listener] gets the query when the keyboard's search key is pressed.
     */
    fun setOnQueryConfirmed(listener: (String) -> Unit) = input.setOnEditorActionListener { _, action, _ ->
        (action == EditorInfo.IME_ACTION_SEARCH).also { if (it) listener(input.text.toString()) }
    }
}
