package pl.norririo.treespot.coretreespotbridge.multimedia

/**
 * The size an image is shown at; the guide server has one size of each image for all of them.
 */
enum class ImageSize {
    MEDIUM
}
