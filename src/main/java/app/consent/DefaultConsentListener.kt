package app.consent

import com.dradario.gdpr.android.controller.c

/**
 * a, b and c do nothing; d is not implemented here, so subclasses must provide it.
 */
internal open class DefaultConsentListener : c {
    override fun a(enabled: Boolean) = Unit

    override fun b(enabled: Boolean) = Unit

    override fun c() = Unit
}
