/*
 * Supplied by the host Activity or Application so the consent plugin can build dialogs, analytics
 * tracking and identity.
 */
package app.consent

import app.core.analytics.Analyst
import com.dradario.gdpr.base.ConsentLevel
import com.dradario.gdpr.base.Labeled
import com.dradario.gdpr.base.LegalLinks

interface ConsentHost {
    val resourceId: Int
    val appName: String
    val accessMode: ConsentLevel
    val appLegalInfo: LegalLinks
    val eventSink: Analyst
    val idProvider: Labeled
}
