/*
 * The report form's screen, completed by a subclass that supplies the ViewModel, the category
 * spinner, the map and what follows acceptance. The arguments decide which fields are shown, and
 * their true values decide which are required. onViewCreated wires the views to ReportBugViewModel
 * and renders each new state. The typed texts stay in the EditTexts and are read only when send
 * runs. A picked photo is copied to the cache before the ViewModel holds it.
 */
package pl.norririo.library.bug_reporting_library.bug_reporting.view

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import java.io.File
import pl.norririo.library.bug_reporting_library.R
import pl.norririo.library.bug_reporting_library.bug_reporting.ReportBugViewModel
import pl.norririo.library.bug_reporting_library.bug_reporting.viewData.BugReportingViewEffect
import pl.norririo.library.bug_reporting_library.categories.CategoriesSpinnerFragment
import pl.norririo.library.bug_reporting_library.initialization.BugReportingBundleAssembler as Fields
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.mvvm.architecture.liveData.observeEvent

/**
 * The report form: the fields its arguments (BugReportingBundleAssembler) switch on, the required
 * ones checked before the report is sent to the server in the arguments.
 */
abstract class BugReportingFragment : Fragment(R.layout.fragment_bug_reporting) {
    abstract val viewModel: ReportBugViewModel

    abstract fun createCategorySpinnerFragment(): CategoriesSpinnerFragment

    abstract fun onFormAccepted(effect: BugReportingViewEffect.FormAccepted)

    abstract fun openMapForPosition(bugPosition: LatLngAlt?)

    /**
     * Registered as a property so that it exists before the fragment starts, as the result API
     * requires. A cancelled pick gives a null uri and changes nothing.
     */
    private val pickPhoto = registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let(::keepPhoto) }

    /**
     * Pairs each argument key with its EditText id. This order is also the order in which empty
     * required texts are looked for.
     */
    private val texts = listOf(Fields.EMAIL to R.id.bug_email, Fields.NAME to R.id.bug_name, Fields.DESCRIPTION to R.id.bug_description)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = requireArguments()
        // The base URL is the one argument that must be present.
        viewModel.initialize(arguments.getString(Fields.BASE_URL)!!)
        // A key's presence shows its field whether its value is true or false; the value only
        // marks the field as required.
        texts.forEach { (field, id) -> view.findViewById<View>(id).isVisible = arguments.containsKey(field) }
        view.findViewById<View>(R.id.bug_category_container).isVisible = arguments.containsKey(Fields.CATEGORY)
        // After recreation the child fragment manager restores the spinner, so it is added only on
        // the first creation.
        if (arguments.containsKey(Fields.CATEGORY) && savedInstanceState == null)
            childFragmentManager.beginTransaction().replace(R.id.bug_category_container, createCategorySpinnerFragment()).commit()
        view.findViewById<View>(R.id.bug_position).isVisible = arguments.containsKey(Fields.LOCATION)
        view.findViewById<View>(R.id.bug_position).setOnClickListener { openMapForPosition(viewModel.stateData.value!!.position) }
        view.findViewById<View>(R.id.bug_photo_button).isVisible = arguments.containsKey(Fields.PHOTO)
        view.findViewById<View>(R.id.bug_photo_button).setOnClickListener { pickPhoto.launch("image/*") }
        view.findViewById<View>(R.id.bug_send).setOnClickListener { send() }

        // Renders the position, the photo and the button state from the ViewModel; the typed texts
        // are not part of that state.
        viewModel.stateData.observe(viewLifecycleOwner) { state ->
            view.findViewById<TextView>(R.id.bug_position).text = state.position
                ?.let { getString(R.string.bug_position_at, it.latitude, it.longitude) } ?: getString(R.string.bug_position)
            view.findViewById<ImageView>(R.id.bug_photo).apply {
                isVisible = state.photo != null
                // The file is decoded again on every state change while a photo is set.
                state.photo?.let { setImageBitmap(BitmapFactory.decodeFile(it.path)) }
            }
            view.findViewById<View>(R.id.bug_send).isEnabled = !state.isSending
        }
        viewModel.effectData.observeEvent(viewLifecycleOwner) { effect ->
            when (effect) {
                is BugReportingViewEffect.FormAccepted -> onFormAccepted(effect)
                BugReportingViewEffect.SendFailed -> showError(getString(R.string.msg_report_not_sent))
            }
        }
    }

    /**
     * Copies the picked content into one fixed cache file, so a new pick overwrites the last one.
     * The copy is complete before the ViewModel sees the file.
     */
    private fun keepPhoto(uri: Uri) {
        val file = File(requireContext().cacheDir, "report_photo")
        requireContext().contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        viewModel.setPhoto(file)
    }

    /**
     * Sends the form, or names the first required field left empty.
     */
    private fun send() {
        val arguments = requireArguments()
        val state = viewModel.stateData.value!!
        val values = texts.filter { arguments.containsKey(it.first) }
            .map { (field, id) -> field to requireView().findViewById<EditText>(id).text.toString().trim() }
        // getBoolean is false for an absent key, so fields missing from the arguments are never
        // required. The checks run in order: texts, then category, position and photo. For
        // example, with a required email left blank and no category chosen, only the email's hint
        // is named.
        val missing = values.firstOrNull { (field, value) -> arguments.getBoolean(field) && value.isEmpty() }
            ?.let { (field, _) -> requireView().findViewById<EditText>(texts.toMap().getValue(field)).hint.toString() }
            ?: getString(R.string.bug_category).takeIf { arguments.getBoolean(Fields.CATEGORY) && state.category == null }
            ?: getString(R.string.bug_position).takeIf { arguments.getBoolean(Fields.LOCATION) && state.position == null }
            ?: getString(R.string.bug_photo).takeIf { arguments.getBoolean(Fields.PHOTO) && state.photo == null }
        // Nothing is sent while a required value is missing.
        if (missing != null) return showError(getString(R.string.msg_field_missing, missing))
        // Clears a message left by an earlier attempt or failure.
        showError("")
        // The sent names are the texts under KEYS, then the category id, latitude and longitude
        // when the state has them, and send_email "1" when the arguments ask for the confirmation
        // e-mail.
        viewModel.send(
            values.map { (field, value) -> KEYS.getValue(field) to value } + listOfNotNull(
                state.category?.let { "category" to it.id.toString() },
                state.position?.let { "latitude" to it.latitude.toString() },
                state.position?.let { "longitude" to it.longitude.toString() },
                ("send_email" to "1").takeIf { arguments.containsKey(Fields.SENDING_EMAIL) }
            )
        )
    }

    private fun showError(message: String) {
        requireView().findViewById<TextView>(R.id.bug_error).text = message
    }

    private companion object {
        /**
         * Maps argument keys to the names the server expects for the text fields.
         */
        val KEYS = mapOf(Fields.EMAIL to "email", Fields.NAME to "name", Fields.DESCRIPTION to "description")
    }
}
