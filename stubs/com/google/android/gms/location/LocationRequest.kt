// A stand-in for Google Play services' LocationRequest: how often and how precisely to locate.
package com.google.android.gms.location

class LocationRequest {
    var interval: Long = 10_000
        private set
    var fastestInterval: Long = interval
        private set
    var priority: Int = PRIORITY_BALANCED_POWER_ACCURACY
        private set

    fun setInterval(millis: Long) = apply { interval = millis }

    fun setFastestInterval(millis: Long) = apply { fastestInterval = millis }

    fun setPriority(value: Int) = apply { priority = value }

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102

        fun create() = LocationRequest()
    }
}
