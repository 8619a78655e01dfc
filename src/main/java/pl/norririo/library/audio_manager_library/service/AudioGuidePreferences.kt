package pl.norririo.library.audio_manager_library.service

import android.content.Context
import pl.norririo.framework.core.init.Core

/**
 * The audio guide's settings kept on the device.
 */
object AudioGuidePreferences {
    private val preferences get() = Core.appContext.getSharedPreferences("audio_guide", Context.MODE_PRIVATE)

    /** The audio guide being followed. */
    var activeTripId: Int
        get() = preferences.getInt(ACTIVE_TRIP, 0)
        set(value) = preferences.edit().putInt(ACTIVE_TRIP, value).apply()

    private const val ACTIVE_TRIP = "active_trip"
}
