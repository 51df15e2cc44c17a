/*
 * Turns a list of campaigns into BasePromo objects. For each campaign it first builds a
 * PromoConfig through the injected CampaignLimitMapper, then branches on the campaign type.
 * Custom, interstitial and native rate-request campaigns map directly. The other types are built
 * from their first creative, which also picks the action strategy that is registered in
 * PromoRegistry under the campaign id. Campaigns that yield null, such as banner or HTML creatives
 * without a load timeout, are logged and dropped, while a failed cast or an unsupported case
 * throws and ends the whole mapping.
 */
package app.enums.ads

import app.promo.campaign.CampaignHolder
import app.promo.campaign.CampaignType
import app.promo.campaign.CampaignWithSettings
import app.promo.campaign.TimeoutCampaign
import promo.campaign.model.CrossPromoCampaign
import promo.campaign.model.CustomCampaign
import promo.campaign.model.ExternalCampaign
import promo.campaign.model.InterstitialCampaign
import promo.campaign.model.RateRequestCustomCampaign
import promo.campaign.model.RateRequestNativeCampaign
import promo.campaign.model.SubscriptionCampaign
import app.messaging.creative.CreativeType
import app.messaging.creative.Creative
import app.messaging.creative.impl.BannerCreative
import app.messaging.creative.impl.HtmlCreative
import app.messaging.creative.impl.NotificationCreative
import app.messaging.creative.impl.SystemAlertCreative
import app.core.dependencies.ComponentDependencies
import app.logging.Logger
import promo.data.impl.BannerPromoImpl
import promo.data.impl.CustomPromoImpl
import promo.data.impl.HtmlPromoImpl
import promo.data.impl.InterstitialPromoImpl
import promo.data.impl.NotificationPromoImpl
import promo.data.impl.PromoConfig
import promo.data.impl.RateRequestPromoImpl
import promo.data.impl.SystemAlertPromoImpl
import com.dradario.custompromos.promos.promo.PromoRegistry
import com.dradario.custompromos.promos.promo.actions.CloseAction
import com.dradario.custompromos.promos.promo.actions.OpenUrlAction
import com.dradario.custompromos.promos.promo.actions.OptionalUrlAction
import com.dradario.custompromos.promos.promo.actions.PromoActionStrategy
import com.dradario.custompromos.promos.promo.actions.crosspromo.CustomCrossPromoAction
import com.dradario.custompromos.promos.promo.types.ActivityPromo
import com.dradario.custompromos.promos.promo.types.AlertDialogPromo
import com.dradario.custompromos.promos.promo.types.BasePromo
import com.dradario.custompromos.promos.promo.types.CustomPromo
import com.dradario.custompromos.promos.promo.types.FullscreenPromo
import com.dradario.custompromos.promos.promo.types.InterstitialPromo
import com.dradario.custompromos.promos.promo.types.NativeRatePromo
import com.dradario.custompromos.promos.promo.types.TwoButtonDialogPromo

/**
 * Maps backend campaigns to promo objects.
 */
internal class CampaignToPromoMapper(private val campaignToPromoConfigMapper: CampaignLimitMapper) {

    /**
     * Maps data from backend to promo data models.
     */
    fun mapCampaignsToPromos(campaigns: List<CampaignHolder>, dependencies: ComponentDependencies): List<BasePromo<*>> {
        val logger = dependencies.parent.logger

        // mapNotNull keeps the input order and skips campaigns whose promo is null. An exception
        // from createPromo propagates, so no partial list is returned.
        return campaigns.mapNotNull { campaign ->
            val promo = createPromo(campaign, dependencies)
            if (promo == null) {
                logger.debug(CAMPAIGN_TO_PROMO_MAPPER_TAG, "Can't map campaign to promo. Campaign: $campaign")
            }

            promo
        }
    }

    private fun createPromo(campaign: CampaignHolder, dependencies: ComponentDependencies): BasePromo<*>? {
        // The config, including its limit handlers, is built before the type switch, so it is
        // created even for campaigns that later map to null.
        val promoConfig = campaignToPromoConfigMapper.mapCampaignLimits(campaign, dependencies)
        val logger = dependencies.parent.logger

        // Each branch casts the holder to the class that goes with its CampaignType. A holder
        // whose class does not match its declared type throws ClassCastException.
        return when (campaign.campaignData.type) {
            CampaignType.CUSTOM -> {
                val internalCampaign = campaign as CustomCampaign
                createCustomPromo(promoConfig, internalCampaign, logger)
            }
            CampaignType.INTERSTITIAL -> {
                val interstitialCampaign = campaign as InterstitialCampaign
                createInterstitialPromo(promoConfig, interstitialCampaign, logger)
            }
            CampaignType.RATE_REQUEST_NATIVE -> {
                val rateRequestCampaign = campaign as RateRequestNativeCampaign
                createRateRequestPromo(promoConfig, rateRequestCampaign, logger)
            }
            // All five of these types are handled as CampaignWithSettings and rendered from a
            // creative, and SUBSCRIPTION is then rejected inside createActionStrategy.
            CampaignType.EXTERNAL,
            CampaignType.CROSS_PROMO,
            CampaignType.RATE_REQUEST_CUSTOM,
            CampaignType.NOTIFICATION,
            CampaignType.SUBSCRIPTION -> {
                val creativeCampaign = campaign as CampaignWithSettings
                createPromoFromCreative(promoConfig, creativeCampaign, dependencies)
            }
        }
    }

