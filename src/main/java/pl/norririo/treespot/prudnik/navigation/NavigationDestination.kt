package pl.norririo.treespot.prudnik.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment

private const val DESTINATION = "navigationDestination"

fun Bundle.putNavigationDestination(destination: Int): Bundle = apply { putInt(DESTINATION, destination) }

fun Bundle.getNavigationDestination(): Int? = if (containsKey(DESTINATION)) getInt(DESTINATION) else null

/**
 * The start of AppActivity's navigation graph, under the destination it opens: shown once that
 * destination is left, it closes the activity.
 */
class EmptyAppFragment : Fragment() {
    override fun onResume() {
        super.onResume()
        requireActivity().finish()
    }
}
