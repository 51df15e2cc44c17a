package app.consent.model

import com.dradario.gdpr.base.i_2
import com.dradario.gdpr.base.j_2

class PrivacyParamsBuilder {

    /**
     * Unchecked casts: a missing key or a non-string title or url throws. Example: [{"title":
     * "Terms", "url": "u"}] gives one i_2, and an empty list gives none.
     */
    private fun Map<String, Any>.parseLinks(key: String): List<i_2> {
        val links = get(key) as List<Map<String, Any>>
        return links.map { i_2(it["title"] as String, it["url"] as String) }
    }

    fun parse(params: Map<String, Any>): j_2 {
        val advtLinks = params.parseLinks("advt_links")
        val analyticsLinks = params.parseLinks("analytics_links")
        return j_2(advtLinks, analyticsLinks)
    }
}