    @Suppress("CyclomaticComplexMethod")
    private fun createPromoFromCreative(
        promoConfig: PromoConfig,
        campaign: CampaignWithSettings,
        dependencies: ComponentDependencies
    ): BasePromo<*>? {
        // Only the first creative is used, and first() throws NoSuchElementException when the
        // template has no creatives.
        val creative = campaign.promoTemplate.creatives.first()
        val strategy = createActionStrategy(campaign, creative, dependencies)
        // The strategy is registered before the creative type is checked, so a campaign whose
        // promo later comes back null still has a strategy registered under its id.
        PromoRegistry.registerStrategy(campaign.campaignData.id, strategy)

        return when (creative.data.type) {
            CreativeType.SYSTEM_ALERT -> {
                val alertCreative = creative as SystemAlertCreative
                createSystemAlertPromo(promoConfig, campaign, alertCreative)
            }
            CreativeType.IMAGE_BANNER -> {
                // The bare cast smart-casts creative to BannerCreative for the call below.
                creative as BannerCreative
                createBannerPromo(promoConfig, campaign, creative, dependencies)
            }
            CreativeType.INAPP_HTML -> {
                creative as HtmlCreative
                createHtmlPromo(promoConfig, campaign, creative, dependencies)
            }
            CreativeType.NOTIFICATION_ALERT -> {
                val dialogCreative = creative as NotificationCreative
                createNotificationPromo(promoConfig, campaign, dialogCreative)
            }
        }
    }

    @Suppress("CyclomaticComplexMethod")
    private fun createActionStrategy(
        campaign: CampaignWithSettings,
        creative: Creative,
        dependencies: ComponentDependencies
    ): PromoActionStrategy {
        // This throw is not caught anywhere in this class, so one subscription campaign makes
        // mapCampaignsToPromos fail for the whole list.
        if (campaign is SubscriptionCampaign) {
            throw IllegalArgumentException("Subscription campaign is not supported.")
        }
        // Cross-promo returns before the creative type is inspected, so it skips the INAPP_HTML
        // throw below.
        if (campaign is CrossPromoCampaign) {
            return createCrossPromoAction(campaign.url, dependencies)
        }

        val logger = dependencies.parent.logger
        // Cross-promo has already returned, so only RateRequestCustomCampaign and ExternalCampaign
        // can give a non-null url here, and any other campaign class gets null.
        val creativeUrl = getUrl(campaign)
        // A missing url is only logged. SYSTEM_ALERT and IMAGE_BANNER then get an empty url, and
        // NOTIFICATION_ALERT ignores it.
        if (creativeUrl == null) {
            reportMissingField(logger, campaign, creative, "url")
        }

        // For example, an ExternalCampaign with url set gives OptionalUrlAction(url) for
        // IMAGE_BANNER and OpenUrlAction(url) for SYSTEM_ALERT.
        return when (creative.data.type) {
            CreativeType.NOTIFICATION_ALERT -> CloseAction()
            CreativeType.SYSTEM_ALERT -> OpenUrlAction(creativeUrl.orEmpty())
            CreativeType.IMAGE_BANNER -> OptionalUrlAction(creativeUrl.orEmpty())
            // The strategy is built before the promo, so an HTML creative in any campaign other
            // than cross-promo throws here and never reaches createHtmlPromo.
            CreativeType.INAPP_HTML -> throw IllegalArgumentException("InApp html creative is not supported.")
        }
    }

    private fun createCrossPromoAction(url: String, dependencies: ComponentDependencies): CustomCrossPromoAction {
        val platform = dependencies.parent.crossPromo
        val logger = dependencies.parent.logger
        // The action receives the crossPromo component from the parent dependencies together with
        // the campaign url.
        return CustomCrossPromoAction(logger, platform, url)
    }

    /**
     * Rate-request custom campaigns supply their url as rateUrl, and the other two supply it as
     * url.
     */
    private fun getUrl(campaign: CampaignHolder): String? {
        return when (campaign) {
            is RateRequestCustomCampaign -> campaign.rateUrl
            is ExternalCampaign -> campaign.url
            is CrossPromoCampaign -> campaign.url
            else -> null
        }
    }

    /**
     * Only TimeoutCampaign carries a load timeout. Any other holder gives null, which makes the
     * banner and HTML builders return null.
     */
    private fun getLoadTimeoutSeconds(campaign: CampaignHolder): Int? = when (campaign) {
        is TimeoutCampaign -> campaign.loadTimeoutSeconds
        else -> null
    }

