package pl.norririo.treespot.guideCommon.multimedia

import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.coretreespotbridge.multimedia.UrlProvider
import pl.norririo.treespot.treespotCommon.gallery.PhotoWithDescription

/**
 * An image, video or sound of a guide item; a role marks one with a special use.
 */
sealed class ItemMultimedia(val id: Int, val role: String?) {

    sealed class ScaledPhoto(id: Int, role: String?, val description: String?) : ItemMultimedia(id, role) {
        fun get(size: ImageSize): Photo = Photo.Url(UrlProvider.getMultimediaUrl(id))

        fun getWithDescription(size: ImageSize) = PhotoWithDescription(get(size), description)

        class Image(id: Int, role: String?, description: String?) : ScaledPhoto(id, role, description)

        /**
         * A video at [fullUrl]; its image is the thumbnail.
         */
        class Youtube(id: Int, role: String?, description: String?, val fullUrl: String) :
            ScaledPhoto(id, role, description)
    }

    class Sound(id: Int, role: String?, val title: String) : ItemMultimedia(id, role) {
        val url get() = UrlProvider.getMultimediaUrl(id)
    }
}

/**
 * The multimedia with no special role.
 */
fun List<ItemMultimedia>.filterNoRole() = filter { it.role == null }
