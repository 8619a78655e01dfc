/*
 * Shows the active trip's audio points in a RecyclerView built in code with a vertical
 * LinearLayoutManager. AudioGuideViewModel feeds its content through a DifferentialListAdapter.
 */
package pl.norririo.treespot.application_audioguide.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.library.audio_manager_library.service.AudioGuidePreferences
import pl.norririo.library.lists.recyclerView.system.DifferentialListAdapter
import pl.norririo.treespot.application_audioguide.R
import pl.norririo.treespot.application_audioguide.dialog.AudioDialog
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory

/**
 * The points of the audio guide: those not heard yet by their number, then the heard ones under a
 * header; a tap opens a point's audio.
 */
class AudioGuideListFragment : Fragment() {
    /**
     * Stored in the feature_audio_guide graph's ViewModelStore, so it outlives this fragment and
     * is shared with other screens of that graph.
     */
    private val viewModel: AudioGuideViewModel by createViewModelLazy(
        AudioGuideViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_audio_guide).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        RecyclerView(requireContext()).apply { layoutManager = LinearLayoutManager(requireContext()) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A tapped row shows AudioDialog for its item id in childFragmentManager, under the tag
        // AUDIO_DIALOG.
        val adapter = DifferentialListAdapter(AudioGuideViewHolderManager(requireContext(), {}) { itemId ->
            AudioDialog.newInstance(itemId).show(childFragmentManager, "AUDIO_DIALOG")
        })
        (view as RecyclerView).adapter = adapter
        // Every new view state hands its content to the adapter, which replaces the shown list.
        viewModel.viewStateData.observe(viewLifecycleOwner) { adapter.submitList(it.content) }
        // Loads again on every view creation, for the trip that is active at that moment.
        viewModel.loadAudioItems(AudioGuidePreferences.activeTripId)
    }
}