    private fun reportMissingField(
        logger: Logger,
        campaign: CampaignHolder,
        creative: Creative,
        field: String
    ) {
        logger.debug(CAMPAIGN_TO_PROMO_MAPPER_TAG, "Can't find field '$field' for creative with type '${creative.data.type}'. Campaign id: ${campaign.campaignData.id}")
    }

    private fun createSystemAlertPromo(
        promoConfig: PromoConfig,
        campaign: CampaignHolder,
        creative: SystemAlertCreative
    ): TwoButtonDialogPromo {
        val promoImpl = SystemAlertPromoImpl(promoConfig, creative)
        return TwoButtonDialogPromo(promoImpl, campaign.campaignData.id)
    }

    private fun createBannerPromo(
        promoConfig: PromoConfig,
        campaign: CampaignWithSettings,
        creative: BannerCreative,
        dependencies: ComponentDependencies
    ): FullscreenPromo? {
        val timeout = getLoadTimeoutSeconds(campaign)
        val logger = dependencies.parent.logger

        // A missing timeout is logged and turns the result into null, so mapCampaignsToPromos
        // drops the campaign. A timeout of 0 is not null and is passed through.
        if (timeout == null) {
            reportMissingField(logger, campaign, creative, "loadTimeoutSeconds")
        }

        return timeout?.let { buildBannerPromo(promoConfig, campaign, creative, dependencies, it) }
    }

    private fun buildBannerPromo(
        promoConfig: PromoConfig,
        campaign: CampaignHolder,
        creative: BannerCreative,
        dependencies: ComponentDependencies,
        loadTimeoutSeconds: Int
    ): FullscreenPromo {
        // The banner image is pre-cached during mapping, before the promo is ever shown.
        dependencies.imageSource.preCache(creative.bannerImageUrl)
        val promoImpl = BannerPromoImpl(promoConfig, creative, loadTimeoutSeconds)
        return FullscreenPromo(promoImpl, dependencies.orientation, relatedCampaignId = campaign.campaignData.id)
    }

    private fun createHtmlPromo(
        promoConfig: PromoConfig,
        campaign: CampaignWithSettings,
        creative: HtmlCreative,
        dependencies: ComponentDependencies
    ): ActivityPromo? {
        val timeout = getLoadTimeoutSeconds(campaign)
        val logger = dependencies.parent.logger

        if (timeout == null) {
            reportMissingField(logger, campaign, creative, "loadTimeoutSeconds")
        }

        return timeout?.let { buildHtmlPromo(promoConfig, campaign, creative, dependencies, it) }
    }

    private fun buildHtmlPromo(
        promoConfig: PromoConfig,
        campaign: CampaignHolder,
        creative: HtmlCreative,
        dependencies: ComponentDependencies,
        loadTimeoutSeconds: Int
    ): ActivityPromo {
        // The HTML page is pre-cached through htmlBannerSource, whereas banners use imageSource.
        dependencies.htmlBannerSource.preCache(creative.htmlUrl)
        // Unlike the banner path, the HTML promo also receives the parent cache.
        val promoImpl = HtmlPromoImpl(promoConfig, creative, loadTimeoutSeconds, dependencies.parent.cache)
        return ActivityPromo(promoImpl, dependencies.orientation, relatedCampaignId = campaign.campaignData.id)
    }

    private fun createNotificationPromo(
        promoConfig: PromoConfig,
        campaign: CampaignHolder,
        creative: NotificationCreative
    ): AlertDialogPromo {
        val promoImpl = NotificationPromoImpl(promoConfig, creative)
        return AlertDialogPromo(promoImpl, campaign.campaignData.id)
    }

    private fun createRateRequestPromo(
        promoConfig: PromoConfig,
        campaign: RateRequestNativeCampaign,
        logger: Logger
    ): NativeRatePromo {
        // The rate-request promo is built from the config alone, and the campaign only supplies
        // its id.
        val promoImpl = RateRequestPromoImpl(promoConfig)
        return NativeRatePromo(promoImpl, campaign.campaignData.id, logger)
    }

    private fun createCustomPromo(
        promoConfig: PromoConfig,
        campaign: CustomCampaign,
        logger: Logger
    ): CustomPromo {
        val promoImpl = CustomPromoImpl(promoConfig, campaign)
        return CustomPromo(promoImpl, campaign.campaignData.id, logger)
    }

    private fun createInterstitialPromo(
        promoConfig: PromoConfig,
        campaign: InterstitialCampaign,
        logger: Logger
    ): InterstitialPromo {
        // A missing preCacheStep is passed on as 0.
        val promoImpl = InterstitialPromoImpl(promoConfig, campaign, campaign.preCacheStep ?: 0)
        return InterstitialPromo(promoImpl, campaign.campaignData.id, logger)
    }

    companion object {
        /**
         * Both debug messages in this class are tagged with this value.
         */
        private const val CAMPAIGN_TO_PROMO_MAPPER_TAG = "CampaignToPromoMapper"
    }
}
