/*
 * Serializable title with privacy and terms URLs; the private constructor lets only nested
 * declarations, like DefaultLegalLinks, subclass it.
 */
package com.dradario.gdpr.base

import java.io.Serializable

abstract class LegalLinks private constructor(
    val title: String,
    val privacyUrl: String,
    val termsUrl: String
) : Serializable {


    object DefaultLegalLinks :
        LegalLinks(
            "Example Studio",
            "https://studio.example/privacy.html",
            "https://studio.example/terms.html"

        )
}
