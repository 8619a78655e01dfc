/*
 * Shows a dialog with four language buttons; each stores its language code through LanguageManager
 * and then closes the dialog.
 */
package pl.norririo.treespot.prudnik.home

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.prudnik.R

/**
 * Lets the user pick the app's language.
 */
class LanguageDialog : DialogFragment(R.layout.dialog_language) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each view id maps to a two-letter code, and every id must exist in dialog_language for
        // its click to be set.
        mapOf(R.id.language_pl to "pl", R.id.language_en to "en", R.id.language_de to "de", R.id.language_cs to "cs")
            .forEach { (id, code) ->
                view.findViewById<View>(id).onClick {
                    LanguageManager(requireActivity()).setLanguage(requireContext(), code)
                    dismiss()
                }
            }
    }
}
