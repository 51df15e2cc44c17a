/*
 * Provides a user id that is a random UUID, generated on the first read when the accessor holds
 * null and stored there, so later reads return the same string.
 */
package app.device

import app.state.ValueAccessor
import java.util.UUID

class UuidUserIdProvider(private val userUuidHolder: ValueAccessor<String?>) : UserIdProvider {

    override val userId: String
        get() = getOrCreateUserId()

    private fun generateUuid() = UUID.randomUUID().toString()

    private fun getOrCreateUserId(): String {
        return userUuidHolder.value ?: generateUuid().also {
            userUuidHolder.value = it
        }
    }
}
