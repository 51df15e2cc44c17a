package app.consent.model

import com.dradario.gdpr.base.PrivacyLink
import com.dradario.gdpr.base.PrivacyParams

class PrivacyParamsBuilder {

    /**
     * Unchecked casts: a missing key or a non-string title or url throws. Example: [{"title":
     * "Terms", "url": "u"}] gives one PrivacyLink, and an empty list gives none.
     */
    private fun Map<String, Any>.parseLinks(key: String): List<PrivacyLink> {
        val links = get(key) as List<Map<String, Any>>
        return links.map { PrivacyLink(it["title"] as String, it["url"] as String) }
    }

    fun parse(params: Map<String, Any>): PrivacyParams {
        val advtLinks = params.parseLinks("advt_links")
        val analyticsLinks = params.parseLinks("analytics_links")
        return PrivacyParams(advtLinks, analyticsLinks)
    }
}
