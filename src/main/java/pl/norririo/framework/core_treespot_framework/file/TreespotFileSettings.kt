package pl.norririo.framework.core_treespot_framework.file

import java.io.File
import pl.norririo.framework.core.init.Core

/**
 * Keeps each kind of file in its folder of the app's private files.
 */
object TreespotFileSettings : FileSettings {
    override fun getFileProvider(type: FileType) =
        FileProvider(File(Core.appContext.filesDir, type.directoryName))
}
