package pl.norririo.treespot.application_audioguide

/**
 * Where a point's audio plays from: the server, or the file downloaded from it.
 */
sealed class AudioFile {
    class Url(val url: String) : AudioFile()
    class File(val path: String) : AudioFile()
}
