/*
 * Shows a dialog for one place's audio guide. It takes an item id from its arguments and asks a
 * view model, shared across the audio guide navigation graph, to load that item. It then fills in
 * the title, address, category icon and audio source whenever non-null view state arrives.
 * Playback controls are handed to AudioView, which is bound to a media manager created lazily. The
 * media manager is stopped and subscriptions are cleared in onDestroy.
 */
package pl.norririo.treespot.application_audioguide.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import github.com.coneey.rxaudiomanager.MediaManagerFactory
import github.com.coneey.rxaudiomanager.simpleMediaManager.SimpleMediaManager
import io.reactivex.disposables.CompositeDisposable
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.extensions.getItemId
import pl.norririo.framework.core_treespot_framework.extensions.putItemId
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.compoundClick
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_audioguide.AudioFile
import pl.norririo.treespot.application_audioguide.R
import pl.norririo.treespot.application_core.AudioView
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory

class AudioDialog : DialogFragment() {

    companion object {
        /**
         * Puts itemId into the arguments Bundle. onViewStateRestored reads it back and uses 0 when
         * it is absent.
         */
        fun newInstance(itemId: Int): AudioDialog = AudioDialog().apply {
            arguments = Bundle().apply {
                putItemId(itemId)
            }
        }
    }

    private val appNavigationProvider by ParentActivityDelegate<AppNavigationProvider>()

    // View model shared within the audio guide navigation graph
    private val viewModel by createViewModelLazy(
        AudioDialogViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_audio_guide).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )

    /**
     * Holds subscriptions made by AudioView and is cleared in onDestroy after playback is stopped.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Created on first access, and requireContext throws if the fragment is not attached at that
     * point.
     */
    internal val mediaManager: SimpleMediaManager by lazy {
        MediaManagerFactory.getMediaManager(requireContext())
    }

    /**
     * Read through the parent activity delegate each time it is accessed, not cached.
     */
    internal val navigation: AppNavigation get() = appNavigationProvider.appNavigation


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.dialog_audio, container, false)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // A missing id becomes 0 and is passed unchanged to load, openPlaceDetail and
        // addToVisitedPlaces.
        val itemId = arguments?.getItemId() ?: 0

        // Each non-null state rebinds the views, reattaches the click handler and calls the media
        // manager's load method again.
        viewModel.viewStateLiveData.observeSkipNull(viewLifecycleOwner) { viewState ->
            TreespotApplication.imageManager.loadCategoryIcon(viewState.categoryId, requireView().findViewById(R.id.category_icon))
            requireView().findViewById<TextView>(R.id.title).text = viewState.name
            requireView().findViewById<TextView>(R.id.item_address).text = viewState.address
            val readMore = requireView().findViewById<TextView>(R.id.read_more)
            val audioGuideLayout = requireView().findViewById<View>(R.id.audio_guide_layout)
            // Both views share one handler that dismisses the dialog first and then opens the
            // place detail for itemId.
            arrayOf<View>(readMore, audioGuideLayout)
                .compoundClick {
                    closeDialog()
                    navigation.openPlaceDetail(itemId)
                }
            // A Url audio file is streamed, and a File audio file is loaded from its internal
            // path.
            when (val audioFile = viewState.audioFile) {
                is AudioFile.Url -> mediaManager.loadStreamMusic(audioFile.url)
                is AudioFile.File -> mediaManager.loadInternalFileMusic(audioFile.path)
            }


        }
        viewModel.load(itemId)

        // Skip dismisses the dialog and records the place as visited. The close button below only
        // dismisses it.
        requireView().findViewById<TextView>(R.id.skip).onClick {
            closeDialog()
            viewModel.addToVisitedPlaces(itemId)
        }

        requireView().findViewById<ImageView>(R.id.close_button).onClick {
            closeDialog()
        }

        // AudioView uses the same mediaManager and compositeDisposable. Its callback marks the
        // place as visited.
        AudioView(
            root = requireView().findViewById<ConstraintLayout>(R.id.root_view),
            compositeDisposable = compositeDisposable
        ).bind(mediaManager) { viewModel.addToVisitedPlaces(itemId) }

    }

    override fun onPause() {
        super.onPause()
    }

    private fun closeDialog() {
        dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any Throwable from stop is swallowed so that clearing compositeDisposable still runs.
        try {
            mediaManager.stop()
        } catch (e: Throwable) {
        }
        compositeDisposable.clear()
    }
}
