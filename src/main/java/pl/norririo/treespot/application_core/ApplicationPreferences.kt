package pl.norririo.treespot.application_core

import android.content.Context
import pl.norririo.framework.core.init.Core

/**
 * The app's own settings, kept on the device.
 */
class ApplicationPreferences(context: Context = Core.appContext) {
    private val preferences = context.getSharedPreferences("application", Context.MODE_PRIVATE)

    /** Whether the planner's tip was tapped away. */
    var wasTutorialSeen: Boolean
        get() = preferences.getBoolean(TUTORIAL_SEEN, false)
        set(value) = preferences.edit().putBoolean(TUTORIAL_SEEN, value).apply()

    private companion object {
        const val TUTORIAL_SEEN = "tutorial_seen"
    }
}
