package app.promo.serializers

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonTransformingSerializer

internal object JsonObjectSerializer : JsonTransformingSerializer<JsonObject>(JsonObject.serializer()) {

    /**
     * A primitive whose content is empty becomes an empty JsonObject. Any other element passes through
     * unchanged.
     */
    override fun transformDeserialize(element: JsonElement): JsonElement {
        return if (element is JsonPrimitive && element.content.isEmpty()) {
            JsonObject(emptyMap())
        } else {
            element
        }
    }
}
