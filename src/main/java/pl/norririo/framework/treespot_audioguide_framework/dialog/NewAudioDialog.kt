package pl.norririo.framework.treespot_audioguide_framework.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import pl.norririo.framework.treespot_audioguide_framework.R

/**
 * Asks whether to play the audio of a point the user has reached.
 */
class NewAudioDialog : DialogFragment() {
    /** Set by the parent on attach. */
    var playNewAudio: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setMessage(R.string.audio_new_point)
        .setPositiveButton(R.string.play) { _, _ -> playNewAudio?.invoke() }
        .setNegativeButton(R.string.close, null)
        .create()
}
