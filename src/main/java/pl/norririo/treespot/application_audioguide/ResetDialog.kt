/*
 * Asks the user to confirm an audio guide reset. The yes button dismisses the dialog and then runs
 * the resetAudioguide callback set by the host, while no only dismisses. If no callback has been
 * set, yes just closes the dialog.
 */
package pl.norririo.treespot.application_audioguide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import pl.norririo.library.view_utils_library.onClick

internal class ResetDialog : DialogFragment() {

    /**
     * This is not saved with the dialog; the host fragment assigns it each time the dialog
     * attaches.
     */
    var resetAudioguide: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme 0 keeps the default theme for the no-title style.
        setStyle(STYLE_NO_TITLE, 0)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_reset_audioguide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.yes).onClick {
            dismiss()
            resetAudioguide?.invoke()
        }

        requireView().findViewById<TextView>(R.id.no).onClick {
            dismiss()
        }
    }

}
