/*
 * Lets the user pick the report's category from a spinner bound to the shared ReportBugViewModel.
 * Row 0 is a prompt and row n is category n-1, both when the list is built and when a choice is
 * written back.
 */
package pl.norririo.library.bug_reporting_library.categories

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.fragment.app.Fragment
import pl.norririo.library.bug_reporting_library.bug_reporting.ReportBugViewModel
import pl.norririo.library.bug_reporting_library.R

/**
 * The report's category, chosen from the server's categories below a prompt that chooses none.
 */
abstract class CategoriesSpinnerFragment : Fragment() {
    abstract val viewModel: ReportBugViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        Spinner(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val spinner = view as Spinner
        viewModel.stateData.observe(viewLifecycleOwner) { state ->
            if (spinner.count != state.categories.size + 1) {
                spinner.adapter = ArrayAdapter(
                    requireContext(), android.R.layout.simple_spinner_dropdown_item,
                    listOf(getString(R.string.bug_choose_category)) + state.categories
                )
                // indexOf is -1 when no category is chosen, so the prompt at row 0 is selected.
                spinner.setSelection(state.categories.indexOf(state.category) + 1)
            }
        }
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Picking the prompt gives getOrNull(-1), which is null and clears the category.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) =
                viewModel.selectCategory(viewModel.stateData.value!!.categories.getOrNull(position - 1))

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }
}
