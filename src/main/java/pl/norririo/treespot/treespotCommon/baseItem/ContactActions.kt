/*
 * Turns an item's contact data into system intents: a mailto address opens the mail app, a URL
 * opens the browser, and phone numbers open the dialer. A single number is dialled straight away.
 * Other lists go through a dialog fragment, which gets them as a string array under NUMBERS in its
 * arguments bundle and dials the one tapped.
 */
package pl.norririo.treespot.treespotCommon.baseItem

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

class EmailAddress(val address: String) {
    fun writeTo(context: Context) = context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address")))
}

class Www(val url: String) {
    fun openInBrowser(context: Context) = context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

class PhoneNumbers(val numbers: List<String>) {
    /**
     * Dials the number, or lets the user choose one of several first.
     */
    fun openDialer(context: Context, fragmentManager: FragmentManager) {
        // The dialog is skipped only for a list of exactly one, so an empty list also reaches the
        // dialog.
        if (numbers.size == 1) dial(context, numbers[0])
        else PhoneNumbersDialog().apply { arguments = Bundle().apply { putStringArray(NUMBERS, numbers.toTypedArray()) } }
            .show(fragmentManager, NUMBERS)
    }
}

private const val NUMBERS = "phoneNumbers"

private fun dial(context: Context, number: String) =
    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))

class PhoneNumbersDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?) = requireArguments().getStringArray(NUMBERS)!!.let { numbers ->
        AlertDialog.Builder(requireContext()).setItems(numbers) { _, which -> dial(requireContext(), numbers[which]) }.create()
    }
}
