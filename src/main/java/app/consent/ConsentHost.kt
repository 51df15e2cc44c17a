package app.consent

import app.core.analytics.Analyst
import com.dradario.gdpr.base.a
import com.dradario.gdpr.base.b
import com.dradario.gdpr.base.g_2

/**
 * The plugin checks the Activity first, then the Application, and throws if neither implements
 * this.
 */
interface ConsentHost {
    val resourceId: Int
    val policyUrl: String
    val listener: a
    val logger: b
    val eventSink: Analyst
    val privacyParams: g_2
}
