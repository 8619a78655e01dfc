package pl.norririo.library.mapButtonsLibrary.userLocation

import androidx.lifecycle.LiveData

/**
 * Turns the map with the device while the user's location is followed.
 */
interface FollowRotationController {
    /** Degrees clockwise from north that the device faces. */
    val bearing: LiveData<Float>

    suspend fun start()

    fun stop()
}
