/*
 * Runs the audio guide screen for one trip. On creation it stores the trip id from its arguments.
 * Each time its view state is restored, it starts the location service, loads the trip into the
 * two graph-scoped view models and binds the description text and the reset button. A new-audio
 * event from the streaming view model plays a short arrival sound and opens an AudioDialog for the
 * event's item. Child dialogs get their callbacks in onAttachFragment, and the location service
 * stops when the fragment is destroyed.
 */
package pl.norririo.treespot.application_audioguide

import android.os.Bundle
import android.widget.ImageView

import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController

import github.com.coneey.rxaudiomanager.MediaManagerFactory
import github.com.coneey.rxaudiomanager.simpleMediaManager.SimpleMediaManager

import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.treespot_audioguide_framework.dialog.NewAudioDialog
import pl.norririo.framework.treespot_audioguide_framework.service.AudioGuideStreamingViewModel
import pl.norririo.library.audio_manager_library.service.AudioGuideLocationService
import pl.norririo.library.audio_manager_library.service.AudioGuidePreferences
import pl.norririo.treespot.appGuide.moduleConfiguration.GuideSettings
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_audioguide.dialog.AudioDialog
import pl.norririo.treespot.application_audioguide.map.AudioGuideMapViewModel
import pl.norririo.framework.core_treespot_framework.extensions.getId
import pl.norririo.treespot.application_audioguide.moduleConfiguration.AudioGuideSettings
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory

internal class AudioguideFragment : ArgumentProcessorFragment() {

    @LayoutRes
    override val layoutId = R.layout.fragment_audioguide

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Every creation stores the trip it is opened for, so the load and the reset below use it.
        AudioGuidePreferences.activeTripId = requireArguments().getId()

    }

    // View models are shared within the audio guide navigation graph
    private val audioGuideStreamingViewModel: AudioGuideStreamingViewModel by createViewModelLazy(
        AudioGuideStreamingViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_audio_guide).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )

    /**
     * Both view models find their store through findNavController, so they can only be read once
     * the fragment sits inside the navigation graph.
     */
    private val audioGuideMapViewModel: AudioGuideMapViewModel by createViewModelLazy(
        AudioGuideMapViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_audio_guide).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )

    /**
     * Created on first use from the fragment's context, so the first call must happen while the
     * fragment is attached. The same instance plays the arrival clip and is stopped on reset.
     */
    private val mediaManager: SimpleMediaManager by lazy {
        MediaManagerFactory.getMediaManager(requireContext())
    }

    /**
     * This runs again for every new view, so observers are tied to viewLifecycleOwner. They are
     * dropped with that view rather than piling up when the view is recreated.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        AudioGuideLocationService.startService(requireActivity(), AudioGuideSettings.audioGuideOrderType)

        // Each delivered event loads the raw arrive clip, starts it, and then opens a dialog for
        // the event's itemId under a fixed tag.
        audioGuideStreamingViewModel.newAudioEffect.observeEvent(viewLifecycleOwner) {
            mediaManager.loadResourceMusic(R.raw.arrive)
            mediaManager.start()
            AudioDialog.newInstance(it.itemId)
                .show(childFragmentManager, "AUDIO_DIALOG")
        }

        // The streaming view model loads the trip stored in onCreate, while the map trace is
        // loaded for the id fixed in GuideSettings.
        audioGuideStreamingViewModel.load(AudioGuidePreferences.activeTripId)
        audioGuideMapViewModel.loadTripTrace(GuideSettings.AUDIO_TRIP_ID)

        audioGuideMapViewModel.tripLiveData.observeSkipNull(viewLifecycleOwner) {
            it.description.loadToTextView(requireView().findViewById<AppCompatTextView>(R.id.description))
        }

        // The safe call leaves the reset unavailable when the layout has no such button.
        requireView().findViewById<ImageView>(R.id.refresh_audio_guide_button)?.onClick {
            ResetDialog().show(childFragmentManager, "RESET_AUDIO_GUIDE_DIALOG")
        }

    }

    /**
     * The callbacks are plain lambda fields and are not saved with the dialogs. They are set here
     * on every attach, including when a dialog is restored after the fragment is recreated.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)

        when (childFragment) {
            is ResetDialog -> childFragment.resetAudioguide = {
                try {
                    // Any throwable from stop is swallowed so that the history and state resets
                    // below still run.
                    mediaManager.stop()
                } catch (e: Throwable) {
                }
                audioGuideMapViewModel.resetAudioGuideHistory(AudioGuidePreferences.activeTripId)
                audioGuideStreamingViewModel.resetState()
            }
            is NewAudioDialog -> childFragment.playNewAudio = { audioGuideStreamingViewModel.startListening() }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // This happens once per fragment destruction, not once per view, even though the start in
        // onViewStateRestored repeats for each view.
        AudioGuideLocationService.stopService(requireActivity())
    }

}
