/*
 * Advertising and analytics link lists with value equality: instances are equal when both lists
 * match element by element through PrivacyLink.equals.
 */
package com.dradario.gdpr.base

class PrivacyParams(val advtLinks: List<PrivacyLink>, val analyticsLinks: List<PrivacyLink>) {
    override fun equals(other: Any?): Boolean {
        return if (this === other) true else {
            if (other !is PrivacyParams) false
            else (this.advtLinks == other.advtLinks && this.analyticsLinks == other.analyticsLinks)
        }
    }

    /**
     * Built only from the two lists' hashes, so equal instances always get equal hashes.
     */
    override fun hashCode(): Int {
        return 31 * advtLinks.hashCode() + analyticsLinks.hashCode()
    }

    override fun toString(): String {
        return "PrivacyParams(advtLinks=$advtLinks, analyticsLinks=$analyticsLinks)"
    }
}
