// A replacement for the coroutine permission library, which is not served: permissions as suspend
// calls.
package com.github.alvezo.coroutinePermission.staticPermission

interface SuspendPermissions {
    /**
     * Whether the app may use the device's location.
     */
    suspend fun requestLocation(): Boolean
}
