/*
 * Decodes a placement from JSON by choosing a concrete type from the keys present. "event_numbers"
 * selects the fixed-set form; otherwise both "starting_from" and "repeat_every" select the
 * repeated form. The whole object is then passed to that type's generated serializer.
 */
package app.promo.serializers

import com.dradario.custompromos.config.entities.data.placement.PlacementEntity
import com.dradario.custompromos.config.entities.data.placement.types.FixedSetPlacementEntity
import com.dradario.custompromos.config.entities.data.placement.types.RepeatedPlacementEntity
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonDecoder

object PlacementEntitySerializer : KSerializer<PlacementEntity> {

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.dradario.custompromos.config.entities.data.placement.PlacementEntity")

    /**
     * Works only with a JsonDecoder and an object element. Anything else throws SerializationException.
     */
    override fun deserialize(decoder: Decoder): PlacementEntity {
        // Only a JsonDecoder can return the raw tree, and the keys must be inspected before a
        // serializer is chosen.
        val jsonDecoder = decoder as? JsonDecoder
            ?: throw SerializationException("Expected decoder as JsonDecoder. Actual: ${decoder::class}")
        val element = jsonDecoder.decodeJsonElement()
        val obj = element as? JsonObject
            ?: throw SerializationException("Expected JsonObject for ${element::class}")

        // A key is null here only when it is absent; an explicit JSON null arrives as a JsonNull
        // element, not a Kotlin null.
        val eventNumbers = obj["event_numbers"]
        val startingFrom = obj["starting_from"]
        val repeatEvery = obj["repeat_every"]

        // Example: {"starting_from": 3} alone fails, while {"event_numbers": [1]} passes, as does
        // an object with both repeat keys.
        if (eventNumbers == null && (startingFrom == null || repeatEvery == null)) {
            throw SerializationException(
                """
                Couldn't parse class "${PlacementEntity::class.simpleName}". 
                Expecting either "event_numbers" or both "starting_from" and "repeat_every".
                Actual values: "event_numbers": $eventNumbers, "starting_from": $startingFrom, "repeat_every": $repeatEvery.
                """.trimIndent()
            )
        }

        // When all three keys are present, event_numbers wins and the whole object goes to
        // FixedSetPlacementEntity's serializer.
        val deserializationStrategy = if (eventNumbers != null) {
            FixedSetPlacementEntity.serializer()
        } else {
            RepeatedPlacementEntity.serializer()
        }

        // Uses the decoder's own Json instance, so its configuration also applies to the chosen
        // type.
        return jsonDecoder.json.decodeFromJsonElement(
            deserializationStrategy,
            obj
        )
    }

    override fun serialize(encoder: Encoder, value: PlacementEntity) {
        encoder.beginStructure(descriptor).endStructure(descriptor)
    }
}
