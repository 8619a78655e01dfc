package pl.norririo.treespot.application_core

import android.widget.EditText
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.SearchView

/**
 * Hands each change of the search view's text to [onQuery].
 */
class SearchViewFacade(private val searchView: SearchView, private val onQuery: (String) -> Unit) {

    /**
     * Colours the text, the hint and the close icon, and starts listening.
     */
    fun prepareSearchView(@ColorInt textColor: Int, @ColorInt hintColor: Int, @ColorInt iconColor: Int) {
        searchView.findViewById<EditText>(androidx.appcompat.R.id.search_src_text).apply {
            setTextColor(textColor)
            setHintTextColor(hintColor)
        }
        searchView.findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn).setColorFilter(iconColor)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String) = false

            override fun onQueryTextChange(newText: String): Boolean {
                onQuery(newText)
                return true
            }
        })
    }
}
