package com.github.alvezo.coroutineLocation.state

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.element

/**
 * The elements of a serialized Location, in the index order LocationSerializer uses. The accuracy
 * and uncertainty fields are written only on the API levels that have them, so they are optional.
 */
internal fun ClassSerialDescriptorBuilder.describeLocation() {
    element<String>("provider")
    element<Long>("time")
    element<Long>("elapsedRealtimeNanos")
    element<Double>("latitude")
    element<Double>("longitude")
    element<Double>("altitude")
    element<Float>("speed")
    element<Float>("bearing")
    element<Float>("verticalAccuracyMeters", isOptional = true)
    element<Float>("speedAccuracyMetersPerSecond", isOptional = true)
    element<Float>("bearingAccuracyDegrees", isOptional = true)
    element<Double>("elapsedRealtimeUncertaintyNanos", isOptional = true)
}
