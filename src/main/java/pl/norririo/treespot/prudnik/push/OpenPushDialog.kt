/*
 * Shows a dialog for an opened push notification: it displays the notification title, asks the
 * shared view model to load the item, and enables an open button once the item's category is
 * known. The item id and title travel in the fragment arguments set by create, and are read when
 * view state is restored and again on success. View states arrive through viewStateLiveData and
 * are drawn by renderView, which picks loading, error or success. Clicking open navigates by
 * category through the parent activity's navigation and then dismisses the dialog.
 */
package pl.norririo.treespot.prudnik.push

import android.os.Bundle
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.android_utils_library.getTitle
import pl.norririo.library.android_utils_library.putTitle
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.getItemId
import pl.norririo.treespot.guideCommon.item.putItemId
import pl.norririo.treespot.prudnik.R

class OpenPushDialog : DialogFragment(R.layout.dialog_open_push) {

    private val appNavigationProvider: AppNavigationProvider by ParentActivityDelegate()

    /**
     * Read through the provider on each access, so navigation is looked up when the open button is
     * clicked, not when the dialog is created.
     */
    private val navigation: AppNavigation get() = appNavigationProvider.appNavigation

    /**
     * Koin's sharedViewModel scopes the view model to the host activity, so its state is shared
     * with that activity.
     */
    private val viewModel: OpenPushViewModel by sharedViewModel()

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // The observer is registered before load so the state that load produces is rendered, and
        // it is tied to the view lifecycle.
        viewModel.viewStateLiveData.observeSkipNull(viewLifecycleOwner, ::renderView)

        val itemId = arguments?.getItemId()
        val title = arguments?.getTitle()

        // Runs on every view-state restore, so a recreated dialog loads again; itemId is null if
        // the arguments lack it.
        viewModel.load(itemId)

        val notificationText = view!!.findViewById<TextView>(R.id.notification_text)
        notificationText.text = title

        val closeButton = view!!.findViewById<ImageView>(R.id.close_button)
        closeButton.onClick {
            dismiss()
        }
    }

    private fun renderView(viewState: OpenPushViewState) {
        // Branches are checked in order, so loading wins over error and error over success; a
        // success without a category type leaves the view unchanged.
        when {
            viewState.showLoading -> {
                showLoading()
            }

            viewState.showError -> {
                showError()
            }

            viewState.showSuccess && viewState.categoryType != null -> {
                showSuccess(viewState.categoryType)
            }
        }
    }

    private fun showLoading() {
        val linearProgressIndicator = view!!.findViewById<ProgressBar>(R.id.loading_database)
        linearProgressIndicator.showView()

        val databaseInfo = view!!.findViewById<TextView>(R.id.database_info)
        databaseInfo.showView()

        val openDetailButton = view!!.findViewById<MaterialButton>(R.id.open_detail)
        openDetailButton.isEnabled = false
    }

    /**
     * Matches the success layout except that the open button stays disabled, leaving only the
     * close button usable.
     */
    private fun showError() {
        val linearProgressIndicator = view!!.findViewById<ProgressBar>(R.id.loading_database)
        linearProgressIndicator.hideView()

        val databaseInfo = view!!.findViewById<TextView>(R.id.database_info)
        databaseInfo.hideView()

        val openDetailButton = view!!.findViewById<MaterialButton>(R.id.open_detail)
        openDetailButton.isEnabled = false
    }

    private fun showSuccess(categoryType: CategoryType) {
        val linearProgressIndicator = view!!.findViewById<ProgressBar>(R.id.loading_database)
        linearProgressIndicator.hideView()

        val databaseInfo = view!!.findViewById<TextView>(R.id.database_info)
        databaseInfo.hideView()

        val openDetailButton = view!!.findViewById<MaterialButton>(R.id.open_detail)
        openDetailButton.isEnabled = true

        // The item id is required here, and missing arguments throw NullPointerException.
        val itemId = arguments?.getItemId() ?: throw NullPointerException()

        val openButton = view!!.findViewById<MaterialButton>(R.id.open_detail)
        openButton.onClick {
            // Category types other than the four handled here navigate nowhere, and the dialog is
            // still dismissed below.
            when (categoryType) {
                CategoryType.PLACE -> navigation.openPlaceDetail(itemId)
                CategoryType.TRIP -> navigation.openTripDetail(itemId)
                CategoryType.EVENT -> navigation.openEventDetail(itemId)
                CategoryType.ARTICLE -> navigation.openArticleDetail(itemId)
                else -> {

                }
            }
            dismiss()
        }
    }

    companion object {

        /**
         * The id and title are stored in the arguments, which the fragment keeps across
         * recreation, and are read back from there.
         */
        fun create(itemId: ItemId, title: String): OpenPushDialog {
            return OpenPushDialog().apply {
                arguments = Bundle().apply {
                    putItemId(itemId)
                    putTitle(title)
                }
            }
        }
    }

}
