/*
 * Converts an Android Location to and from a fixed-index structure, so that it can be written and
 * read by kotlinx.serialization. The positions 0 through 11 used in serialize and deserialize must
 * match the element order that describeLocation builds into the descriptor. Writing depends on the
 * platform version: the accuracy fields and the realtime uncertainty are written only on API
 * levels that expose them. Reading takes whatever indices arrive, in any order.
 */
package com.github.alvezo.coroutineLocation.state

import android.location.Location
import android.os.Build
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

object LocationSerializer : KSerializer<Location> {
    /**
     * The serial name is the object's own name, and describeLocation supplies the element list
     * that the indices refer to.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("LocationSerializer") {
        describeLocation()
    }

    override fun deserialize(decoder: Decoder): Location = decoder.decodeStructure(descriptor) {
        // Each field that is missing from the input keeps the default of a new Location, and the
        // provider is overwritten whenever index 0 is present.
        val location = Location("")
        while (true) {
            // Indices are applied as they come, so the decoder may present elements in any order.
            val index: Int = decodeElementIndex(descriptor)
            when (index) {
                0 -> location.provider = decodeStringElement(descriptor, index)
                1 -> location.time = decodeLongElement(descriptor, index)
                2 -> location.elapsedRealtimeNanos = decodeLongElement(descriptor, index)
                3 -> location.latitude = decodeDoubleElement(descriptor, index)
                4 -> location.longitude = decodeDoubleElement(descriptor, index)
                5 -> location.altitude = decodeDoubleElement(descriptor, index)
                6 -> location.speed = decodeFloatElement(descriptor, index)
                7 -> location.bearing = decodeFloatElement(descriptor, index)
                8 -> location.verticalAccuracyMeters = decodeFloatElement(descriptor, index)
                9 -> location.speedAccuracyMetersPerSecond = decodeFloatElement(descriptor, index)
                10 -> location.bearingAccuracyDegrees = decodeFloatElement(descriptor, index)
                11 -> location.elapsedRealtimeUncertaintyNanos = decodeDoubleElement(descriptor, index)
                // The loop ends here; any index outside 0..11 fails decoding.
                CompositeDecoder.DECODE_DONE -> break
                else -> throw SerializationException("Unknown index $index")
            }
        }
        location
    }

    override fun serialize(encoder: Encoder, value: Location) = encoder.encodeStructure(
        descriptor
    ) {
        encodeStringElement(descriptor, 0, value.provider)
        encodeLongElement(descriptor, 1, value.time)
        encodeLongElement(descriptor, 2, value.elapsedRealtimeNanos)
        encodeDoubleElement(descriptor, 3, value.latitude)
        encodeDoubleElement(descriptor, 4, value.longitude)
        encodeDoubleElement(descriptor, 5, value.altitude)
        encodeFloatElement(descriptor, 6, value.speed)
        encodeFloatElement(descriptor, 7, value.bearing)
        // Tracks the next free index across the optional blocks. On O through P it goes 8, 9, 10,
        // then moves to 11 with no value written there. On Q and above, index 11 then receives the
        // uncertainty. Below O both blocks are skipped, so 8 is never used.
        var currentIndex = 8
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            encodeFloatElement(descriptor, currentIndex, value.verticalAccuracyMeters)
            encodeFloatElement(descriptor, ++currentIndex, value.speedAccuracyMetersPerSecond)
            encodeFloatElement(descriptor, ++currentIndex, value.bearingAccuracyDegrees)
            ++currentIndex
        }
        // Q is above O, so currentIndex is always 11 by the time this block runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            encodeDoubleElement(descriptor, currentIndex, value.elapsedRealtimeUncertaintyNanos)
        }
    }
}
