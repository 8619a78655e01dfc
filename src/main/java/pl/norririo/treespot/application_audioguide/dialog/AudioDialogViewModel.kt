/*
 * Loads one audio guide point for its dialog. load clears the state, queries the item's name,
 * address and category id, asks the manager for the point's sound, and picks a local file or a
 * URL. The dialog observes viewStateLiveData. addToVisitedPlaces records the point under the trip
 * that is active when it is called.
 */
package pl.norririo.treespot.application_audioguide.dialog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.guide.entities.SimpleItem
import pl.norririo.framework.guide.repository.ItemRepository
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.library.audio_manager_library.service.AudioGuidePreferences
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.application_audioguide.AudioFile
import pl.norririo.treespot.coretreespotbridge.multimedia.UrlProvider

/**
 * Built by load even when the item query finds nothing, with category id 0 and an empty name and
 * address.
 */
class AudioDialogViewState(val categoryId: Int, val name: String, val address: String, val audioFile: AudioFile)

/**
 * A point of the audio guide: its place, and its audio from the downloaded file when there is one
 * (a place without a sound is no point and shows nothing).
 */
class AudioDialogViewModel(
    private val audioguideManager: AudioguideManager,
    private val itemRepository: ItemRepository<SimpleItem>
) : ViewModel() {
    private val mutableViewState = MutableLiveData<AudioDialogViewState>()
    val viewStateLiveData: LiveData<AudioDialogViewState> = mutableViewState

    fun load(itemId: Int) {
        // Clearing first means observers never keep the previous point while the new one loads. It
        // also means a point without a sound stays null.
        mutableViewState.value = null
        viewModelScope.launch {
            val item = itemRepository.simpleGetAndConvertItem(
                ItemSqlBuilder().withName().withAddress().withCategoryId().filterById { FilterOption.EQ(it, itemId) }.buildSql()
            )
            val soundId = audioguideManager.getSoundId(itemId) ?: return@launch
            // The check asks the audio file provider for the bare name, while the file that plays
            // is prefixed with the audio directory name. For sound 12, the check is for 12.mp3 and
            // playback uses the directory name, then /12.mp3. Otherwise the multimedia URL for 12
            // is used.
            val audio = if (TreespotApplication.fileSettings.getFileProvider(FileType.AUDIO).exists("$soundId.mp3"))
                AudioFile.File("${FileType.AUDIO.directoryName}/$soundId.mp3") else AudioFile.Url(UrlProvider.getMultimediaUrl(soundId))
            mutableViewState.value = AudioDialogViewState(item?.categoryId ?: 0, item?.name.orEmpty(), item?.address.orEmpty(), audio)
        }
    }

    fun addToVisitedPlaces(itemId: Int) {
        // Runs in viewModelScope, so it is cancelled if the view model is cleared first.
        // activeTripId is read when this is called.
        viewModelScope.launch { audioguideManager.addToVisitedPlaces(AudioGuidePreferences.activeTripId, itemId) }
    }
}
