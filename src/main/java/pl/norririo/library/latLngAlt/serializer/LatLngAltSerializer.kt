/*
 * Encodes any LatLngAlt as a plain record with latitude, longitude and altitude fields, and
 * decodes that record back into a point through LatLngAlt.create.
 */
package pl.norririo.library.latLngAlt.serializer

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import pl.norririo.library.latLngAlt.LatLngAlt

/**
 * Writes a point as its latitude, longitude and altitude.
 */
object LatLngAltSerializer : KSerializer<LatLngAlt> {
    @Serializable
    private class Surrogate(val latitude: Double, val longitude: Double, val altitude: Double = 0.0)

    override val descriptor = Surrogate.serializer().descriptor

    override fun serialize(encoder: Encoder, value: LatLngAlt) =
        encoder.encodeSerializableValue(Surrogate.serializer(), Surrogate(value.latitude, value.longitude, value.altitude))

    override fun deserialize(decoder: Decoder): LatLngAlt = decoder.decodeSerializableValue(Surrogate.serializer())
        .let { LatLngAlt.create(it.latitude, it.longitude, it.altitude) }
}
