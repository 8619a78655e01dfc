/*
 * Supplies the report form's category spinner. It only swaps in its view model, taken from the
 * feature_report_detail graph's store, so the spinner uses the same ReportBugViewModel instance as
 * the form and map screens.
 */
package pl.norririo.treespot.appGuide.bugReport.form

import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import pl.norririo.library.bug_reporting_library.bug_reporting.ReportBugViewModel
import pl.norririo.library.bug_reporting_library.categories.CategoriesSpinnerFragment
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory

/**
 * Adds nothing but the view model source; the spinner's behaviour comes from the library base
 * class.
 */
class ReportFormCategoriesFragment: CategoriesSpinnerFragment() {

    // Scoped to the report navigation graph, so it is shared with the other report screens
    override val viewModel: ReportBugViewModel by createViewModelLazy(
        ReportBugViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_report_detail).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )
}
