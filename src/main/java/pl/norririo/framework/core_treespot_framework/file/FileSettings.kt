package pl.norririo.framework.core_treespot_framework.file

/**
 * Where the app keeps the files it downloads.
 */
interface FileSettings {
    fun getFileProvider(type: FileType): FileProvider
}
