package app.consent

import app.core.analytics.Analyst
import com.dradario.gdpr.base.ConsentLevel
import com.dradario.gdpr.base.Labeled
import com.dradario.gdpr.base.LegalLinks

/**
 * The plugin checks the Activity first, then the Application, and throws if neither implements
 * this.
 */
interface ConsentHost {
    val resourceId: Int
    val policyUrl: String
    val listener: ConsentLevel
    val logger: LegalLinks
    val eventSink: Analyst
    val privacyParams: Labeled
}
