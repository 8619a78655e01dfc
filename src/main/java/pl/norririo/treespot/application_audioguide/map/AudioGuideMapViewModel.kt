/*
 * Builds the state for the audio-guide map screen. loadTripTrace fetches one trip's detail in a
 * coroutine and posts its description and trace to tripLiveData. mapResultToViewState overrides
 * the AudioGuideLogicViewModel hook and folds each Lce result of audio items into a copy of the
 * last view state. For content, it converts every AudioItem into an AudioMapItem with a resolved
 * photo.
 */
package pl.norririo.treespot.application_audioguide.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.github.alvezo.coroutinePermission.staticPermission.SuspendPermissions
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import pl.norririo.framework.treespot_audioguide_framework.AudioGuideLogicViewModel
import pl.norririo.framework.treespot_audioguide_framework.AudioGuideViewState
import pl.norririo.framework.treespot_audioguide_framework.AudioItem
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.library.mvvm.architecture.lce.Lce
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimediaRepository
import pl.norririo.treespot.guideCommon.segment.SegmentWithAttribute
import pl.norririo.treespot.guideCommon.trip.repository.TripDetailRepository

class AudioGuideMapViewModel(
    private val tripRepository: TripDetailRepository,
    audioGuideManager: AudioguideManager,
    suspendPermissions: SuspendPermissions,
    private val itemMultimediaRepository: ItemMultimediaRepository
) : AudioGuideLogicViewModel<AudioGuideViewState<AudioMapItem>>(
    initialViewState = AudioGuideViewState(),
    audioguideManager = audioGuideManager,
    suspendPermissions = suspendPermissions
) {

    /**
     * The public read-only view of the private mutable field below, so observers cannot push
     * values themselves.
     */
    val tripLiveData: LiveData<TripContent> get() = mutableTripLiveData
    private val mutableTripLiveData: MutableLiveData<TripContent> = MutableLiveData()


    /**
     * The coroutine launch is wrapped in functionBlock.executeOnce under the fixed key
     * "loadTripTrace"; tripId is not part of that key.
     */
    fun loadTripTrace(tripId: Int) {
        functionBlock.executeOnce("loadTripTrace", {
            viewModelScope.launch {
                // The trip's trace and colour are paired into a single-element segment list, so
                // the map draws the whole route as one coloured segment.
                val tripDetail = tripRepository.getTripDetail(ItemId(tripId))
                // postValue is used because this runs inside a coroutine.
                mutableTripLiveData.postValue(
                    TripContent(
                        description = tripDetail.description,
                        segments = listOf(SegmentWithAttribute(tripDetail.trace, tripDetail.trip.color))
                    )
                )
            }
        })
    }

    override fun mapResultToViewState(
        lastState: AudioGuideViewState<AudioMapItem>,
        result: Lce<List<AudioItem>>
    ): AudioGuideViewState<AudioMapItem> {
        // Loading and Error copy lastState, so previously shown content stays in place; only the
        // flags change.
        return when (result) {
            is Lce.Loading -> lastState.copy(isLoading = true, isError = false)
            is Lce.Content -> lastState.copy(
                isLoading = false,
                isError = false,
                content = result.content.map {
                    // runBlocking waits for the repository once per audio item, in order, and only
                    // ScaledPhoto.Image entries are kept.
                    val photos: List<ItemMultimedia.ScaledPhoto.Image> = runBlocking { itemMultimediaRepository.get(ItemId(it.itemId)).mapNotNull { it as? ItemMultimedia.ScaledPhoto.Image } }
                    // Missing coordinates become 0.0, and altitude is always 0.0. The photo is the
                    // MEDIUM size of the first image; if there are no images, it is a Photo.Url
                    // built from the item's url, with null replaced by an empty string.
                    AudioMapItem(
                        id = it.id,
                        latitude = it.latitude ?: 0.0,
                        longitude = it.longitude ?: 0.0,
                        altitude = 0.0,
                        itemId = it.itemId,
                        photo = photos.firstOrNull()?.get(ImageSize.MEDIUM) ?: Photo.Url(it.url ?: ""),
                        position = it.position,
                        name = it.name,
                        isVisited = it.isVisited
                    )
                }
            )
            is Lce.Error -> lastState.copy(
                isLoading = false,
                isError = true
            )
        }

    }

}
