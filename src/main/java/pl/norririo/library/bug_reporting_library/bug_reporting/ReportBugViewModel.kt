/*
 * Holds the state of one report form and sends it. Each setter copies the current
 * ReportBugViewState through change, so the fragment and the category spinner, which share this
 * ViewModel, read one state. The outcome of a send reaches the fragment as an effect, kept apart
 * from the rendered state. initialize must run before send, because send reads network.
 */
package pl.norririo.library.bug_reporting_library.bug_reporting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.io.File
import kotlinx.coroutines.launch
import pl.norririo.framework.core.network.Network
import pl.norririo.library.bug_reporting_library.bug_reporting.viewData.BugReportingViewEffect
import pl.norririo.library.bug_reporting_library.bug_reporting.viewData.ReportBugViewState
import pl.norririo.library.bug_reporting_library.model.BugJson
import pl.norririo.library.bug_reporting_library.model.Category
import pl.norririo.library.bug_reporting_library.model.ReportToken
import pl.norririo.library.bug_reporting_library.network.BugApiNetwork
import pl.norririo.library.bug_reporting_library.network.ReportBugApi
import pl.norririo.library.bug_reporting_library.repository.TokenMemory
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * A problem report being filled in: the categories of the report server, the chosen category,
 * position and photo, and sending it, whose token is kept.
 */
class ReportBugViewModel : BaseCoroutineViewModel() {
    /**
     * Starts as an empty ReportBugViewState and is only ever replaced by change, so its value is
     * never null; the !! reads here and in both fragments rely on that.
     */
    private val mutableStateData = MutableLiveData(ReportBugViewState())
    val stateData: LiveData<ReportBugViewState> = mutableStateData

    /**
     * Carries only the outcome of send, as an event kept apart from the state the views render.
     */
    private val mutableEffectData = MutableLiveData<LifecycledObject<BugReportingViewEffect>>()
    val effectData: LiveData<LifecycledObject<BugReportingViewEffect>> = mutableEffectData

    private lateinit var network: BugApiNetwork

    /**
     * Connects to the report server at [baseUrl] and loads its categories, once.
     */
    fun initialize(baseUrl: String) {
        // The fragment calls this from each onViewCreated, so this guard keeps a recreated view
        // from building a second client or loading the categories again.
        if (::network.isInitialized) return
        network = BugApiNetwork(
            Retrofit.Builder().baseUrl(baseUrl).client(Network.client)
                .addConverterFactory(MoshiConverterFactory.create(BugJson.moshi))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(ReportBugApi::class.java)
        )
        // A failed load is ignored, so the categories stay empty and the spinner shows only its
        // prompt.
        network.loadCategories().subscribe({ categories -> change { copy(categories = categories) } }, {})
    }

    fun selectCategory(category: Category?) = change { copy(category = category) }

    fun setMapLocation(position: LatLngAlt) = change { copy(position = position) }

    fun setPhoto(photo: File) = change { copy(photo = photo) }

    /**
     * Sends the form's [values] with the photo, if there is one.
     */
    fun send(values: List<Pair<String, String>>) {
        // isSending disables the fragment's send button until the reply or the failure arrives.
        change { copy(isSending = true) }
        launch {
            // Any exception from the request becomes null and so SendFailed; the photo is taken
            // from the state at the moment the request starts.
            val response = runCatching { network.send(values, stateData.value!!.photo) }.getOrNull()
            change { copy(isSending = false) }
            if (response == null) mutableEffectData.postEvent(BugReportingViewEffect.SendFailed)
            else {
                // The server's token is kept in TokenMemory before the fragment hears that the
                // report was accepted.
                TokenMemory.addToken(ReportToken(response.token))
                mutableEffectData.postEvent(BugReportingViewEffect.FormAccepted(response))
            }
        }
    }

    /**
     * Every state change goes through here: block runs on the current state, usually copying it
     * with one field changed, and its result replaces the whole value.
     */
    private fun change(block: ReportBugViewState.() -> ReportBugViewState) {
        mutableStateData.value = mutableStateData.value!!.block()
    }
}
