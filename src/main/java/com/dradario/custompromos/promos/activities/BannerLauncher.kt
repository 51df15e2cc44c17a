/*
 * Starts BannerActivity for a BannerPromo, passing the extras it reads, under request code 90 so
 * the caller can match the result.
 */
package com.dradario.custompromos.promos.activities

import android.app.Activity
import android.content.Intent
import promo.data.impl.BannerPromo

fun Activity.startBannerActivity(config: BannerPromo, orientation: Int, relatedCampaignId: String) {
    val intent = Intent(this, BannerActivity::class.java)
    intent.putExtra("campaignId", relatedCampaignId)
    intent.putExtra("imageUrl", config.bannerUrl)
    // The timeout in seconds comes from config.loadTimeoutSeconds.
    intent.putExtra("timeoutSeconds", config.loadTimeoutSeconds)
    // In OrientedPromoActivity, 1 selects portrait and any other value selects landscape.
    intent.putExtra("orientation", orientation)
    startActivityForResult(intent, 90)
}
