/*
 * Starts HtmlActivity for an HtmlPromo with campaign id, HTML URL, timeout in seconds and
 * orientation as extras, under request code 91 rather than the banner's 90.
 */
package com.dradario.custompromos.promos.activities

import android.app.Activity
import android.content.Intent
import promo.data.impl.HtmlPromo

fun Activity.startHtmlActivity(config: HtmlPromo, orientation: Int, relatedCampaignId: String) {
    val intent = Intent(this, HtmlActivity::class.java)
    intent.putExtra("campaignId", relatedCampaignId)
    intent.putExtra("htmlUrl", config.htmlUrl)
    intent.putExtra("timeoutSeconds", config.loadTimeoutSeconds)
    intent.putExtra("orientation", orientation)
    startActivityForResult(intent, 91)
}
