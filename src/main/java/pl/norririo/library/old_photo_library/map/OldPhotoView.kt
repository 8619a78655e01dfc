package pl.norririo.library.old_photo_library.map

/**
 * The user's distance to the photo's spot, in whole metres, and whether it has been reached.
 */
data class OldPhotoView(val distanceToPlace: Int, val isDestinationReached: Boolean)
