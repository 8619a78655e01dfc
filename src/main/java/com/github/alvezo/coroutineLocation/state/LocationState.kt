package com.github.alvezo.coroutineLocation.state

import android.location.Location

/**
 * The outcome of asking for the device's location.
 */
sealed class LocationState {
    class Success(val location: Location) : LocationState()

    /** Neither GPS nor network location is switched on. */
    object LocationDisabled : LocationState()

    /** The app may not use the location. */
    object NoPermission : LocationState()

    /** No location is known yet. */
    object NoLocation : LocationState()
}
