/*
 * Checks that LocationSerializer turns an Android Location into JSON and back. One test fills
 * every field the serializer writes with a non-default value and compares each field after a round
 * trip. The other decodes JSON holding only three fields and checks that the rest keep the
 * Location defaults.
 */
package com.github.alvezo.coroutineLocation.state

import android.location.Location
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocationSerializerTest {

    @Test
    fun everyWrittenFieldComesBack() {
        // Each value differs from the default, so a field dropped on either side fails its
        // assertion.
        val location = Location("gps").apply {
            time = 1_600_000_000_000
            elapsedRealtimeNanos = 42_000
            latitude = 50.4433
            longitude = 17.5763
            altitude = 270.5
            speed = 1.5f
            bearing = 90f
            verticalAccuracyMeters = 3f
            speedAccuracyMetersPerSecond = 0.5f
            bearingAccuracyDegrees = 10f
            elapsedRealtimeUncertaintyNanos = 1_000.0
        }

        val read = Json.decodeFromString(LocationSerializer, Json.encodeToString(LocationSerializer, location))

        assertEquals("gps", read.provider)
        assertEquals(location.time, read.time)
        assertEquals(location.elapsedRealtimeNanos, read.elapsedRealtimeNanos)
        // A delta of zero asks for exact equality of the doubles and floats.
        assertEquals(location.latitude, read.latitude, 0.0)
        assertEquals(location.longitude, read.longitude, 0.0)
        assertEquals(location.altitude, read.altitude, 0.0)
        assertEquals(location.speed, read.speed, 0f)
        assertEquals(location.bearing, read.bearing, 0f)
        assertEquals(location.verticalAccuracyMeters, read.verticalAccuracyMeters, 0f)
        assertEquals(location.speedAccuracyMetersPerSecond, read.speedAccuracyMetersPerSecond, 0f)
        assertEquals(location.bearingAccuracyDegrees, read.bearingAccuracyDegrees, 0f)
        assertEquals(location.elapsedRealtimeUncertaintyNanos, read.elapsedRealtimeUncertaintyNanos, 0.0)
    }

    @Test
    fun fieldMissingFromInputKeepsItsDefault() {
        val read = Json.decodeFromString(LocationSerializer, """{"provider":"gps","latitude":50.4,"longitude":17.5}""")

        assertEquals(50.4, read.latitude, 0.0)
        // There is no time key, so time stays 0; altitude and speed were never set, so their
        // has-flags stay false.
        assertEquals(0L, read.time)
        assertFalse(read.hasAltitude())
        assertFalse(read.hasSpeed())
    }
}
