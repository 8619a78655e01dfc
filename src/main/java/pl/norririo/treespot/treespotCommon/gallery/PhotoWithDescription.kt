/*
 * Pairs a gallery photo with a caption that may be null.
 */
package pl.norririo.treespot.treespotCommon.gallery

import pl.norririo.library.photo_utils_library.Photo

class PhotoWithDescription(val photo: Photo, val description: String?)
