/*
 * Title and URL pair with value equality on both fields, so lists of links compare by content.
 */
package com.dradario.gdpr.base

class PrivacyLink(val title: String, val url: String) {
    override fun equals(other: Any?): Boolean {
        return if (this === other) true else {
            if (other !is PrivacyLink) false
            else (this.title == other.title && this.url == other.url)
        }
    }

    /**
     * Combines both field hashes with a 31 multiplier, matching equals.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + url.hashCode()
        return result
    }

    override fun toString(): String {
        return "PrivacyItem(title=$title, url=$url)"
    }
}
