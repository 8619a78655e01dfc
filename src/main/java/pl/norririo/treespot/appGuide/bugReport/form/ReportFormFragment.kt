/*
 * Shows the bug report form, backed by a ReportBugViewModel held in the feature_report_detail
 * graph's store rather than in this fragment, so the form's state outlives trips to the map
 * screen. The form uses ReportFormCategoriesFragment as its category picker, which shares that
 * view model. When a position is requested, it navigates to the report map and passes any position
 * already known. Once the form is accepted, it shows a long toast and goes back.
 */
package pl.norririo.treespot.appGuide.bugReport.form

import android.os.Bundle
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import pl.norririo.library.bug_reporting_library.bug_reporting.ReportBugViewModel
import pl.norririo.library.bug_reporting_library.bug_reporting.view.BugReportingFragment
import pl.norririo.library.bug_reporting_library.bug_reporting.viewData.BugReportingViewEffect
import pl.norririo.library.bug_reporting_library.categories.CategoriesSpinnerFragment
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.view_utils_library.longToast
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.coretreespotbridge.extensions.putLatLngAlt

class ReportFormFragment : BugReportingFragment() {

    // Scoped to the report navigation graph, so it is shared with the other report screens
    override val viewModel: ReportBugViewModel by createViewModelLazy(
        ReportBugViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_report_detail).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )

    /**
     * Creates a new spinner fragment on each call; its state still lives in the graph-scoped view
     * model.
     */
    override fun createCategorySpinnerFragment(): CategoriesSpinnerFragment = ReportFormCategoriesFragment()

    /**
     * The effect itself is not read; only its arrival matters here.
     */
    override fun onFormAccepted(effect: BugReportingViewEffect.FormAccepted) {
        longToast(getString(R.string.msg_deposition_submmitted_check_email))
        requireActivity().onBackPressed()
    }

    override fun openMapForPosition(bugPosition: LatLngAlt?) {
        // With a null position the bundle stays empty, so the map opens with no preset point.
        findNavController().navigate(
            R.id.action_reportFormFragment_to_reportMapFragment,
            Bundle().apply { bugPosition?.let { putLatLngAlt(bugPosition) } }
        )
    }
}
