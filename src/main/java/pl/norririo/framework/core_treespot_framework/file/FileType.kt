package pl.norririo.framework.core_treespot_framework.file

/**
 * The kinds of files the app downloads, each kept in its own folder of the app's files.
 */
enum class FileType(val directoryName: String) {
    AUDIO("audio"),
    GPX("gpx"),
    IMAGE("images"),
    MAP("maps")
}
