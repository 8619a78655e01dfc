package pl.norririo.framework.core_treespot_framework.configuration

import android.app.Application
import pl.norririo.framework.core_treespot_framework.file.FileSettings
import pl.norririo.framework.core_treespot_framework.file.TreespotFileSettings

/**
 * The application of a guide app.
 */
abstract class TreespotApplication : Application() {
    companion object {
        /**
         * The guide server the app's data comes from.
         */
        lateinit var baseUrl: String

        /**
         * Where the app keeps the files it downloads.
         */
        var fileSettings: FileSettings = TreespotFileSettings
    }
}
