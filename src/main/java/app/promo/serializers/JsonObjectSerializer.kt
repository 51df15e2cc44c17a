package app.promo.serializers

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.q

internal object JsonObjectSerializer : q<JsonObject>(JsonObject.serializer()) {

    /**
     * A primitive whose c() is empty becomes an empty JsonObject. Any other element passes through
     * unchanged.
     */
    override fun a(element: JsonElement): JsonElement {
        return if (element is JsonPrimitive && element.c().isEmpty()) {
            JsonObject(emptyMap())
        } else {
            element
        }
    }
}
